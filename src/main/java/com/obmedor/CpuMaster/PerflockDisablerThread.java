package com.obmedor.CpuMaster;

/**
 * Disables perflock off the main thread and tells the screen's handler the result (arg1 1 or 0).
 */
final class PerflockDisablerThread extends Thread {
	final PerflockDisablerActivity activity;

	PerflockDisablerThread(final PerflockDisablerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		boolean done = false;
		try {
			done = PerflockHelper.disable(activity.context);
		} catch (Exception e) {
		}
		activity.handler.sendMessage(activity.handler.obtainMessage(0, done ? 1 : 0, 0));
	}
}
