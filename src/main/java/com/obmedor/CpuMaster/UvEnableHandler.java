package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class UvEnableHandler extends Handler {
	final AdvancedUVActivity activity;

	UvEnableHandler(final AdvancedUVActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (msg.what == 0) {
				activity.applyButton.setEnabled(true);
				// Reload so the rows show what the kernel now holds.
				new UvTableLoader(activity).start();
			}
		} catch (Exception e) {

		}
	}
}
