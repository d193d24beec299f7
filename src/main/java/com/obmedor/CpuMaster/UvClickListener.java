package com.obmedor.CpuMaster;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Stores the undervolt step chosen for one row: "UV" gets the step index and "CUR" the default
 * voltage lowered by 25 mV per step.
 */
final class UvClickListener implements DialogInterface.OnClickListener {
	final AdvancedUVActivity activity;
	final Map item;

	UvClickListener(final AdvancedUVActivity activity, final Map item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			item.put("UV", Integer.valueOf(which));
			item.put("CUR", CpuUtils.adjustByOffset(which, item.get("DEF").toString()));
			activity.adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
		dialog.dismiss();
	}
}
