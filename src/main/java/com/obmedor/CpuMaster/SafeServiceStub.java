/*
 * Receiving side of the ISafeService binder interface, plus the lookup that turns a binder into an
 * ISafeService. The constructor registers the stub under the IServiceSafe descriptor, so
 * asInterface returns the stub itself for a binder in the same process and wraps any other binder
 * in SafeServiceProxy. onTransact checks the caller's token, runs the subclass's execute and
 * writes a success reply.
 */
package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SafeServiceStub extends Binder implements ISafeService
{
	/**
	 * SafeServiceProxy sends this same code, so both sides must stay in step.
	 */
	static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;

	public SafeServiceStub()
	{
		attachInterface(this, "com.obmedor.CpuMaster.IServiceSafe");
	}
	
	public static ISafeService asInterface(IBinder binder)
	  {
	    ISafeService service = null;
	    if (binder == null)
	      service = null;
	    else {
	      IInterface local = binder.queryLocalInterface("com.obmedor.CpuMaster.IServiceSafe");
	      service = null;
	      if ((local == null) || !(local instanceof ISafeService)) service = new SafeServiceProxy(binder); else service = (ISafeService)local; 
	      
	    }
	    return service;
	  }
	
	public IBinder asBinder()
	{
		return this;
	}
	 public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		      throws RemoteException
	 {    
		    boolean handled = true;
		    switch (code){
	       // The reply is the descriptor only.
	       case INTERFACE_TRANSACTION: 
	    	    reply.writeString("com.obmedor.CpuMaster.IServiceSafe");
                break;
		 case TRANSACTION_execute:
		      data.enforceInterface("com.obmedor.CpuMaster.IServiceSafe");
		      execute();
		      reply.writeNoException();break;
		 default:
              // Unknown codes go to Binder's own handling, and its answer is returned.
              handled = super.onTransact(code, data, reply, flags); break;
	       }
		    return  handled;
	 }
}
