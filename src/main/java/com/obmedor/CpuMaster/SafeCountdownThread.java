package com.obmedor.CpuMaster;

/**
 * Counts SafeActivity's countdown down once a second and tells its handler; stops at 0 or when
 * the screen closes.
 */
final class SafeCountdownThread extends Thread {
	final SafeActivity activity;

	SafeCountdownThread(final SafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			while (activity.countdown > 0 && !activity.isFinishing()) {
				sleep(1000);
				activity.countdown--;
				activity.handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}
}
