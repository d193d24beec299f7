package com.obmedor.CpuMaster;

/**
 * Applies the boot settings off the main thread.
 */
final class StartupNotifyThread extends Thread {
	final StartupService service;

	StartupNotifyThread(final StartupService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		StartupService.applyBootSettings(service);
	}
}
