package com.obmedor.CpuMaster;

import android.widget.SimpleAdapter;

import com.obmedor.CpuMasterFree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the SVS voltage entries and builds one row per entry, in the same order, so that
 * onItemClick can index items and the adapter by the same position.
 */
final class SvsLoadThread extends Thread {
	final AdvancedSVSActivity activity;

	SvsLoadThread(final AdvancedSVSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final List entries = CpuUtils.getSVSEntries();
			if (entries != null) {
				final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < entries.size(); i++) {
					final VoltageEntry entry = (VoltageEntry) entries.get(i);
					final Map<String, Object> row = new HashMap<String, Object>();
					row.put("TITLE", CpuUtils.formatMhz(entry.getFrequency()));
					row.put("DEF", entry.getVoltageString());
					row.put("CUR", entry.getVoltageString());
					rows.add(row);
				}

				activity.items = entries;
				activity.adapter = new SimpleAdapter(activity, rows,
						R.layout.uv_item, new String[] { "TITLE", "DEF", "CUR" },
						new int[] { R.id.uv_title, R.id.uv_def, R.id.uv_cur });

				activity.updateHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {

		}
	}
}
