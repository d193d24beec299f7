package com.obmedor.CpuMaster.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obmedor.CpuMaster.CpuMaster;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The update check the tab host starts, against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	Host host;

	@Before
	public void boot() {
		host = new Host();
		// updateThread is static; it is cleared so a value left by an earlier test does not affect
		// the wait in start.
		ActionLauncher.updateThread = null;
	}

	void start(String served) throws Exception {
		Files.write(Paths.get("target/www/newversion/update_CpuMasterFree.xml"), ("<info><updateinfo><version>"
				+ served + "</version><url>http://update.vendor.example/a.apk</url></updateinfo></info>").getBytes());
		host.app.startActivity(new Intent(host.app, CpuMaster.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		// At most 200 rounds of 50 ms; the final run(0) lets the check's results reach the screen.
		for (int i = 0; i < 200 && ActionLauncher.updateThread != null; i++)
			host.run(50);
		host.run(0);
	}

	@Test
	public void offersANewerVersionOnly() throws Exception {
		start("1.0.1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version v1.0.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(0);
		// The positive button opens the app's store page.
		assertEquals("market://details?id=com.obmedor.CpuMasterFree", host.outside.get(0).getDataString());
		// The file was fetched over TLS.
		assertTrue(StubServer.requests().contains("GET /newversion/update_CpuMasterFree.xml (TLS)"));

		// reset clears the recorded dialog so the null check below sees only the second run.
		ShadowAlertDialog.reset();
		start("1.0.0");
		// 1.0.0 equals the installed version, so a toast appears and no dialog.
		assertEquals("Up to date", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutNetworkSaysSo() throws Exception {
		shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start("2.0");
		assertEquals("No network: update check skipped", ShadowToast.getTextOfLatestToast());
		// With no active network, no request reaches the server at all.
		assertTrue(StubServer.requests().isEmpty());
	}

	@Test
	public void comparesVersionsPartByPart() {
		VersionInfo v = new VersionInfo();
		v.version = "1.0.10";
		assertTrue(v.isNewerThan("1.0.9"));
		assertTrue(v.isNewerThan("1"));
		assertFalse(v.isNewerThan("1.0.10.0"));
		assertFalse(v.isNewerThan("1.1"));
		assertFalse(v.isNewerThan("2.0.0"));
		v.version = "beta";
		assertFalse(v.isNewerThan("1.0"));
	}
}
