/*
 * Loads the widget temperature unit mode and refresh interval from the default shared preferences
 * into Widget.tempUnitMode and CMService.updateInterval, skipping when the service has no context.
 */
package com.obmedor.CpuMaster;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class WidgetSettingsLoader extends CpuServiceStub {
	final CMService service;

	WidgetSettingsLoader(final CMService service) {
		this.service = service;
	}

	@Override
	public final void execute() {
		try {
			if (service.context != null) {
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(service.context);
				Widget.tempUnitMode = Integer.valueOf(prefs.getString(
						"widght_temp_type", "0"));
				// Stored in seconds and converted to milliseconds for postDelayed: the default
				// "10" gives 10000.
				service.updateInterval = Integer.valueOf(prefs.getString(
						"widght_update_frequency", "10")) * 1000;
			}
		} catch (Exception e) {
			
		}
	}
}
