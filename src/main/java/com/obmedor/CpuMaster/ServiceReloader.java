/*
 * A one-shot connection: once connected it calls execute on the safe or main service stub, chosen
 * by safe, and then unbinds itself.
 */
package com.obmedor.CpuMaster;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Once bound, asks CMService or CMSafeService to reload the preferences, then unbinds.
 */
final class ServiceReloader implements ServiceConnection {
	final Context context;
	final boolean safe;

	ServiceReloader(final Context context, final boolean safe) {
		this.context = context;
		this.safe = safe;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			if (safe)
				SafeServiceStub.asInterface(binder).execute();
			else
				CpuServiceStub.asInterface(binder).execute();
		} catch (Exception e) {
		}
		// A separate try, so the connection is released even when execute throws.
		try {
			context.unbindService(this);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
