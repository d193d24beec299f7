/*
 * Tests the CN banner on ProfileActivity, a TutuAdView. It is checked against the server's ad list
 * and the day's cache file, which is named by date with an .ad suffix. The tests cover fetching
 * and caching, rotation, what each click does, and how parseAdData keeps only one cache file per
 * day. banner() opens the activity and waits until the view has parsed its ads; text() reads what
 * the view shows.
 */
package com.obmedor.adtutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.obmedor.CpuMaster.ProfileActivity;
import com.obmedor.CpuMasterFree.R;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

/** The CN banner, a TutuAdView, against the stand-in ad service. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	/**
	 * One ad with a single text line, used both as parse input and as the expected cache content.
	 */
	static final String ONE_AD = "<AdList><AdInfo advmode=\"1\" code=\"C1\" detail=\"\"><v>Cached ad</v></AdInfo></AdList>";
	Host host;
	File today;

	@Before
	public void boot() {
		// Set before any activity starts, so the CN banner layout is the one chosen.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		host = new Host();
		today = new File(host.app.getFilesDir(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".ad");
	}

	TutuAdView banner() {
		host.app.startActivity(new Intent(host.app, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		// The banner is the first child of linearAd.
		TutuAdView v = (TutuAdView) ((ViewGroup) host.top().findViewById(R.id.linearAd)).getChildAt(0);
		// Up to 200 steps of 50 ms for the view to parse its ad data.
		for (int i = 0; i < 200 && v.adTexts == null; i++)
			host.run(50);
		return v;
	}

	String text(TutuAdView v) {
		// The current ad's text at that ad's current text index.
		return v.adTexts[v.currentIndex][v.textIndexes[v.currentIndex]];
	}

	@Test
	public void showsCachesRotatesAndReportsHits() throws Exception {
		TutuAdView v = banner();
		// The request carries the view's measured size, so the banner is laid out before it
		// fetches.
		assertTrue(StubServer.requests().get(0).startsWith("GET /index/softer/sdk/getAdv/sid/YOUR_TUTU_AD_ID/w/"
				+ v.getWidth() + "/h/" + v.getHeight() + "/id/"));
		assertTrue(v.getHeight() > 0 && v.getWidth() > 0);
		assertTrue(new String(Files.readAllBytes(today.toPath())).contains("A1003"));
		assertEquals("First ad line one", text(v));
		// Clicking the first ad shows its detail in a dialog and reports a hit to the server.
		v.performClick();
		for (int i = 0; i < 200 && StubServer.hits().isEmpty(); i++)
			host.run(50);
		assertEquals("Ad one detail text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 16 s of looper time is enough for the banner to rotate to the second ad, with its image
		// loaded.
		host.run(16000);
		assertEquals("Second ad", text(v));
		assertNotNull(v.adImages[1]);
		// The second ad opens the hitAdv address in another app instead, so only A1001 is recorded
		// as a hit.
		v.performClick();
		host.run(500);
		assertEquals("http://ads.example/index/softer/sdk/hitAdv/id/A1002", host.outside.get(0).getDataString());
		assertEquals(Arrays.asList("A1001"), StubServer.hits());
	}

	@Test
	public void showsAnAdWithNoTextAndIgnoresATapBeforeAnAdIsChosen() throws Exception {
		// An ad with no text element shows an empty string.
		Files.write(today.toPath(), "<AdList><AdInfo advmode=\"1\" code=\"C2\" detail=\"\"></AdInfo></AdList>".getBytes());
		assertEquals("", text(banner()));
		// This view has only been through parseAdData and was never shown, so a tap on it opens
		// nothing.
		TutuAdView parsed = new TutuAdView(host.app);
		assertTrue(TutuAdView.parseAdData(parsed, ONE_AD.getBytes()));
		parsed.onClick(parsed);
		assertTrue(host.outside.isEmpty());
	}

	@Test
	public void keepsOneCacheFilePerDay() throws Exception {
		File old = new File(host.app.getFilesDir(), "20000101.ad"), other = new File(host.app.getFilesDir(), "notes.txt");
		Files.write(old.toPath(), new byte[0]);
		Files.write(other.toPath(), new byte[0]);
		// Parsing deletes the other day's .ad file but leaves files without that suffix.
		assertTrue(TutuAdView.parseAdData(new TutuAdView(host.app), ONE_AD.getBytes()));
		assertTrue(TutuAdView.parseAdData(new TutuAdView(host.app), "<AdList><AdInfo><v>x</v></AdInfo></AdList>".getBytes()));
		assertFalse(old.exists());
		assertTrue(other.exists());
		// The second parse of the day leaves the first one's content in place.
		assertEquals(ONE_AD, new String(Files.readAllBytes(today.toPath())));
		assertEquals("Cached ad", text(banner()));
		// With today's file present, the banner shows the cached ad and sends no request.
		assertTrue(StubServer.requests().isEmpty());
	}
}
