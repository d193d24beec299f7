/*
 * Binder interface with a single call, execute, which may throw RemoteException.
 */
package com.obmedor.CpuMaster;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICpuService extends IInterface
{
	public void execute() throws RemoteException;
}
