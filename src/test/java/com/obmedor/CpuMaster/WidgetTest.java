/*
 * Places the four widget kinds in the shadow widget manager and checks their text as CMService
 * refreshes them from files under Host's root and from battery broadcasts. Setup stores a
 * one-second update frequency and temperature type 2, marks CMService running and resets the
 * static Widget.tempUnitMode, so no test inherits another's state. Tests let time pass with
 * host.run, send screen on and off broadcasts, or call Widget.updateAll directly to check
 * formatting.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets and CMService, which refreshes them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Host host;
	ShadowAppWidgetManager awm;

	@Before
	public void boot() {
		host = new Host();
		awm = shadowOf(AppWidgetManager.getInstance(host.app));
		PreferenceManager.getDefaultSharedPreferences(host.app).edit()
				.putString("widght_update_frequency", "1").putString("widght_temp_type", "2").commit();
		// running and tempUnitMode are static and would otherwise keep values set by earlier
		// tests.
		CMService.running = true;
		Widget.tempUnitMode = 0;
	}

	String text(int id, int view) {
		return ((TextView) awm.getViewFor(id).findViewById(view)).getText().toString();
	}

	void send(String action) {
		host.app.sendBroadcast(new Intent(action));
		host.run(0);
	}

	static void freq(String khz) {
		Host.write("sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", khz);
	}

	@Test
	public void placedWidgetsShowFrequencyTemperatureAndLevel() {
		int w = awm.createWidget(Widget.class, R.layout.widget);
		int m = awm.createWidget(WidgetMini.class, R.layout.widget_min);
		int t = awm.createWidget(WidgetTemp.class, R.layout.widget_temp);
		int l = awm.createWidget(WidgetLevel.class, R.layout.widget_level);
		host.run(0);
		assertNotNull(host.service(CMService.class));
		assertEquals("768\nMHz", text(w, R.id.widget_cpu));
		// 31.5 °C from the battery is shown as 88.7 °F.
		assertEquals("88.7\n°F", text(w, R.id.widget_battery_temp));
		assertEquals("80%\nDischarging", text(w, R.id.widget_battery_level));
		assertEquals("768\nMHz", text(m, R.id.widget_cpu));
		assertEquals("88.7\n°F", text(t, R.id.widget_battery_temp));
		assertEquals("80%\nDischarging", text(l, R.id.widget_battery_level));
	}

	@Test
	public void refreshesEachIntervalWhileTheScreenIsOn() {
		int m = awm.createWidget(WidgetMini.class, R.layout.widget_min);
		host.run(0);
		freq("998400");
		host.run(1100);
		// With a one-second interval, the new frequency shows 1100 ms later.
		assertEquals("998.4\nMHz", text(m, R.id.widget_cpu));
		send(Intent.ACTION_SCREEN_OFF);
		freq("576000");
		host.run(1500);
		// While the screen is off no refresh happens, so the old 998.4 stays.
		assertEquals("998.4\nMHz", text(m, R.id.widget_cpu));
		send(Intent.ACTION_SCREEN_ON);
		// Turning the screen on refreshes at once, picking up 576000.
		assertEquals("576\nMHz", text(m, R.id.widget_cpu));
		host.run(500);
		send(Intent.ACTION_SCREEN_OFF);
		send(Intent.ACTION_SCREEN_ON);
		freq("768000");
		host.run(700);
		// Toggling the screen restarts the schedule: 700 ms after screen-on the old text remains,
		// and by 1100 ms the new value shows.
		assertEquals("576\nMHz", text(m, R.id.widget_cpu));
		host.run(400);
		assertEquals("768\nMHz", text(m, R.id.widget_cpu));
	}

	@Test
	public void periodicRefreshStartsWhenTheRootCheckEndsLate() {
		// WidgetRefreshThread's one-off battery receiver comes while CMService's first refreshes run.
		Host.write("data/su_delay", "0.5");
		int w = awm.createWidget(Widget.class, R.layout.widget);
		host.run(0);
		freq("998400");
		host.run(1100);
		// The first refresh must still happen on schedule, although the root check ends 0.5 later.
		assertEquals("998.4\nMHz", text(w, R.id.widget_cpu));
	}

	@Test
	public void removingTheLastWidgetStopsTheService() {
		int l = awm.createWidget(WidgetLevel.class, R.layout.widget_level);
		int m = awm.createWidget(WidgetMini.class, R.layout.widget_min);
		host.run(0);
		host.removeWidget(m);
		// The service keeps running while one widget is still placed.
		assertNotNull(host.service(CMService.class));
		host.removeWidget(l);
		assertNull(host.service(CMService.class));
	}

	@Test
	public void clickOpensCMinActivity() {
		int m = awm.createWidget(WidgetMini.class, R.layout.widget_min);
		host.run(0);
		awm.getViewFor(m).findViewById(R.id.widget_all).performClick();
		host.run(0);
		assertNotNull(host.activity(CMinActivity.class));
	}

	@Test
	public void frequencyText() {
		int m = awm.createWidget(WidgetMini.class, R.layout.widget_min);
		// Each case gives scaling_cur_freq, cpuinfo_cur_freq and the expected text. 1234567 kHz
		// becomes 1234.567 MHz and is shown rounded to 1234.57. When scaling_cur_freq is 0,
		// cpuinfo_cur_freq's 576000 is shown.
		String[][] cases = { { "1593600", "0", "1593.6\nMHz" }, { "1234567", "0", "1234.57\nMHz" },
				{ "0", "576000", "576\nMHz" } };
		for (String[] c : cases) {
			freq(c[0]);
			Host.write("sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq", c[1]);
			Widget.updateAll(host.app, -1, -1, -1, -1);
			assertEquals(c[2], text(m, R.id.widget_cpu));
		}
	}

	@Test
	public void temperatureTextPerUnitMode() {
		int t = awm.createWidget(WidgetTemp.class, R.layout.widget_temp);
		// Mode 0 shows both units, mode 1 Celsius only, mode 2 Fahrenheit only.
		String[] texts = { "31.5°C\n88.7°F", "31.5\n°C", "88.7\n°F" };
		for (int mode = 0; mode < 3; mode++) {
			Widget.tempUnitMode = mode;
			Widget.updateAll(host.app, -1, -1, 0, -1);
			assertEquals(texts[mode], text(t, R.id.widget_battery_temp));
		}
	}

	@Test
	public void levelTextShowsChargeStateAndDockLevel() {
		int l = awm.createWidget(WidgetLevel.class, R.layout.widget_level);
		host.run(0);
		// Texts are indexed by the status code passed: 2 shows Charging, 4 Discharging, 5 Charged,
		// and 1 an empty text.
		String[] texts = { "", "80%", "80%\nCharging", "", "80%\nDischarging", "80%\nCharged" };
		for (int status : new int[] { 2, 5, 4, 1 }) {
			host.battery(50, 315, status);
			host.run(1100);
			assertEquals(texts[status], text(l, R.id.widget_battery_level));
		}
		host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
				.putExtra("status", 2).putExtra("dock_status", 2).putExtra("dock_level", 60));
		host.run(1100);
		// A dock level in the battery broadcast is appended after the main level.
		assertEquals("80% 60%\nCharging", text(l, R.id.widget_battery_level));
		ImageView icon = awm.getViewFor(l).findViewById(R.id.widget_battery_img);
		assertEquals(R.drawable.battery3, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
