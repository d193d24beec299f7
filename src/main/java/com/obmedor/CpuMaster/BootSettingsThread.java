package com.obmedor.CpuMaster;

/**
 * Applies the boot settings off the main thread.
 */
final class BootSettingsThread extends Thread {
	final StartupService service;

	BootSettingsThread(final StartupService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		StartupService.applyBootSettings(service);
	}
}
