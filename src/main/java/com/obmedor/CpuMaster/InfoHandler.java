/*
 * On message 0, refreshes the info screen on the handler's thread; other message codes do nothing.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class InfoHandler extends Handler {
	final InfoActivity activity;
	
	InfoHandler(final InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			activity.refreshInfo();
		}
	}
}
