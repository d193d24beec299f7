/*
 * On message 0, re-enables the SVS apply button and starts a new SvsLoadThread, which builds a
 * fresh items list and adapter.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class SvsEnableHandler extends Handler {
	final AdvancedSVSActivity activity;

	SvsEnableHandler(final AdvancedSVSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (msg.what == 0) {
				activity.applyButton.setEnabled(true);
				// Reload so the rows show the saved voltages.
				new SvsLoadThread(activity).start();
			}
		} catch (Exception e) {

		}
	}
}
