/*
 * On message 0, recomputes the activity's limits, refreshes the widgets with -1 battery values and
 * re-enables the apply button; an exception on the way leaves the button as it was.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class HomeRefreshHandler extends Handler {
	final HomeActivity activity;
	
	HomeRefreshHandler(final HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (msg.what == 0) {
				activity.updateLimits();

				Widget.updateAll(activity.getApplicationContext(), -1, -1, -1,
						-1);

				activity.applyButton.setEnabled(true);
			}
		} catch (Exception e) {
			
		}
	}
}
