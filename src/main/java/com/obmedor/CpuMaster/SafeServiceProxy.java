package com.obmedor.CpuMaster;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SafeServiceProxy implements ISafeService
{
	private IBinder remote;

	SafeServiceProxy(IBinder iBinder)
	{
		remote = iBinder;
	}

	/**
	 * Sends transaction 1 synchronously (flags 0) and rethrows any exception the service wrote.
	 * Both parcels are recycled even on failure.
	 */
	public final void execute() throws RemoteException
	{
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();
		try
		{
			localParcel1.writeInterfaceToken("com.obmedor.CpuMaster.IServiceSafe");
			remote.transact(SafeServiceStub.TRANSACTION_execute, localParcel1, localParcel2, 0);
			localParcel2.readException();
		}
		finally
		{
			localParcel2.recycle();
			localParcel1.recycle();
		}
	}

	public final IBinder asBinder()
	{
		return remote;
	}
}
