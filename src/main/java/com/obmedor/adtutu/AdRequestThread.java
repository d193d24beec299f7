/*
 * Builds the ad request URL on a background thread once the ad view has a non-zero width and
 * height, then hands it to TutuAdView.startAdRequest. The URL carries the site id, the measured
 * size, a hex string taken from an MD5 hash of the site id plus a device identifier, and the
 * version suffix. No request is made when the view has no site id.
 */
package com.obmedor.adtutu;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class AdRequestThread extends Thread {
    final TutuAdView adView;

    AdRequestThread(TutuAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        int width;
        int height;
        // Wait until the view has been laid out
        while (true) {
            try {
                sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            width = this.adView.getWidth();
            height = this.adView.getHeight();
            if (height != 0 && width != 0) {
                break;
            }
        }
        if (this.adView.siteId != null) {
            String url = "http://ads.example/index/softer/sdk/getAdv/sid/" + this.adView.siteId;
            url += "/w/";
            url += width;
            url += "/h/";
            url += height;
            TelephonyManager telephonyManager = (TelephonyManager) this.adView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The identifier falls back in this order: device id, then SIM serial, then line
            // number, then the Wi-Fi MAC address. "Empty" is used when there is no Wi-Fi info, and
            // "Unknown" when the MAC is null.
            String deviceId = telephonyManager.getDeviceId();
            url += "/id/";
            if (deviceId == null) {
                deviceId = telephonyManager.getSimSerialNumber();
            }
            if (deviceId == null) {
                deviceId = telephonyManager.getLine1Number();
            }
            if (deviceId == null) {
                WifiInfo info = ((WifiManager) this.adView.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (info == null) {
                    deviceId = "Empty";
                } else {
                    deviceId = info.getMacAddress();
                }
            }
            try {
                if (deviceId == null) {
                    deviceId = "Unknown";
                }
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(this.adView.siteId.getBytes());
                messageDigest.update(deviceId.getBytes());
                byte[] digest = messageDigest.digest();
                StringBuffer hexStr = new StringBuffer();
                // Only digest bytes 8 to 15 are used, and toHexString drops leading zeros. For
                // example, 0x0A appends "a" and 0xFF appends "ff", so the appended string is 8 to
                // 16 characters long.
                for (int i = 8; i < digest.length && i < 16; i++) {
                    hexStr.append(Integer.toHexString(digest[i] & 255));
                }
                url += hexStr;
            } catch (NoSuchAlgorithmException e) {
                url += "NoSuchAlgorith";
            }
            url += TutuAdView.versionSuffix;
            TutuAdView.startAdRequest(this.adView, url);
        }
    }
}
