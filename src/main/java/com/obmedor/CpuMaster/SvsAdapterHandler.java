/*
 * On message 0, sets the SVS screen's current adapter on its list, so the list changes on the
 * handler's thread and not the loader's.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

final class SvsAdapterHandler extends Handler {
	final AdvancedSVSActivity activity;

	SvsAdapterHandler(final AdvancedSVSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (msg.what == 0) {
				activity.listView.setAdapter(activity.adapter);
			}
		} catch (Exception e) {

		}
	}
}
