package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side base. The descriptor must match the token SafeServiceProxy writes, or
 * enforceInterface throws.
 */
public abstract class SafeServiceStub extends Binder implements ISafeService
{
	static final int TRANSACTION_execute = 1;

	public SafeServiceStub()
	{
		attachInterface(this, "com.obmedor.CpuMaster.IServiceSafe");
	}
	
	/**
	 * A null binder gives null. A binder in the same process returns its local object, and any
	 * other is wrapped in SafeServiceProxy.
	 */
	public static ISafeService asInterface(IBinder paramIBinder)
	  {
	    ISafeService localObject = null;
	    if (paramIBinder == null)
	      localObject = null;
	    else {
	      IInterface localIInterface = paramIBinder.queryLocalInterface("com.obmedor.CpuMaster.IServiceSafe");
	      localObject = null;
	      if ((localIInterface == null) || !(localIInterface instanceof ISafeService)) localObject = new SafeServiceProxy(paramIBinder); else localObject = (ISafeService)localIInterface; 
	      
	    }
	    return localObject;
	  }
	
	public IBinder asBinder()
	{
		return this;
	}
	 public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
		      throws RemoteException
	 {    
		    boolean fReturn = true;
		    switch (paramInt1){
	       // This value is Binder.INTERFACE_TRANSACTION; the reply is the descriptor only.
	       case 1598968902: 
	    	    paramParcel2.writeString("com.obmedor.CpuMaster.IServiceSafe");
                break;
		 case 1:
		      paramParcel1.enforceInterface("com.obmedor.CpuMaster.IServiceSafe");
		      execute();
		      paramParcel2.writeNoException();break;
		 default:
              fReturn = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2); break;
	       }
		    return  fReturn;
	 }
}
