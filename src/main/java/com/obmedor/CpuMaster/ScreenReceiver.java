/*
 * Pauses and resumes the widget update cycle with the screen: on screen off it clears
 * CMService.running, cancels the updater and removes its pending posts; on screen on it sets
 * running and calls startUpdates.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {
	ScreenReceiver(final CMService service) {
		this.service = service;
	}

	final CMService service;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				CMService.running = false;

				if (service.updater != null) {
					service.updater.cancelUpdate();
					// Removing the callbacks drops a run already posted; cancelUpdate makes any
					// run that still executes do nothing.
					service.handler.removeCallbacks(service.updater);
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				CMService.running = true;

				service.startUpdates();
			}
		} catch (Exception e) {
			
		}
	}
}
