package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side base. The descriptor must match the token CpuServiceProxy writes, or
 * enforceInterface throws.
 */
public abstract class CpuServiceStub extends Binder implements ICpuService
{	
    static final int TRANSACTION_execute = 1;

	public CpuServiceStub()
	{
		attachInterface(this, "com.obmedor.CpuMaster.IService");
	}
	
	/**
	 * A null binder gives null. A binder in the same process returns its local object, and any
	 * other is wrapped in CpuServiceProxy.
	 */
	public static ICpuService asInterface(IBinder paramIBinder)
	{
		ICpuService localObject = null;
	    if (paramIBinder == null) {
	      localObject = null;
	    }
	    else {
	    	IInterface localIInterface = paramIBinder.queryLocalInterface("com.obmedor.CpuMaster.IService");
	    	localObject = null;
	    	if (localIInterface != null && localIInterface instanceof ICpuService) { 
	    		    localObject = (ICpuService)localIInterface;
	    	}else {
	    		localObject = new CpuServiceProxy(paramIBinder);
	    	}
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
		    switch (paramInt1)
		    {
		    default:
		      fReturn = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2); break;
		    // This value is Binder.INTERFACE_TRANSACTION; the reply is the descriptor only.
		    case 1598968902: 		      
		      paramParcel2.writeString("com.obmedor.CpuMaster.IService");
		      break;
		    // This is the last case, so no break is needed; any unknown code goes to the
		    // superclass.
		    case 1: 
		      paramParcel1.enforceInterface("com.obmedor.CpuMaster.IService");
		      execute();
		      paramParcel2.writeNoException();
		    }
		    return fReturn;
		  }
}
