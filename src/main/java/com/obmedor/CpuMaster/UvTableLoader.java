/*
 * Worker thread that reads the voltage table through CpuUtils, turns each four-field row into a
 * map for a list adapter, installs a new UvAdapter on the AdvancedUVActivity and sends message 0
 * to its updateHandler so the activity can show it.
 */
package com.obmedor.CpuMaster;

import com.obmedor.CpuMasterFree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UvTableLoader extends Thread {
	final AdvancedUVActivity activity;
	
	public UvTableLoader(final AdvancedUVActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final List<Map<String, Object>> uvList = new ArrayList<Map<String, Object>>();
			
			final List<String> rows = CpuUtils.getVoltageTable();
			
			// A null table leaves the adapter untouched and sends no message.
			if (rows != null) {
				for (final String row : rows) {
					// Rows are split on single spaces and rows without exactly four fields are
					// skipped; field 0 is the frequency, field 1 the default value and field 3 the
					// undervolt, while field 2 is not read.
					final String[] fields = row.split(" ");
					
					if (fields.length == 4) {
						final int uvValue = Integer.valueOf(fields[3]);
						// CUR is the default minus the undervolt, e.g. 1300 minus 50 gives "1250".
						final String curValue = String.valueOf(Integer
								.valueOf(fields[1]) - uvValue);

						final Map<String, Object> uvItem = new HashMap<String, Object>();
						uvItem.put("TITLE", CpuUtils.formatFrequency(fields[0]));
						uvItem.put("DEF", fields[1]);
						uvItem.put("CUR", curValue);
						uvItem.put("FREQ", fields[0]);
						// UV is stored in steps of 25, so an undervolt of 50 becomes 2 and any
						// remainder is truncated.
						uvItem.put("UV", uvValue / 25);

						uvList.add(uvItem);
					}
				}
				
				activity.adapter = new UvAdapter(
						activity,
						activity, uvList,
						new String[] { "TITLE", "DEF", "CUR" }, new int[] {
								R.id.uv_title, R.id.uv_def, R.id.uv_cur });

				activity.updateHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			
		}
	}
}
