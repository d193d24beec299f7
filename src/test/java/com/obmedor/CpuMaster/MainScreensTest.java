/*
 * Drives the tab host and its tab screens, reading on-screen text and the files under Host's phone
 * root. It checks that screens show device values and that Apply, the sliders, the profile
 * broadcast and the buttons write or launch what they should. Each test gets its own Host. tab
 * opens CpuMaster once, backs out of whatever it shows on top, then switches tabs. start and click
 * return the activity left on top after letting the host run. Launches that leave the app are
 * collected in host.outside.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import java.lang.ref.WeakReference;

/** The tabs' screens (Main, Profile, Info), the profile broadcast and the widget's pop-up. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * Relative path of cpu0's cpufreq directory; file names are appended to it for Host.read and
	 * Host.write.
	 */
	static final String CPU = "sys/devices/system/cpu/cpu0/cpufreq/";
	Host host;

	@Before
	public void boot() {
		host = new Host();
	}

	@After
	public void noChecks() {
		// Turns strict activity resolution off after every test;
		// withOnlyAStoreTheButtonsOpenStorePages turns it on so that intents with no matching
		// activity fail.
		shadowOf(host.app).checkActivities(false);
	}

	Activity tab(int i) {
		// CpuMaster opens another screen over itself on start, such as the About screen, so
		// host.back returns to the tab host before it is used.
		if (host.activity(CpuMaster.class) == null) {
			start(CpuMaster.class);
			host.back();
		}
		CpuMaster m = host.activity(CpuMaster.class);
		m.getTabHost().setCurrentTab(i);
		host.run(0);
		// Tab screens are child activities held by the LocalActivityManager, so they are fetched
		// there rather than through host.top.
		return m.getLocalActivityManager().getCurrentActivity();
	}

	Activity start(Class<?> cls) {
		host.app.startActivity(new Intent(host.app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		return host.top();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	int widget() {
		// Places a WidgetMini so later steps can check that an apply also refreshed the
		// home-screen text.
		int id = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(WidgetMini.class, R.layout.widget_min);
		host.run(1000);
		return id;
	}

	String widgetText(int widget) {
		return text(shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget), R.id.widget_cpu);
	}

	Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		host.run(1500);
		return host.top();
	}

	@Test
	public void mainShowsTheCpuAndApplyWritesLimitsAndGovernor() {
		// The static boot flag is cleared so that the checkbox click at the end can only pass if
		// the click itself stored true under mainBoot.
		Settings.mainBoot = false;
		HomeActivity h = (HomeActivity) tab(0);
		View v = h.getWindow().getDecorView();
		// scaling_cur_freq holds 768000 kHz, shown as 768 MHz; the range comes from the defaults
		// 245760 and 998400, shown as 245.76 and 998.4.
		assertEquals("768 MHz", text(v, R.id.TextCPUSpeed));
		assertEquals("Governor: ondemand", text(v, R.id.TextScaling));
		assertEquals("245.76 MHz ~ 998.4 MHz", text(v, R.id.TextMaxMin));
		int widget = widget();
		Host.write(CPU + "scaling_cur_freq", "384000");
		host.run(1300);
		assertEquals("384 MHz", text(v, R.id.TextCPUSpeed));
		// Progress indexes the frequency list checked in DeviceTest: 1 is 384000 and 3 is 768000;
		// governor index 1 is conservative.
		h.seekBarMin.setProgress(1);
		h.seekBarMax.setProgress(3);
		h.governorSpinner.setSelection(1);
		click(h, R.id.btnMainApply);
		assertEquals("384000", Host.read(CPU + "scaling_min_freq"));
		assertEquals("768000", Host.read(CPU + "scaling_max_freq"));
		assertEquals("conservative", Host.read(CPU + "scaling_governor"));
		// The range line follows the applied limits without any broadcast, unlike a plain file
		// change.
		assertEquals("384 MHz ~ 768 MHz", text(v, R.id.TextMaxMin));
		assertEquals("384\nMHz", widgetText(widget));
		click(h, R.id.cbMainBoot);
		assertTrue(host.app.getSharedPreferences("Setting", 0).getBoolean("mainBoot", false));
	}

	@Test
	public void aClosedMainScreenAndItsBannerAreFreed() {
		// setup creates, starts and resumes the screen; the controller is then dropped so only the
		// weak reference points at the activity.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		WeakReference<HomeActivity> closed = new WeakReference<>(c.get());
		c.pause().stop().destroy();
		c = null;
		// Up to 20 rounds of running the host and collecting garbage give delayed work a chance to
		// drop its references before the check.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			host.run(100);
			System.gc();
		}
		assertNull(closed.get());
	}

	@Test
	public void slidersKeepMinUnderMaxAndRedOutsideTheDefaultRange() {
		HomeActivity h = (HomeActivity) tab(0);
		sliders(h.seekBarMax, h.seekBarMin, h);
		Activity c = click(start(CMinActivity.class), R.id.btn_accept);
		sliders(CMinActivity.seekBarMax, CMinActivity.seekBarMin, c);
	}

	/**
	 * Shared by the main screen and the CMinActivity pop-up, whose SeekBars are static fields; the
	 * steps assume both start with max at index 4 (998400).
	 */
	void sliders(SeekBar max, SeekBar min, Activity a) {
		TextView maxText = a.findViewById(R.id.SeekText01), minText = a.findViewById(R.id.SeekText02);
		// The minimum cannot pass the maximum's index: asking for 6 leaves 4 (998400), still white
		// because it lies inside the default range 245760 to 998400.
		min.setProgress(6);
		assertEquals(4, min.getProgress());
		assertEquals(Color.WHITE, minText.getCurrentTextColor());
		max.setProgress(6);
		min.setProgress(5);
		// Indexes 6 (1190400) and 5 (1113600) both lie above the default maximum 998400, so both
		// labels turn red.
		assertEquals(Color.RED, maxText.getCurrentTextColor());
		assertEquals(Color.RED, minText.getCurrentTextColor());
		max.setProgress(1);
		// Lowering the maximum below the minimum stops at the minimum's index 5, shown as 1113.6
		// MHz.
		assertEquals(5, max.getProgress());
		assertEquals("1113.6 MHz", maxText.getText().toString());
		min.setProgress(0);
		max.setProgress(2);
		assertEquals(Color.WHITE, maxText.getCurrentTextColor());
		// With the minimum at 0, index 2 is allowed; 576000 kHz is inside the default range, so
		// the label is white again.
		assertEquals("576 MHz", maxText.getText().toString());
	}

	@Test
	public void onlyTheProfileBroadcastMakesMainReloadItsLimits() {
		View v = tab(0).getWindow().getDecorView();
		Host.write(CPU + "scaling_max_freq", "768000");
		host.run(1300);
		// A changed file alone leaves the shown range as it was; only the CMPROFILE_ACTION_CHANGE
		// broadcast makes the screen read the limits again.
		assertEquals("245.76 MHz ~ 998.4 MHz", text(v, R.id.TextMaxMin));
		host.app.sendBroadcast(new Intent("com.obmedor.CpuMasterFree.CMPROFILE_ACTION_CHANGE"));
		host.run(1300);
		assertEquals("245.76 MHz ~ 768 MHz", text(v, R.id.TextMaxMin));
	}

	@Test
	public void profileButtonsOpenPowerSaverAndTheFullApp() {
		// Each button is looked up on a freshly fetched Profile tab; every tap leaves the app, so
		// three launches are expected in host.outside.
		for (int id : new int[] { R.id.btn_powersaver, R.id.button_get, R.id.get_layout }) {
			tab(1).findViewById(id).performClick();
			host.run(0);
		}
		assertEquals(3, host.outside.size());
		assertEquals("com.obmedor.powersaver", host.outside.get(0).getComponent().getPackageName());
		assertEquals("com.obmedor.CpuMaster/.LoadingActivity", host.outside.get(2).getComponent().flattenToShortString());
	}

	@Test
	public void withOnlyAStoreTheButtonsOpenStorePages() {
		// Registers an activity that only handles VIEW intents with the market scheme; with strict
		// checking on, the only launches that can resolve are store-page URIs, which are compared
		// in tap order.
		ComponentName store = new ComponentName("store", "store.Store");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(store, filter);
		shadowOf(host.app).checkActivities(true);
		click(tab(0), R.id.btn_benchmark);
		click(tab(1), R.id.btn_powersaver);
		click(tab(1), R.id.button_get);
		StringBuilder pages = new StringBuilder();
		for (Intent i : host.outside)
			pages.append(i.getData()).append(' ');
		assertEquals("market://details?id=com.obmedor.ABenchMark market://details?id=com.obmedor.pro.batterysaverpro "
				+ "market://details?id=com.obmedor.CpuMaster ", pages.toString());
	}

	@Test
	public void infoShowsKernelAndBatteryEveryThreeSecondsAndOpensRoot() {
		// Deleting both voltage tables makes the fourth tab the Info screen, as
		// fourthTabIsUvElseSvsElseInfo in StartupScreensTest shows.
		Host.phone(CPU + "UV_mV_table").delete();
		Host.phone(CPU + "vdd_levels").delete();
		Activity info = tab(3);
		String shown = text(info.getWindow().getDecorView(), R.id.textInfo);
		assertTrue(shown.contains(Host.read("proc/version")));
		// 31.5 °C converts to 88.7 °F (31.5 × 1.8 + 32).
		assertTrue(shown.contains("Battery temperature : 31.5°C (88.7°F)\nBattery level : 80%"));
		Host.write("sys/class/power_supply/battery/capacity", "55");
		// The new capacity must appear after 3.5 seconds, just over the three-second refresh.
		host.run(3500);
		assertTrue(text(info.getWindow().getDecorView(), R.id.textInfo).contains(": 55%"));
		click(info, R.id.btn_root);
		assertTrue(host.screen().contains("Root access granted"));
	}

	@Test
	public void popupWarnsOnceAppliesLimitsAndMainPicksThemUp() {
		View v = tab(0).getWindow().getDecorView();
		// Declining closes the pop-up and leaves at least one upload recorded by StubServer.
		click(start(CMinActivity.class), R.id.btn_decline);
		assertNull(host.activity(CMinActivity.class));
		assertFalse(StubServer.uploads().isEmpty());
		CMinActivity c = (CMinActivity) click(start(CMinActivity.class), R.id.btn_accept);
		CMinActivity.seekBarMax.setProgress(3);
		CMinActivity.seekBarMin.setProgress(1);
		int widget = widget();
		Host.write(CPU + "scaling_cur_freq", "576000");
		click(c, R.id.button_apply);
		// scaling_cur_freq was set to 576000 just before Apply, and the widget shows that value
		// afterwards.
		assertEquals("576\nMHz", widgetText(widget));
		assertEquals("384000", Host.read(CPU + "scaling_min_freq"));
		assertEquals("768000", Host.read(CPU + "scaling_max_freq"));
		assertEquals("CPU Tuner: frequency changed", ShadowToast.getTextOfLatestToast());
		Activity tabs = host.top();
		assertTrue(tabs instanceof CpuMaster);
		assertEquals("384 MHz ~ 768 MHz", text(v, R.id.TextMaxMin));
		Activity more = click(start(CMinActivity.class), R.id.button_more);
		// button_more brings up a CpuMaster instance different from the tab host already running.
		assertTrue(more instanceof CpuMaster && more != tabs);
	}
}
