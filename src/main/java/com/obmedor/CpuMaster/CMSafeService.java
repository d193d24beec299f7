/*
 * Runs a countdown service around a native safe-mode flag. start sets the flag through JNILIB and
 * sends the SET action. Each SET cancels any running SafeModeTimer and starts a fresh one, CLEAN
 * cancels it and stops the service, and onDestroy clears the flag. safeModeTime is loaded from
 * preferences when the service is created.
 */
package com.obmedor.CpuMaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class CMSafeService extends Service {

	/**
	 * Static, so a value loaded from preferences outlives the service instance; a non-numeric
	 * preference leaves it unchanged.
	 */
	static int safeModeTime = 180;
	private SafeModeTimer timer = null;
	private final SafeServiceStub binder = new SafeModeTimeLoader(this);
	Context context = null;

	public static void start(Context context) {
		try {
			JNILIB.setSafemodeFree();
			context.startService(new Intent("com.obmedor.CpuMaster.CMSAFE_ACTION_SET", null, context,
					CMSafeService.class));
		} catch (Exception ignored) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			context = getApplicationContext();
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			safeModeTime = Integer.valueOf(settings.getString(
					"key_safemode_time", "180"));
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			JNILIB.cleanSafemodeFree();
			context = null;
		} catch (Exception ignored) {
		}

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		try {
			// A null intent or action throws here, and the start is ignored.
			final String action = intent.getAction();

			if (action.equals("com.obmedor.CpuMaster.CMSAFE_ACTION_SET")) {
				if (timer != null) {
					timer.cancel();
				}
				timer = new SafeModeTimer(this);
				timer.start();
			} else if (action.equals("com.obmedor.CpuMaster.CMSAFE_ACTION_CLEAN")) {
				if (timer != null) {
					timer.cancel();
				}
				stopSelf();
			}

		} catch (Exception ignored) {
		}
	}
}
