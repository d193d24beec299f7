/*
 * Receiving side of the ICpuService binder interface, plus the lookup that turns a binder into an
 * ICpuService. The constructor registers the stub under the descriptor, so asInterface returns the
 * stub itself for a binder in the same process and wraps any other binder in CpuServiceProxy.
 * onTransact checks the caller's interface token, runs the subclass's execute and writes a success
 * reply.
 */
package com.obmedor.CpuMaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CpuServiceStub extends Binder implements ICpuService
{	
    /**
     * CpuServiceProxy sends this same code, so both sides must stay in step.
     */
    static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;

	public CpuServiceStub()
	{
		attachInterface(this, "com.obmedor.CpuMaster.IService");
	}
	
	public static ICpuService asInterface(IBinder binder)
	{
		ICpuService service = null;
	    if (binder == null) {
	      service = null;
	    }
	    else {
	    	IInterface local = binder.queryLocalInterface("com.obmedor.CpuMaster.IService");
	    	service = null;
	    	if (local != null && local instanceof ICpuService) { 
	    		    service = (ICpuService)local;
	    	}else {
	    		service = new CpuServiceProxy(binder);
	    	}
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
		    switch (code)
		    {
		    // Codes other than the two below go to Binder's own handling, and its answer is
		    // returned.
		    default:
		      handled = super.onTransact(code, data, reply, flags); break;
		    // The reply is the descriptor only.
		    case INTERFACE_TRANSACTION: 		      
		      reply.writeString("com.obmedor.CpuMaster.IService");
		      break;
		    case TRANSACTION_execute: 
		      data.enforceInterface("com.obmedor.CpuMaster.IService");
		      execute();
		      reply.writeNoException();
		    }
		    return handled;
		  }
}
