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

	// -1 for an empty or unparsable field; every bound below rejects it.
	private static int readInt(final EditText edit) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean inRange(final int value, final int min, final int max) {
		return value >= min && value <= max;
	}

	@Override
	public final void run() {
		try {
			if (CpuUtils.checkRootAccess(false)) {
				final String governor = activity.governor;
				if (CpuUtils.enableGovernorAccess(governor)) {
					if (governor.compareTo("ondemand") == 0) {
						final int samplingRate = readInt(activity.samplingRateEdit);
						if (samplingRate > 0 && inRange(samplingRate, activity.samplingRateMin, activity.samplingRateMax)) {
							JNILIB.setOndemandSamplingRate(samplingRate);
						}
						final int upThreshold = readInt(activity.upThresholdEdit);
						if (inRange(upThreshold, 1, 100)) {
							JNILIB.setOndemandUpThreshold(upThreshold);
						}
						final int ignoreNiceLoad = readInt(activity.ignoreNiceLoadEdit);
						if (inRange(ignoreNiceLoad, 0, 1)) {
							JNILIB.setOndemandIgnoreNiceLoad(ignoreNiceLoad);
						}
						final int powersaveBias = readInt(activity.powersaveBiasEdit);
						if (inRange(powersaveBias, 0, 1000)) {
							JNILIB.setOndemandPowersaveBias(powersaveBias);
						}
					} else if (governor.compareTo("conservative") == 0) {
						final int samplingRate = readInt(activity.samplingRateEdit);
						if (samplingRate > 0 && inRange(samplingRate, activity.samplingRateMin, activity.samplingRateMax)) {
							JNILIB.setConservativeSamplingRate(samplingRate);
						}
						final int upThreshold = readInt(activity.upThresholdEdit);
						if (inRange(upThreshold, 1, 100)) {
							JNILIB.setConservativeUpThreshold(upThreshold);
						}
						final int downThreshold = readInt(activity.downThresholdEdit);
						if (inRange(downThreshold, 1, 100)) {
							JNILIB.setConservativeDownThreshold(downThreshold);
						}
						final int ignoreNiceLoad = readInt(activity.ignoreNiceLoadEdit);
						if (inRange(ignoreNiceLoad, 0, 1)) {
							JNILIB.setConservativeIgnoreNiceLoad(ignoreNiceLoad);
						}
						final int freqStep = readInt(activity.freqStepEdit);
						if (inRange(freqStep, 0, 100)) {
							JNILIB.setConservativeFreqStep(freqStep);
						}
					} else if (governor.compareTo("interactive") == 0) {
						final int minSampleTime = readInt(activity.minSampleRateEdit);
						if (inRange(minSampleTime, 0, 1000000)) {
							JNILIB.setInteractiveMinSampleTime(minSampleTime);
						}
					}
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
