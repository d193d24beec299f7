package com.obmedor.CpuMaster;

/**
 * Does the loading work off the main thread: the root check and the CpuUtils caches the tabs
 * read. Then tells LoadingActivity's handler.
 */
final class LoadingThread extends Thread {
	final LoadingActivity activity;

	LoadingThread(final LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			CpuUtils.checkRootAccess(true);
			CpuUtils.getGovernors();
			CpuUtils.getFrequencies();
			CpuUtils.getIOschedulers();
		} catch (Exception e) {
		}
		activity.loadingHandler.sendEmptyMessage(0);
	}
}
