/*
 * Checks the daily usage report against what the server records and the "last_start" preference.
 * The report is triggered either by opening CMinActivity or by calling JNILIB.reportDailyStart
 * directly. One test covers a first start and a repeat start on the same day. The other covers a
 * start on a new day, both online and with no active network.
 */
package com.obmedor.Utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.obmedor.CpuMaster.CMinActivity;

import host.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The daily usage upload CMinActivity starts, against the stand-in upload server. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	Host host;
	SharedPreferences prefs;

	@Before
	public void boot() {
		host = new Host();
		prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
	}

	/**
	 * Turns the looper in 50 ms steps until that many uploads are recorded or 100 steps pass, then
	 * 500 ms more, so an upload that should not happen still has time to show up.
	 */
	void waitFor(int uploads) {
		for (int i = 0; i < 100 && StubServer.uploads().size() < uploads; i++)
			host.run(50);
		host.run(500);
	}

	void startCMin() {
		// The flag is needed because the start comes from the application context, not an
		// activity.
		host.app.startActivity(new Intent(host.app, CMinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
	}

	@Test
	public void uploadsOnFirstStartThenOncePerDay() {
		startCMin();
		waitFor(1);
		startCMin();
		waitFor(2);
		// waitFor(2) runs out without a second upload, so the single type=0 entry shows the second
		// start on the same day sent nothing.
		assertEquals(Arrays.asList("oemid=1001;softid=2001;version=1;type=0"), StubServer.uploads());
	}

	@Test
	public void uploadsOnANewDayAndMarksItEvenOffline() {
		String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
		// Marks the app as started before, on an earlier day, so the call below sees a new day.
		prefs.edit().putBoolean("frist_start", false).putString("last_start", "2000-01-01").commit();
		JNILIB.reportDailyStart(host.app);
		waitFor(1);
		assertEquals(today, prefs.getString("last_start", ""));
		// Back to an earlier day, so the second call again sees a new day.
		prefs.edit().putString("last_start", "2000-01-01").commit();
		// From here the connectivity manager reports no active network.
		shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		JNILIB.reportDailyStart(host.app);
		waitFor(2);
		assertEquals(Arrays.asList("oemid=1001;softid=2001;version=1;type=1"), StubServer.uploads());
		assertEquals(today, prefs.getString("last_start", ""));
	}
}
