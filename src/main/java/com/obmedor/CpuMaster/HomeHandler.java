/*
 * Handler that calls HomeActivity.refreshCpuFreq when it receives a message with what 0; other
 * codes are ignored.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class HomeHandler extends Handler {
	final HomeActivity activity;
	
	HomeHandler(final HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			activity.refreshCpuFreq();
		}
	}
}
