/*
 * Off the main thread, checks root and, only when it is granted, calls
 * CMService.registerBatteryReceiver for the service with false.
 */
package com.obmedor.CpuMaster;

public final class WidgetRefreshThread extends Thread {
	final CMService service;
	
	public WidgetRefreshThread(final CMService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			if (CpuUtils.checkRootAccess(true)) {
				CMService.registerBatteryReceiver(service, false);
			}
		} catch (Exception e) {
			
		}
	}
}
