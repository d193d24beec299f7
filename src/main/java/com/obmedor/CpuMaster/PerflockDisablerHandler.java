/*
 * Reports the perflock result: an arg1 of 1 shows the done toast, and any other value shows the
 * failed one.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obmedor.CpuMasterFree.R;

/**
 * Closes the progress dialog and tells whether perflock was disabled.
 */
final class PerflockDisablerHandler extends Handler {
	final PerflockDisablerActivity activity;

	PerflockDisablerHandler(final PerflockDisablerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			// Without this null check a missing dialog would throw, and the catch would then skip
			// the toast.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			Toast.makeText(activity, msg.arg1 == 1 ? R.string.dperflock_done
					: R.string.dperflock_failed, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
}
