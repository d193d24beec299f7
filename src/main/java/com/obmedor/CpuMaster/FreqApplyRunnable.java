/*
 * Runs after new frequency limits are written: it saves the minimum and maximum reported by JNILIB
 * through Settings, shows a short toast with the app name and a change message, and refreshes the
 * widgets with -1 for every battery value.
 */
package com.obmedor.CpuMaster;

import android.widget.Toast;

import com.obmedor.CpuMasterFree.R;

final class FreqApplyRunnable implements Runnable {
	final CMinActivity activity;
	
	FreqApplyRunnable(final CMinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Settings.saveFreqRange(activity.getApplicationContext(),
					JNILIB.getMinSet(),
					JNILIB.getMaxSet());

			Toast.makeText(
					activity,
					activity.getString(R.string.app_name) + ": "
							+ activity.getString(R.string.freq_changed),
					Toast.LENGTH_SHORT).show();

			// update widgets
			Widget.updateAll(activity.getApplicationContext(), -1, -1, -1, -1);
		} catch (Exception e) {
			
		}
	}
}
