/*
 * Client side of ISafeService. execute sends the IServiceSafe token under the execute code, blocks
 * for the reply and rethrows any exception written into it. Both parcels are recycled even if
 * transact throws.
 */
package com.obmedor.CpuMaster;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SafeServiceProxy implements ISafeService
{
	private IBinder remote;

	SafeServiceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public final void execute() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.obmedor.CpuMaster.IServiceSafe");
			remote.transact(SafeServiceStub.TRANSACTION_execute, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final IBinder asBinder()
	{
		return remote;
	}
}
