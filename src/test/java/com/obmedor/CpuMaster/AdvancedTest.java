/*
 * Drives AdvancedActivity under Robolectric and checks, through Host.read on the cpufreq and block
 * queue paths, what an apply writes and what lands in the "Setting" preferences. Each test opens
 * the screen fresh, with the scheduler cache cleared and the boot flag off.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import host.Host;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advanced screen: governor tunables, I/O scheduler, boot box and perflock button. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedTest {
	static final String CPU = "sys/devices/system/cpu/cpu0/cpufreq/";
	Host host;
	AdvancedActivity a;

	@Before
	public void start() throws Exception {
		host = new Host();
		// Clears the static scheduler cache by reflection, so no list is held over from an earlier
		// test.
		Field cache = CpuUtils.class.getDeclaredField("ioSchedulers");
		cache.setAccessible(true);
		cache.set(null, null);
		// Settings fields are static and outlive each test, so the boot flag is reset here.
		Settings.advBoot = false;
		host.app.startActivity(new Intent(host.app, AdvancedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		a = host.activity(AdvancedActivity.class);
	}

	void apply() {
		a.btnApply.performClick();
		// Polls in 100 ms steps, up to 100 times, because the apply runs on its own thread; the
		// assert fails if the button never comes back.
		for (int i = 0; i < 100 && !a.btnApply.isEnabled(); i++)
			host.run(100);
		assertTrue(a.btnApply.isEnabled());
	}

	SharedPreferences prefs() {
		return host.app.getSharedPreferences("Setting", 0);
	}

	@Test
	public void applyWritesTypedTunablesAndChosenScheduler() {
		// The ondemand range here is 10000 to 200000 us, so 60000 is within bounds; ondemand has
		// no down_threshold row.
		assertTrue(a.samplingRateLabel.getText().toString().contains("10000 us ~ 200000 us"));
		assertEquals(View.GONE, a.downThresholdLayout.getVisibility());
		assertEquals("cfq", a.ioSpinner.getSelectedItem());
		a.samplingRateEdit.setText("60000");
		a.upThresholdEdit.setText("85");
		a.ignoreNiceLoadEdit.setText("1");
		a.powersaveBiasEdit.setText("10");
		a.ioSpinner.setSelection(1);
		a.bootCheckBox.performClick();
		assertTrue(prefs().getBoolean("advBoot", false));
		apply();
		assertEquals("60000", Host.read(CPU + "ondemand/sampling_rate"));
		assertEquals("85", Host.read(CPU + "ondemand/up_threshold"));
		assertEquals("1", Host.read(CPU + "ondemand/ignore_nice_load"));
		assertEquals("10", Host.read(CPU + "ondemand/powersave_bias"));
		assertEquals("deadline", Host.read("sys/block/mmcblk0/queue/scheduler"));
		assertEquals(60000, prefs().getInt("samplingRate", 0));
		assertEquals(10, prefs().getInt("powersaveBias", 0));
		assertEquals("deadline", prefs().getString("ioScheduler", ""));
	}

	@Test
	public void badFieldsLeaveOnlyTheirFilesAlone() {
		// 5000 is below the 10000 minimum, and "8x" and "" both read as -1, so those three files
		// keep 50000, 90 and 0 while 20 is written.
		a.samplingRateEdit.setText("5000");
		a.upThresholdEdit.setText("8x");
		a.ignoreNiceLoadEdit.setText("");
		a.powersaveBiasEdit.setText("20");
		apply();
		assertEquals("50000", Host.read(CPU + "ondemand/sampling_rate"));
		assertEquals("90", Host.read(CPU + "ondemand/up_threshold"));
		assertEquals("0", Host.read(CPU + "ondemand/ignore_nice_load"));
		assertEquals("20", Host.read(CPU + "ondemand/powersave_bias"));
		// No scheduler was chosen, so the file still marks cfq as active.
		assertEquals("noop deadline [cfq]", Host.read("sys/block/mmcblk0/queue/scheduler"));
		// The live values are saved after the reload, so the untouched file's 90 is stored rather
		// than the rejected input.
		assertEquals(90, prefs().getInt("upThreshold", 0));
	}

	@Test
	public void resumingShowsTheNewGovernorsRows() {
		// Changes the governor on disk; opening the perflock screen and coming back makes the
		// screen resume and reread which rows apply.
		Host.write(CPU + "scaling_governor", "conservative");
		a.btnPerflock.performClick();
		host.run(0);
		assertTrue(host.top() instanceof PerflockDisablerActivity);
		host.back();
		assertSame(a, host.top());
		// Under conservative, freq_step shows and powersave_bias hides, and down_threshold reads
		// 20 from the file.
		assertEquals(View.VISIBLE, a.freqStepLayout.getVisibility());
		assertEquals(View.GONE, a.powersaveBiasLayout.getVisibility());
		assertEquals("20", a.downThresholdEdit.getText().toString());
		a.downThresholdEdit.setText("30");
		apply();
		assertEquals("30", Host.read(CPU + "conservative/down_threshold"));
		assertEquals(30, prefs().getInt("downThreshold", 0));

		Host.write(CPU + "scaling_governor", "interactive");
		a.btnPerflock.performClick();
		host.run(0);
		host.back();
		assertEquals(View.GONE, a.samplingRateLayout.getVisibility());
		a.minSampleRateEdit.setText("40000");
		apply();
		assertEquals("40000", Host.read(CPU + "interactive/min_sample_time"));
	}
}
