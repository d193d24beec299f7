/*
 * Follows start-up through Host.launch: the warning, the About screen, the tab host and the root
 * dialog. It checks what is remembered across launches (acceptance, the last version code) and
 * what the options menu opens. tap clicks a view on the top activity and returns the new top. tabs
 * starts CpuMaster directly. fourthTab reports which activity backs the fourth tab for the voltage
 * files currently under Host's root.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up: loading, the warning, the tab host with its fourth tab, About once, root and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartupScreensTest {
	Host host;

	@Before
	public void boot() {
		host = new Host();
	}

	Activity tap(int button) {
		host.top().findViewById(button).performClick();
		host.run(1000);
		return host.top();
	}

	CpuMaster tabs() {
		host.app.startActivity(new Intent(host.app, CpuMaster.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		return host.activity(CpuMaster.class);
	}

	@Test
	public void launcherWarnsOnceThenOpensTabsAndAboutOnce() {
		assertTrue(host.launch() instanceof WarningActivity);
		// On the first launch the warning comes first; accepting it leads to the About screen.
		assertTrue(tap(R.id.btn_accept) instanceof AboutActivity);
		host.back();
		CpuMaster m = (CpuMaster) host.top();
		// Back from About lands on the tab host with LoadingActivity already gone and no alert
		// shown, since root is granted.
		assertNull(host.activity(LoadingActivity.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, m.getTabWidget().getTabCount());
		assertEquals("CPU Tuner Free v1.0.0", ((TextView) m.findViewById(R.id.title_name)).getText().toString());
		m.finish();
		// The second launch skips both the warning and About and ends on the tab host.
		host.launch();
		host.run(1000);
		assertTrue(host.top() instanceof CpuMaster);
	}

	@Test
	public void backOrDeclineClosesAndTheWarningStays() {
		// declined is a static field that could carry over from another test, so it is reset
		// first.
		WarningActivity.declined = false;
		host.launch();
		host.back();
		assertNull(host.top());
		host.launch();
		// Declining leaves nothing on top; the warning was never accepted, so the next launch
		// shows it again.
		assertNull(tap(R.id.btn_decline));
		assertTrue(host.launch() instanceof WarningActivity);
	}

	@Test
	public void aboutShowsOncePerUpgradeAndNotAfterADowngrade() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
		// The stored version 1 is below package version 2, so About shows once and not on the next
		// start; a stored 3 above 2 shows nothing and is left at 3.
		prefs.edit().putInt("lastVersionCode", 1).commit();
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionCode = 2;
		tabs();
		assertTrue(host.top() instanceof AboutActivity);
		tabs();
		assertTrue(host.top() instanceof CpuMaster);
		prefs.edit().putInt("lastVersionCode", 3).commit();
		tabs();
		assertTrue(host.top() instanceof CpuMaster);
		assertEquals(3, prefs.getInt("lastVersionCode", 0));
	}

	@Test
	public void fourthTabIsUvElseSvsElseInfo() {
		String cpu = "sys/devices/system/cpu/cpu0/cpufreq/";
		// Both voltage tables present gives the UV screen; without UV_mV_table it is SVS; with
		// neither it is Info.
		assertEquals(AdvancedUVActivity.class, fourthTab());
		Host.phone(cpu + "UV_mV_table").delete();
		assertEquals(AdvancedSVSActivity.class, fourthTab());
		Host.phone(cpu + "vdd_levels").delete();
		assertEquals(InfoActivity.class, fourthTab());
	}

	Class<?> fourthTab() {
		CpuMaster m = tabs();
		assertEquals(4, m.getTabWidget().getTabCount());
		m.getTabHost().setCurrentTab(3);
		// Each tab host is finished so the next call starts one that reads the changed files.
		m.finish();
		return m.getLocalActivityManager().getCurrentActivity().getClass();
	}

	@Test
	public void withoutRootTheDialogOpensTheRootScreen() throws Exception {
		Host.phone("data/su_denied").createNewFile();
		host.launch();
		tap(R.id.btn_accept);
		// With root refused, the dialog shown after accepting opens the root screen from its
		// positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0);
		assertTrue(host.screen().contains("Root access not granted"));
	}

	@Test
	public void menuOpensSettingsAboutPerflockAndBenchmark() {
		CpuMaster m = tabs();
		Menu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		Class<?>[] shown = { Preferences.class, AboutActivity.class, PerflockDisablerActivity.class };
		for (int i = 0; i < 3; i++) {
			m.onOptionsItemSelected(menu.getItem(i));
			host.run(0);
			assertEquals(shown[i], host.top().getClass());
			host.top().finish();
		}
		// The fourth item leaves the app and is recorded in host.outside rather than shown on top.
		m.onOptionsItemSelected(menu.getItem(3));
		host.run(0);
		assertEquals("com.obmedor.ABenchMark", host.outside.get(0).getComponent().getPackageName());
		assertEquals(4, menu.size());
	}
}
