package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the remaining seconds on the skip button and, at 0, skips as a click on skip would.
 */
final class SafeHandler extends Handler {
	final SafeActivity activity;

	SafeHandler(final SafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (activity.isFinishing())
				return;
			if (activity.countdown > 0) {
				activity.skipButton.setText(new StringBuilder(activity.skipLabel)
						.append(" (").append(activity.countdown).append(")").toString());
			} else {
				activity.onClick(activity.skipButton);
			}
		} catch (Exception e) {
		}
	}
}
