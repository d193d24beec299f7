/*
 * Sleeps one second per unit of CMSafeService.safeModeTime and then stops the service, unless
 * cancel was called first; with the default 180 the service stops after about three minutes.
 */
package com.obmedor.CpuMaster;

public final class SafeModeTimer extends Thread {
	final CMSafeService service;
	
	public SafeModeTimer(final CMSafeService service) {
		this.service = service;
	}

	/**
	 * Volatile so a cancel issued from another thread is seen by the loop, which checks it once
	 * per second.
	 */
	private volatile boolean stopped = false;

	public final void cancel() {
		this.stopped = true;
	}

	@Override
	public final void run() {
		try {
			for (int i = 0; i < CMSafeService.safeModeTime; i++) {
				if (stopped) {
					break;
				}

				sleep(1000);
			}

			if (!stopped) {
				service.stopSelf();
			}
		} catch (Exception e) {
			
		}
	}
}
