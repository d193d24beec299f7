package com.obmedor.CpuMaster;

import android.widget.EditText;

/**
 * Writes the tunables typed on the advanced screen and the chosen I/O scheduler, then stores the
 * live values in Settings for boot. A field that is empty, not a number or out of bounds is
 * skipped; the others are still written.
 */
final class AdvancedApplyThread extends Thread {
	final AdvancedActivity activity;

	AdvancedApplyThread(final AdvancedActivity activity) {
		this.activity = activity;
	}

	// -1 for an empty or unparsable field; every bound in applyGovernorValues rejects it.
	private static int readInt(final EditText edit) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public final void run() {
		try {
			if (CpuUtils.checkRootAccess(false)) {
				final String governor = activity.governor;
				if (CpuUtils.enableGovernorAccess(governor)) {
					// The same bounds as at boot; the sampling rate's are the current governor's own.
					StartupService.applyGovernorValues(governor, readInt(activity.samplingRateEdit),
							activity.samplingRateMin, activity.samplingRateMax,
							readInt(activity.upThresholdEdit), readInt(activity.downThresholdEdit),
							readInt(activity.ignoreNiceLoadEdit), readInt(activity.powersaveBiasEdit),
							readInt(activity.freqStepEdit), readInt(activity.minSampleRateEdit));
				}

				final String selectedIo = activity.selectedIo;
				if (selectedIo != null && selectedIo.length() > 0
						&& !selectedIo.equals(activity.activeIo)) {
					CpuUtils.setIOscheduler(selectedIo);
					activity.activeIo = selectedIo;
				}
			}

			activity.loadGovernorValues();
			Settings.saveSettings(activity.getApplicationContext());
		} catch (Exception e) {

		}
		// Outside the try, so the button comes back even when a step above throws.
		activity.handler.sendEmptyMessage(0);
	}
}
