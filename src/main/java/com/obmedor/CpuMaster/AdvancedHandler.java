/*
 * Re-enables the advanced screen's apply button when it gets message 0; other messages are
 * ignored.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class AdvancedHandler extends Handler {
	final AdvancedActivity activity;

	AdvancedHandler(final AdvancedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (msg.what == 0) {
				activity.btnApply.setEnabled(true);
			}
		} catch (Exception e) {

		}
	}
}
