/*
 * Restores saved CPU settings after boot. onCreate hands the work to BootSettingsThread, and
 * applyBootSettings then works through the min/max frequency and governor, the governor tunables
 * and I/O scheduler, and the two voltage tables, each gated by its own boot flag, before stopping
 * the service.
 */
package com.obmedor.CpuMaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.List;

public class StartupService extends Service {

	// Restores the saved CPU settings at boot, then stops the service
	static void applyBootSettings(StartupService service) {
		try {
			if (Settings.mainBoot || Settings.advBoot || Settings.advUVBoot || Settings.advSVSBoot) {
				CMSafeService.start(service.getApplicationContext());
			}
			if (Settings.perflockBoot) {
				PerflockHelper.disable(service);
			}
			// Read before any write, so it names the governor in effect at boot; it is trimmed for
			// the equality test below.
			String currentGovernor = JNILIB.getCurGove().trim();
			CpuUtils.checkRootAccess(true);
			String governor;
			if (Settings.mainBoot) {
				SharedPreferences prefs = service.getSharedPreferences("Setting", Context.MODE_PRIVATE);
				int minFreq = prefs.getInt("minFreq", 0);
				int maxFreq = prefs.getInt("maxFreq", 0);
				governor = prefs.getString("governor", "");
				// Unset keys give 0, which fails the > 1000 test, so nothing is written; saved
				// values of 384000 and 1512000 pass, and the minimum is written first.
				if (minFreq > 1000 && maxFreq >= minFreq) {
					JNILIB.writeMin(minFreq);
					JNILIB.writeMax(maxFreq);
				}
				// A saved name of one character or less, or one equal to the current governor,
				// leaves the governor alone. In that case governor names the active one, so the
				// tunables below match it.
				if (governor.length() > 1 && !governor.equals(currentGovernor)) {
					JNILIB.writeGovernor(governor);
					CpuUtils.enableGovernorAccess(governor);
				} else {
					governor = currentGovernor;
				}
			} else {
				governor = currentGovernor;
			}
			if (Settings.advBoot) {
				int samplingRateMin = JNILIB.getConservativeSamplingRateMin();
				int samplingRateMax = JNILIB.getConservativeSamplingRateMax();
				// Only the tunables of the governor now in effect are written. Any other governor
				// skips this step, but the scheduler step still runs.
				applyGovernorValues(governor, Settings.samplingRate, samplingRateMin, samplingRateMax,
						Settings.upThreshold, Settings.downThreshold, Settings.ignoreNiceLoad,
						Settings.powersaveBias, Settings.freqStep, Settings.minSampleTime);
				if (Settings.ioScheduler.length() > 1) {
					String currentScheduler = CpuUtils.getActiveIOscheduler();
					// An empty reading of the active scheduler skips the write.
					if (currentScheduler.length() > 0 && !currentScheduler.equals(Settings.ioScheduler)) {
						CpuUtils.setIOscheduler(Settings.ioScheduler);
					}
				}
			}
			if (Settings.advUVBoot && Settings.uvValues.length() > 1) {
				CpuUtils.applyVoltageOffsets(Settings.uvValues);
			}
			if (Settings.advSVSBoot) {
				// The levels kept by the last SVS Apply are all written back, the way that Apply
				// writes them.
				List entries = CpuUtils.getSVSEntries(JNILIB.getSVSValues());
				// getSVSEntries returns a raw List, so each element is cast to VoltageEntry; an
				// element of another type throws and ends the restore.
				for (Object entry : entries)
					((VoltageEntry) entry).markDirty();
				if (!entries.isEmpty())
					CpuUtils.saveVoltages(entries);
			}
		} catch (Exception error) {
		}
		// Sits outside the try, so the service stops even when a step throws and the remaining
		// steps are skipped.
		service.stopSelf();
	}

	// Writes each tunable of the given governor that is within its bounds; any other governor
	// has none. Boot restore and the advanced screen's Apply both write through here.
	static void applyGovernorValues(String governor, int samplingRate, int samplingRateMin,
			int samplingRateMax, int upThreshold, int downThreshold, int ignoreNiceLoad,
			int powersaveBias, int freqStep, int minSampleTime) {
		// Names are matched exactly and case-sensitively. For example, ondemand with samplingRate
		// 50000, min 10000 and max 200000 writes the rate, while 0 or 300000 is skipped; each
		// other tunable is checked on its own, so one out-of-range value does not stop the rest.
		if (governor.equals("ondemand")) {
			if (samplingRate > 0 && samplingRate >= samplingRateMin && samplingRate <= samplingRateMax) {
				JNILIB.setOndemandSamplingRate(samplingRate);
			}
			if (upThreshold > 0 && upThreshold <= 100) {
				JNILIB.setOndemandUpThreshold(upThreshold);
			}
			if (ignoreNiceLoad >= 0 && ignoreNiceLoad <= 1) {
				JNILIB.setOndemandIgnoreNiceLoad(ignoreNiceLoad);
			}
			if (powersaveBias >= 0 && powersaveBias <= 1000) {
				JNILIB.setOndemandPowersaveBias(powersaveBias);
			}
		} else if (governor.equals("conservative")) {
			if (samplingRate > 0 && samplingRate >= samplingRateMin && samplingRate <= samplingRateMax) {
				JNILIB.setConservativeSamplingRate(samplingRate);
			}
			if (upThreshold > 0 && upThreshold <= 100) {
				JNILIB.setConservativeUpThreshold(upThreshold);
			}
			if (downThreshold > 0 && downThreshold <= 100) {
				JNILIB.setConservativeDownThreshold(downThreshold);
			}
			if (ignoreNiceLoad >= 0 && ignoreNiceLoad <= 1) {
				JNILIB.setConservativeIgnoreNiceLoad(ignoreNiceLoad);
			}
			if (freqStep >= 0 && freqStep <= 100) {
				JNILIB.setConservativeFreqStep(freqStep);
			}
		} else if (governor.equals("interactive")) {
			if (minSampleTime >= 0 && minSampleTime <= 1000000) {
				JNILIB.setInteractiveMinSampleTime(minSampleTime);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service runs through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			(new BootSettingsThread(this)).start();
		} catch (Exception error) {
		}
	}

}
