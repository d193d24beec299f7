/*
 * Drives the perflock screen and the preferences screen against Host's files. The perflock action
 * must load a module, seen in proc/modules, and report the outcome in a toast. A refused root
 * request must report failure instead. The boot checkbox must make the boot broadcast load the
 * module again. List preference choices must reach the running services. open starts an activity
 * and returns it, waitFor polls the host in 100 ms steps, and choose taps a preference row and
 * then an entry in its dialog.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The perflock screen, the boot choice it keeps, and the preferences screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	Host host;

	@Before
	public void start() {
		host = new Host();
	}

	<T extends Activity> T open(Class<T> cls) {
		host.app.startActivity(new Intent(host.app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		return host.activity(cls);
	}

	void waitFor(java.util.function.BooleanSupplier done) {
		// At most 100 rounds; it returns either way, so the assertions after it decide whether the
		// wait succeeded.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			host.run(100);
	}

	ListPreference choose(Preferences screen, int row, int item) {
		// row is the preference's list position and item the entry in its dialog; the preference
		// is read back from the same row afterwards.
		screen.getListView().performItemClick(null, row, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, item, 0);
		dialog.dismiss();
		host.run(0);
		return (ListPreference) screen.getListView().getItemAtPosition(row);
	}

	static boolean loaded() {
		return Host.read("proc/modules").contains("perflock_disable");
	}

	@Test
	public void perflockOkLoadsModule() {
		PerflockDisablerActivity screen = open(PerflockDisablerActivity.class);
		screen.okButton.performClick();
		assertTrue(screen.progressDialog.isShowing());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Perflock disabled", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.progressDialog.isShowing());
		assertTrue(loaded());
	}

	@Test
	public void perflockRefusedSaysSo() throws Exception {
		// The su_denied file under Host's root makes root requests fail.
		Host.phone("data/su_denied").createNewFile();
		open(PerflockDisablerActivity.class).okButton.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Could not disable perflock", ShadowToast.getTextOfLatestToast());
		assertFalse(loaded());
	}

	@Test
	public void bootChoiceKeptAcrossRestart() {
		// The other boot flags are turned off so the module loaded after the boot broadcast can
		// only come from the perflock choice.
		Settings.mainBoot = Settings.advBoot = Settings.advUVBoot = Settings.advSVSBoot = false;
		open(PerflockDisablerActivity.class).bootCheckBox.performClick();
		host.back();
		// Clearing the static flag after leaving the screen means the broadcast has to rely on the
		// stored choice, as after a restart.
		Settings.perflockBoot = false;
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(SettingsScreensTest::loaded);
		assertTrue(loaded());
	}

	@Test
	public void preferenceChangeReachesServices() {
		host.app.startService(new Intent("com.obmedor.CpuMasterFree.START_UPDATE", null, host.app, CMService.class));
		CMSafeService.start(host.app);
		host.run(0);
		Preferences screen = open(Preferences.class);
		// Three choices are made, then the screen is left and the checks below expect CMService's
		// interval, Widget.tempUnitMode and CMSafeService.safeModeTime to have changed.
		assertEquals("\u00b0C", choose(screen, 1, 1).getSummary());
		choose(screen, 2, 2);
		choose(screen, 7, 0);
		host.back();
		host.run(200);
		assertEquals(30000, host.service(CMService.class).updateInterval);
		assertEquals(1, Widget.tempUnitMode);
		assertEquals(60, CMSafeService.safeModeTime);
	}
}
