/*
 * Static entry points for the update check and for opening related apps. checkForUpdate starts one
 * UpdateThread at a time while a network is connected, storing the context and current version
 * name in static fields that UpdateThread, UpdateHandler and UpdateClickListener read later; the
 * thread clears updateThread when it ends. Each launch method first starts a fixed component by
 * explicit name, falls back to a market: store page, then to a web page, and ignores a failure of
 * the last attempt.
 */
package com.obmedor.CpuMaster.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.obmedor.CpuMasterFree.R;

public final class ActionLauncher {
	/**
	 * Non-null while a check runs, which blocks a second concurrent check; UpdateThread sets it
	 * back to null at its end.
	 */
	static UpdateThread updateThread = null;
	static Context appContext = null;
	static VersionInfo latestVersion = null;
	/**
	 * Replaced by the package's versionName on each check; "1" remains if that lookup fails.
	 */
	static String currentVersion = "1";
	/**
	 * Created when the class loads, so it binds to the looper of the thread that first uses
	 * ActionLauncher; UpdateThread posts its result codes here.
	 */
	static Handler updateHandler = new UpdateHandler();

	public static void checkForUpdate(final Context appContext) {
		// A null context or a check already in progress makes the call do nothing.
		if ((updateThread == null) && (appContext != null)) {
			try {
				final NetworkInfo activeNetwork = ((ConnectivityManager) appContext
						.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				
				// Without a connected active network only a toast is shown and no thread starts.
				if ((activeNetwork != null) && (activeNetwork.isConnected())) {
					ActionLauncher.appContext = appContext;
					updateThread = new UpdateThread();
					updateThread.start();
					
					currentVersion = appContext
							.getPackageManager()
							.getPackageInfo(appContext.getPackageName(), 0).versionName;
					
					Toast.makeText(appContext,
							appContext.getString(R.string.check_update),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(appContext,
							appContext.getString(R.string.update_network),
							Toast.LENGTH_SHORT).show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				
			}
		}
	}

	public static void launchBenchmark(final Context context) {
		try {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			// SINGLE_TOP reuses an instance already on top instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName("com.obmedor.ABenchMark",
					"com.obmedor.ABenchMark.ABenchMarkStart"));
			context.startActivity(intent);
		} catch (Exception e1) {
			// Starting the explicit component throws when that app is not installed, which moves
			// on to its store page.
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.obmedor.ABenchMark"));
				context.startActivity(intent);
			} catch (Exception e2) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.vendor-home.example/")));
				} catch (Exception e3) {

				}
			}
		}
	}

	public static void launchCpuMaster(final Context context) {
		try {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName("com.obmedor.CpuMaster",
					"com.obmedor.CpuMaster.LoadingActivity"));
			context.startActivity(intent);
		} catch (Exception e1) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.obmedor.CpuMaster"));
				context.startActivity(intent);
			} catch (Exception e2) {
				try {
					final Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id=com.obmedor.CpuMaster"));
					context.startActivity(intent);
				} catch (Exception e3) {
					
				}
			}
		}
	}

	public static void launchPowerSaver(final Context context) {
		try {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName("com.obmedor.powersaver",
					"com.obmedor.powersaver.PowerSaverActivity"));
			context.startActivity(intent);
		} catch (Exception e1) {
			try {
				final String language = context.getResources()
						.getConfiguration().locale.getLanguage();

				// A Chinese locale gets one store listing and every other language another.
				if ((language != null) && (language.equalsIgnoreCase("zh"))) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.obmedor.powersaver")));
				} else {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.obmedor.pro.batterysaverpro")));
				}
			} catch (Exception e2) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.vendor.example/soft/powersaver.apk")));
				} catch (Exception e3) {

				}
			}
		}
	}
}
