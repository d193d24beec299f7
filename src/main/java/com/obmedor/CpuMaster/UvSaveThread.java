package com.obmedor.CpuMaster;

import java.util.Map;

/**
 * Joins the rows' undervolt offsets (step x 25 mV, in row order) with single spaces, applies
 * them and keeps them in Settings for boot.
 */
final class UvSaveThread extends Thread {
	final AdvancedUVActivity activity;

	UvSaveThread(final AdvancedUVActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final StringBuilder values = new StringBuilder();
			final int count = activity.adapter.getCount();
			for (int i = 0; i < count; i++) {
				final Map item = (Map) activity.adapter.getItem(i);
				final int step = Integer.valueOf(item.get("UV").toString()).intValue();
				if (i > 0) {
					values.append(" ");
				}
				values.append(step * 25);
			}
			final String uvValues = values.toString();

			if (CpuUtils.checkRootAccess(false)) {
				CpuUtils.applyVoltageOffsets(uvValues);
			}
			Settings.uvValues = uvValues;
			Settings.saveSettings(activity.getApplicationContext());
		} catch (Exception e) {

		}
		// Outside the try, so the button comes back even after a failure.
		activity.resultHandler.sendEmptyMessage(0);
	}
}
