package com.obmedor.adtutu;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the ad request URL from the laid-out size, the site id and a hashed device id, then
 * starts the request.
 */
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
            // The result looks like ".../sid/<siteId>/w/480/h/75/id/<hex>/V/1".
            String url = new StringBuilder(String.valueOf("http://ads.example/index/softer/sdk/getAdv/sid/")).append(this.adView.siteId).toString();
            url = new StringBuilder(String.valueOf(url)).append("/w/").toString();
            url = new StringBuilder(String.valueOf(url)).append(String.valueOf(width)).toString();
            url = new StringBuilder(String.valueOf(url)).append("/h/").toString();
            url = new StringBuilder(String.valueOf(url)).append(String.valueOf(height)).toString();
            TelephonyManager tm = (TelephonyManager) this.adView.getContext().getSystemService("phone");
            String deviceId = tm.getDeviceId();
            url = new StringBuilder(String.valueOf(url)).append("/id/").toString();
            // The id falls back in order through device id, SIM serial, line number, then Wi-Fi
            // MAC. It becomes "Empty" when there is no Wi-Fi info and "Unknown" when all are null.
            if (deviceId == null) {
                deviceId = tm.getSimSerialNumber();
            }
            if (deviceId == null) {
                deviceId = tm.getLine1Number();
            }
            if (deviceId == null) {
                WifiInfo info = ((WifiManager) this.adView.getContext().getSystemService("wifi")).getConnectionInfo();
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
                // Only the MD5 of site id plus device id is sent, never the raw identifier.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(this.adView.siteId.getBytes());
                messageDigest.update(deviceId.getBytes());
                byte[] digest = messageDigest.digest();
                StringBuffer hexStr = new StringBuffer();
                int halfLen;
                // Digest bytes 8 to 15 are each written without zero padding, so the id part is 8
                // to 16 hex characters long.
                for (halfLen = 8; halfLen < digest.length && halfLen < 16; halfLen++) {
                    hexStr.append(Integer.toHexString(digest[halfLen] & 255));
                }
                url = new StringBuilder(String.valueOf(url)).append(hexStr).toString();
            } catch (NoSuchAlgorithmException e2) {
                url = new StringBuilder(String.valueOf(url)).append("NoSuchAlgorith").toString();
            }
            url = new StringBuilder(String.valueOf(url)).append(TutuAdView.versionSuffix).toString();
            TutuAdView.startAdRequest(this.adView, url);
        }
    }
}
