/*
 * Sends BOOT_COMPLETED under Robolectric and checks the cpufreq, scheduler and voltage files
 * through Host once StartupService has finished. The @Before step saves boot flags with main,
 * advanced and undervolt on, plus tunables, a scheduler, undervolt offsets and a conservative
 * 384000 to 768000 range; tests overwrite parts of this before booting. When the safe-mode flag is
 * set first, boot shows SafeActivity unless key_safemode_auto is off.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obmedor.CpuMasterFree.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boot restore: BOOT_COMPLETED, StartupReceiver, StartupService and the safe-mode screen. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
	Host host;

	@Before
	public void saved() {
		host = new Host();
		Settings.mainBoot = Settings.advBoot = Settings.advUVBoot = true;
		Settings.perflockBoot = Settings.advSVSBoot = false;
		Settings.saveBootSettings(host.app);
		Settings.samplingRate = 120000;
		Settings.upThreshold = 70;
		Settings.downThreshold = 30;
		Settings.ignoreNiceLoad = 1;
		Settings.freqStep = 10;
		Settings.ioScheduler = "deadline";
		Settings.uvValues = "0 0 25 25 50 50 75";
		Settings.saveSettings(host.app);
		// The range and governor have their own keys and are written directly, not through static
		// fields.
		Settings.saveFreqRangeAndGovernor(host.app, 384000, 768000, "conservative");
	}

	void boot() {
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
	}

	void settle() {
		host.run(0);
		// Waits up to 10 s of host time, in 100 ms steps, for StartupService to stop, which is
		// taken as the end of the boot work.
		for (int i = 0; i < 100 && host.service(StartupService.class) != null; i++)
			host.run(100);
	}

	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(host.app).edit();
	}

	static String cpu(String... files) {
		StringBuilder s = new StringBuilder();
		for (String f : files)
			s.append(Host.read("sys/devices/system/cpu/cpu0/cpufreq/" + f)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void bootRestoresSavedSettings() {
		boot();
		assertEquals("384000 768000 conservative", cpu("scaling_min_freq", "scaling_max_freq", "scaling_governor"));
		assertEquals("120000 70 30 1 10", cpu("conservative/sampling_rate", "conservative/up_threshold",
				"conservative/down_threshold", "conservative/ignore_nice_load", "conservative/freq_step"));
		assertEquals("deadline", CpuUtils.getActiveIOscheduler());
		assertEquals("0 0 25 25 50 50 75", cpu("UV_mV_table"));
		// The safe-mode flag reads 1 right after boot;
		// autoSafeModeOffAppliesAndFlagClearsAfterSafeTime shows it dropping to 0 once the safe
		// time passes.
		assertEquals(1, JNILIB.isSafemodeFree());
	}

	@Test
	public void bootChecksRanges() {
		// An inverted range and an unknown governor leave the files at 245760, 998400 and
		// ondemand.
		Settings.saveFreqRangeAndGovernor(host.app, 768000, 384000, "x");
		Settings.samplingRate = 300000;
		Settings.upThreshold = 60;
		Settings.ignoreNiceLoad = 2;
		Settings.powersaveBias = 200;
		Settings.saveSettings(host.app);
		boot();
		// A sampling rate of 300000 and an ignore_nice_load of 2 are out of range and leave 50000
		// and 0, while 60 and 200 are written.
		assertEquals("245760 998400 ondemand 50000 60 0 200", cpu("scaling_min_freq", "scaling_max_freq",
				"scaling_governor", "ondemand/sampling_rate", "ondemand/up_threshold",
				"ondemand/ignore_nice_load", "ondemand/powersave_bias"));
	}

	@Test
	public void bootWritesOnlyTheGovernorsTunables() {
		Settings.saveFreqRangeAndGovernor(host.app, 384000, 768000, "interactive");
		Settings.minSampleTime = 40000;
		Settings.saveSettings(host.app);
		boot();
		// Only interactive's min_sample_time is written; the conservative and ondemand
		// sampling_rate files keep 100000 and 50000 although 120000 is saved.
		assertEquals("40000 100000 50000", cpu("interactive/min_sample_time", "conservative/sampling_rate",
				"ondemand/sampling_rate"));
	}

	@Test
	public void svsApplyAtBootRestoresTheKeptLevels() {
		Settings.mainBoot = Settings.advBoot = Settings.advUVBoot = false;
		Settings.saveBootSettings(host.app);
		String vdd = "sys/devices/system/cpu/cpu0/cpufreq/vdd_levels", kernel = Host.read(vdd);
		host.app.startActivity(new Intent(host.app, AdvancedSVSActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		AdvancedSVSActivity a = host.activity(AdvancedSVSActivity.class);
		VoltageTest.until(host, () -> a.listView.getAdapter() != null);
		VoltageTest.pick(a.listView, 1, 3);
		a.applyButton.performClick();
		VoltageTest.until(host, () -> a.applyButton.isEnabled());
		a.findViewById(R.id.cbAdvBoot).performClick();
		// Puts back the kernel's levels, so only a boot-time apply can restore the edited value.
		Host.write(vdd, kernel);
		boot();
		// The edited level comes back after boot, so the SVS values kept by the apply are written
		// at boot.
		assertEquals("384000 1000", Host.read(vdd));
		assertEquals(1, JNILIB.isSafemodeFree());

		// In the second round the SVS box is off and main is on, so boot must leave vdd_levels as
		// the kernel had them.
		a.findViewById(R.id.cbAdvBoot).performClick();
		Settings.mainBoot = true;
		Settings.saveBootSettings(host.app);
		JNILIB.cleanSafemodeFree();
		Host.write(vdd, kernel);
		boot();
		assertEquals(kernel, Host.read(vdd));
	}

	@Test
	public void noBootOptionStartsNothing() {
		Settings.mainBoot = Settings.advBoot = Settings.advUVBoot = false;
		Settings.saveBootSettings(host.app);
		// With every boot box off, the broadcast starts neither a service nor an activity; idling
		// only the main looper is enough to see that.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertNull(shadowOf(host.app).peekNextStartedActivity());
	}

	@Test
	public void safeModeCountdownSkips() {
		JNILIB.setSafemodeFree();
		boot();
		SafeActivity safe = host.activity(SafeActivity.class);
		// Shortened so the countdown thread reaches 1 after about a second and 0 after two.
		safe.countdown = 2;
		host.run(1300);
		assertEquals("Skip (1)", safe.skipButton.getText().toString());
		host.run(2000);
		assertTrue(safe.isFinishing());
		assertTrue(host.activity(CpuMaster.class) != null);
		// Skipping applied nothing: the files keep 245760 and ondemand, not the saved 384000 and
		// conservative.
		assertEquals("245760 ondemand", cpu("scaling_min_freq", "scaling_governor"));
	}

	@Test
	public void safeModeContinueApplies() {
		JNILIB.setSafemodeFree();
		boot();
		host.activity(SafeActivity.class).findViewById(R.id.btn_continue).performClick();
		settle();
		assertNull(host.activity(SafeActivity.class));
		assertEquals("384000 conservative", cpu("scaling_min_freq", "scaling_governor"));
	}

	@Test
	public void safeModeWithoutTimeoutWaits() {
		// With the timeout off, the screen stays open after 1.5 s even though the countdown was
		// set to 1.
		prefs().putBoolean("key_safemode_timeout", false).commit();
		JNILIB.setSafemodeFree();
		boot();
		SafeActivity safe = host.activity(SafeActivity.class);
		safe.countdown = 1;
		host.run(1500);
		assertFalse(safe.isFinishing());
	}

	@Test
	public void autoSafeModeOffAppliesAndFlagClearsAfterSafeTime() {
		// With key_safemode_auto false, boot applies at once despite the flag; a safe time of "1"
		// lets the flag drop to 0 within 2.5 s.
		prefs().putBoolean("key_safemode_auto", false).putString("key_safemode_time", "1").commit();
		JNILIB.setSafemodeFree();
		boot();
		assertNull(host.activity(SafeActivity.class));
		assertEquals("384000", cpu("scaling_min_freq"));
		host.run(2500);
		assertEquals(0, JNILIB.isSafemodeFree());
	}
}
