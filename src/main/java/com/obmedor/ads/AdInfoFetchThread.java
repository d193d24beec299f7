/*
 * Waits on a background thread until the AdView has a size, then builds the ad request URL from
 * the user id, that size and a hashed device id, and passes it to the view's cached-ad loader. The
 * device id is the first non-null of the device id, SIM serial, line number and Wi-Fi MAC, hashed
 * together with the user id.
 */
package com.obmedor.ads;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class AdInfoFetchThread extends Thread {
	final AdView view;

	AdInfoFetchThread(final AdView view)  {
		this.view = view;
	}

	@Override
	public void run()  {
		int w, h;
		// Polls every 500 ms because width and height stay 0 until layout. An interrupt ends the
		// thread without any request.
		while (true) {
			try {
				Thread.sleep(500);
			} catch (final InterruptedException e) {
				return;
			}
			w = view.getWidth();
			h = view.getHeight();
			if (h != 0 && w != 0)
				break;
		}
		if (view.sid != null) {
			String url = "http://adserver.example/index/softer/sdk/getAdv/sid/" + view.sid;
			url += "/w/" + w;
			url += "/h/" + h;
			final TelephonyManager telephonyManager = (TelephonyManager) view.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			url += "/id/";
			String tid = telephonyManager.getDeviceId();
			if (tid == null)
				tid = telephonyManager.getSimSerialNumber();
			if (tid == null)
				tid = telephonyManager.getLine1Number();
			if (tid == null) {
				final WifiManager wifiManager = (WifiManager) view.getContext().getSystemService(Context.WIFI_SERVICE);
				final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// Missing connection info gives the literal "Empty", and a null that is still left
				// becomes "Unknown" just below.
				if (wifiInfo == null)
					tid = "Empty";
				else
					tid = wifiInfo.getMacAddress();
			}

			try {
				if (tid == null)
					tid = "Unknown";
				final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.update(view.sid.getBytes());
				messageDigest.update(tid.getBytes());
				final byte[] bytes = messageDigest.digest();
				final StringBuffer sb = new StringBuffer();
				// Keeps only bytes 8 to 15 of the 16-byte MD5 digest as hex without zero padding,
				// so byte 0x0a becomes "a" and the id is 8 to 16 characters long.
				for (int i = 8; i < bytes.length && i < 16; i++) {
					final String str = Integer.toHexString(bytes[i] & 0xFF);
					sb.append(str);
				}
				tid = sb.toString();

			} catch (final NoSuchAlgorithmException e) {
				tid = "NoSuchAlgorith";
			}
			url += tid;
			url += AdView.versionSuffix;
			view.loadCachedAd(url);
		}
	}
}
