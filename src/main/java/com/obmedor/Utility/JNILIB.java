/*
 * Limits a start report to one upload per local calendar day, tracked with two keys in the default
 * shared preferences. It also declares the native URL and payload builders that DataUploadThread
 * calls. The static initializer loads the native library when the class is initialised, before any
 * of its methods run.
 */
package com.obmedor.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

public class JNILIB {
    public static void reportDailyStart(Context ctx) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            // DateFormat uses the device's default time zone, so the once-a-day check rolls over
            // at local midnight.
            String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
            // The first-ever call sends type 0 and writes "last_start", so no other upload is sent
            // that day.
            if (prefs.getBoolean("frist_start", true)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("frist_start", false);
                editor.putString("last_start", today);
                editor.commit();
                launchUpload(ctx, 0);
                return;
            }
            // If the stored date equals today's string, nothing is sent; any other stored value,
            // including the empty default, leads to a type 1 upload.
            String lastUpload = prefs.getString("last_start", "");
            if (lastUpload.equals(today)) {
                return;
            }
            // The date is stored right after the thread starts, without waiting for the post, so a
            // failed upload is not retried on the same day.
            launchUpload(ctx, 1);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_start", today);
            editor.commit();
        } catch (Exception e) {
        }
    }

    private static void launchUpload(Context ctx, int uploadType) {
        new DataUploadThread(ctx, uploadType).start();
    }

    static {
        System.loadLibrary("cpuMaster");
    }

    static native String getURI();

    static native String getData(Object context, String oemId, String softId, int versionCode, int uploadType);
}
