package com.obmedor.CpuMaster;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Shifts one entry's voltage by (which - 4) x 25 mV and marks it for the next save. Index 4 is
 * "no change" and leaves the entry untouched.
 */
final class SvsClickListener implements DialogInterface.OnClickListener {
	final AdvancedSVSActivity activity;
	final VoltageEntry entry;
	final Map item;

	SvsClickListener(final AdvancedSVSActivity activity, final VoltageEntry entry,
			final Map item) {
		this.activity = activity;
		this.entry = entry;
		this.item = item;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			if (which != 4) {
				entry.setVoltage(entry.getVoltage() + (which - 4) * 25);
				entry.markDirty();
				item.put("CUR", entry.getVoltageString());
				activity.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
		dialog.dismiss();
	}
}
