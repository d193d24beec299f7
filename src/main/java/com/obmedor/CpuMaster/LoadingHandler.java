package com.obmedor.CpuMaster;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Opens the tab host once loading is done and closes the loading screen.
 */
final class LoadingHandler extends Handler {
	final LoadingActivity activity;

	LoadingHandler(final LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (msg.what == 0) {
				activity.startActivity(new Intent(activity, CpuMaster.class));
				activity.finish();
			}
		} catch (Exception e) {
		}
	}
}
