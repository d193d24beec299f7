/*
 * Reads key_safemode_time from the default shared preferences into the static
 * CMSafeService.safeModeTime, defaulting to "180"; nothing happens when the service has no
 * context, and a non-numeric value leaves the previous time in place.
 */
package com.obmedor.CpuMaster;

import android.preference.PreferenceManager;

final class SafeModeTimeLoader extends SafeServiceStub {
	final CMSafeService service;

	SafeModeTimeLoader(final CMSafeService service) {
		this.service = service;
	}

	@Override
	public final void execute() {
		try {
			if (service.context != null) {
				CMSafeService.safeModeTime = Integer
						.valueOf(PreferenceManager
								.getDefaultSharedPreferences(service.context)
								.getString("key_safemode_time", "180"));
			}
		} catch (Exception e) {
			
		}
	}
}
