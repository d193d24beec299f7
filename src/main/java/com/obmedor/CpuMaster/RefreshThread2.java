package com.obmedor.CpuMaster;

public final class RefreshThread2 extends Thread {
	final CMService service;
	
	public RefreshThread2(final CMService service) {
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
