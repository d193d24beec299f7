/*
 * Runnable that starts one battery poll; scheduleUpdate posts it at most once until cancelled, and
 * only while CMService.running is true.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;

final class ScreenUpdater implements Runnable {
	ScreenUpdater(final CMService service) {
		this.service = service;
		running = false;
	}

	/**
	 * Guards against double scheduling; reset by cancelUpdate or when the service is not running.
	 */
	private boolean running;
	
	final CMService service;

	public final void scheduleUpdate() {
		if (!running) {
			running = true;
			
			try {
				if (service.handler == null) {
					// Created lazily here, so the handler binds to the looper of the thread that
					// calls scheduleUpdate.
					service.handler = new Handler();
				}
				
				if (CMService.running) {
					service.handler.post(service.updater);
				} else {
					running = false;
				}
			} catch (Exception e) {
				
			}
		}
	}

	public final void cancelUpdate() {
		running = false;
	}

	@Override
	public final void run() {
		if (running) {
			CMService.registerBatteryReceiver(service, true);
		}
	}
}
