/*
 * Receives one battery-changed broadcast, pushes the charge percentage, dock level, temperature
 * and charge state to the widgets through Widget.updateAll, then unregisters itself and, while
 * active, posts the service's updater again after updateInterval. Together with ScreenUpdater this
 * forms a polling cycle: the updater asks CMService to register this receiver, a broadcast
 * arrives, and the receiver schedules the next round.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
	BatteryReceiver(final CMService service) {
		this.service = service;
	}

	/**
	 * Set by setActive; when false the cycle stops after the current broadcast because no further
	 * update is posted.
	 */
	private boolean enabled = false;

	public final void setActive(final boolean enabled) {
		this.enabled = enabled;
	}

	final CMService service;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			final String action = intent.getAction();

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				final int level = intent.getIntExtra("level", 0);
				final int scale = intent.getIntExtra("scale", 100);
				final int dockLevel = intent.getIntExtra("dock_level", -1);
				final int temp = intent.getIntExtra("temperature", 0);
				final int dockStatus = intent.getIntExtra("dock_status", 0);
				final int status = intent.getIntExtra("status", 0);
				// -1 stays for any status not matched below, so widgets receive -1 there; charging
				// maps to 1, full to 2, and both not-charging and discharging to 0.
				int chargeState = -1;

				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					chargeState = 1;
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					chargeState = 2;
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					chargeState = 0;
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					chargeState = 0;
					break;
				}

				// The percentage uses integer division, e.g. level 150 of scale 200 gives 75; the
				// dock level is passed only when dock_status exceeds 1, otherwise -1.
				Widget.updateAll(context, (level * 100 / scale),
						dockStatus > 1 ? dockLevel : -1, temp, chargeState);
				// Unregistering before rescheduling means the receiver handles one broadcast per
				// registration.
				service.unregisterReceiver(service.batteryReceiver);
				CMService.clearBatteryReceiver(service);

				if (enabled) {
					service.handler.postDelayed(service.updater,
							service.updateInterval);
				}
			}
		} catch (Exception e) {
			
		}
	}
}
