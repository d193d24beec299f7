/*
 * Static fields shared across the app and mirrored to the private "Setting" preferences.
 * loadSettings reads every field back, while saveSettings and saveBootSettings each commit only
 * their own group, so a field changed but not saved is lost on the next load. The bind methods ask
 * an already running service to reload.
 */
package com.obmedor.CpuMaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's choices, kept in the "Setting" preferences beside the frequency range and governor
 * that StartupService reads at boot. Tunables of -1 are unset and are not applied at boot.
 */
public final class Settings {

	/**
	 * The five boot flags are stored only by saveBootSettings and never by saveSettings.
	 */
	public static boolean mainBoot = false;
	public static boolean advBoot = false;
	public static boolean perflockBoot = false;
	public static boolean advUVBoot = false;
	public static boolean advSVSBoot = false;
	/** From the preferences screen (default shared preferences). */
	public static boolean autoSafeMode = true;
	/** True until the warning has been accepted. */
	public static boolean showWarning = true;

	/**
	 * -1 marks each tunable as unset, and loadSettings uses the same -1 as its default when a key
	 * is absent.
	 */
	public static int samplingRate = -1;
	public static int upThreshold = -1;
	public static int downThreshold = -1;
	public static int ignoreNiceLoad = -1;
	public static int powersaveBias = -1;
	public static int freqStep = -1;
	/** The interactive governor's min sample time. */
	public static int minSampleTime = -1;

	public static String ioScheduler = "";
	/**
	 * Space-separated millivolt offsets in row order, as UvSaveThread builds them.
	 */
	public static String uvValues = "";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	public static void loadSettings(Context context) {
		SharedPreferences p = prefs(context);
		mainBoot = p.getBoolean("mainBoot", false);
		advBoot = p.getBoolean("advBoot", false);
		perflockBoot = p.getBoolean("perflockBoot", false);
		advUVBoot = p.getBoolean("advUVBoot", false);
		advSVSBoot = p.getBoolean("advSVSBoot", false);
		showWarning = p.getBoolean("showWarning", true);
		samplingRate = p.getInt("samplingRate", -1);
		upThreshold = p.getInt("upThreshold", -1);
		downThreshold = p.getInt("downThreshold", -1);
		ignoreNiceLoad = p.getInt("ignoreNiceLoad", -1);
		powersaveBias = p.getInt("powersaveBias", -1);
		freqStep = p.getInt("freqStep", -1);
		minSampleTime = p.getInt("minSampleTime", -1);
		ioScheduler = p.getString("ioScheduler", "");
		uvValues = p.getString("uvValues", "");
		// The only value read from the default shared preferences, which the preferences screen
		// writes; this class never saves it back.
		autoSafeMode = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("key_safemode_auto", true);
	}

	public static void saveSettings(Context context) {
		SharedPreferences.Editor e = prefs(context).edit();
		// Leaves the boot flags' keys untouched, so saving tunables never changes what the boot
		// checkboxes stored.
		e.putBoolean("showWarning", showWarning);
		e.putInt("samplingRate", samplingRate);
		e.putInt("upThreshold", upThreshold);
		e.putInt("downThreshold", downThreshold);
		e.putInt("ignoreNiceLoad", ignoreNiceLoad);
		e.putInt("powersaveBias", powersaveBias);
		e.putInt("freqStep", freqStep);
		e.putInt("minSampleTime", minSampleTime);
		e.putString("ioScheduler", ioScheduler);
		e.putString("uvValues", uvValues);
		// commit writes synchronously, so a thread that saves and then signals the UI has its
		// values on disk.
		e.commit();
	}

	public static void saveBootSettings(Context context) {
		SharedPreferences.Editor e = prefs(context).edit();
		e.putBoolean("mainBoot", mainBoot);
		e.putBoolean("advBoot", advBoot);
		e.putBoolean("perflockBoot", perflockBoot);
		e.putBoolean("advUVBoot", advUVBoot);
		e.putBoolean("advSVSBoot", advSVSBoot);
		e.commit();
	}

	/**
	 * Writes the range alone and leaves any stored governor as it was.
	 */
	public static void saveFreqRange(Context context, int min, int max) {
		SharedPreferences.Editor e = prefs(context).edit();
		e.putInt("minFreq", min);
		e.putInt("maxFreq", max);
		e.commit();
	}

	/**
	 * Stores min and max as given, with no check on their order.
	 */
	public static void saveFreqRangeAndGovernor(Context context, int min, int max, String governor) {
		SharedPreferences.Editor e = prefs(context).edit();
		e.putInt("minFreq", min);
		e.putInt("maxFreq", max);
		e.putString("governor", governor);
		e.commit();
	}

	/** Reloads the preferences into CMService when it runs. */
	public static void bindMainService(Context context) {
		try {
			// Flag 0 binds without creating the service, so nothing happens unless the service is
			// already running.
			context.bindService(new Intent(context, CMService.class),
					new ServiceReloader(context, false), 0);
		} catch (Exception e) {
		}
	}

	/** Reloads the preferences into CMSafeService when it runs. */
	public static void bindSafeService(Context context) {
		try {
			context.bindService(new Intent(context, CMSafeService.class),
					new ServiceReloader(context, true), 0);
		} catch (Exception e) {
		}
	}
}
