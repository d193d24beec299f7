package com.obmedor.CpuMaster;

final class SvsApplyThread extends Thread {
	final AdvancedSVSActivity activity;

	SvsApplyThread(final AdvancedSVSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (CpuUtils.checkRootAccess(false)) {
				// Only the entries marked dirty are written.
				CpuUtils.saveVoltages(activity.items);
			}
		} catch (Exception e) {

		}
		// Outside the try, so the button comes back even after a failure.
		activity.resultHandler.sendEmptyMessage(0);
	}
}
