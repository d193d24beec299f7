/*
 * Keeps home-screen widgets refreshed while the service runs. onCreate loads the temperature unit
 * and update interval from preferences and starts WidgetRefreshThread. The START_UPDATE action
 * registers a screen on/off receiver and starts the ScreenUpdater schedule, while STOP_UPDATE
 * stops the service only once no widgets remain. Battery and screen receivers are replaced rather
 * than stacked, and onDestroy cancels updates and unregisters them.
 */
package com.obmedor.CpuMaster;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class CMService extends Service {
	Handler handler = null;
	ScreenUpdater updater = null;
	static boolean running = true;
	private BroadcastReceiver screenReceiver = null;
	BatteryReceiver batteryReceiver = null;
	/**
	 * Held in milliseconds; the preference stores seconds, so "10" gives 10000.
	 */
	int updateInterval = 10 * 1000;
	Context context = null;
	private final CpuServiceStub binder = new WidgetSettingsLoader(this);

	// replaces any registered battery receiver with a new one
	static void registerBatteryReceiver(CMService service, boolean enabled) {
		// Unregistering is tried on its own so that a failure there, such as a receiver that was
		// never registered, does not stop the new one from being registered.
		try {
			if (service.batteryReceiver != null) {
				service.unregisterReceiver(service.batteryReceiver);
			}
		} catch (Exception ignored) {
		}
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			service.batteryReceiver = new BatteryReceiver(service);
			service.batteryReceiver.setActive(enabled);
			service.registerReceiver(service.batteryReceiver, filter);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Scans at most 100 running services and returns true only when one belongs to this package
	 * and has exactly this class name; any failure counts as not running.
	 */
	public static boolean isServiceRunning(Context ctx) {
		try {
			ActivityManager manager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) manager
					.getRunningServices(100);
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getPackageName()
						.equals(ctx.getPackageName())) {
					if (serviceList.get(i).service.getClassName()
							.equals("com.obmedor.CpuMaster.CMService")) {
						return true;
					}
				}
			}
		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * The updater is created once and reused, so repeated START_UPDATE actions reschedule the same
	 * ScreenUpdater.
	 */
	final void startUpdates() {
		try {
			if (updater == null) {
				updater = new ScreenUpdater(this);
			}

			Widget.updateAll(getApplicationContext(), 0, -1, 0, -1);

			updater.scheduleUpdate();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Only drops the reference; it does not unregister the receiver.
	 */
	static void clearBatteryReceiver(CMService service) {
		service.batteryReceiver = null;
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
			// If either preference fails to parse as an integer, the block ends, so updateInterval
			// keeps its default and WidgetRefreshThread is not started.
			Widget.tempUnitMode = Integer.valueOf(settings.getString(
					"widght_temp_type", "0"));

			updateInterval = Integer.valueOf(
					settings.getString("widght_update_frequency", "10"))
					.intValue() * 1000;

			new WidgetRefreshThread(this).start();
		} catch (Exception ignored) {
		}

	}

	@Override
	public void onDestroy() {
		try {
			if (handler != null) {
				handler.removeCallbacks(updater);
			}
			if (updater != null) {
				updater.cancelUpdate();
			}

			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}

			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}

			super.onDestroy();
		} catch (Exception ignored) {
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {

			final String action = intent.getAction();

			if (action.equals("com.obmedor.CpuMasterFree.START_UPDATE")) {
				try {
					// The old screen receiver is dropped first so that repeated START_UPDATE
					// actions leave only one registered.
					if (screenReceiver != null) {
						unregisterReceiver(screenReceiver);
					}
				} catch (Exception ignored) {
				}
				try {
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_SCREEN_ON);
					filter.addAction(Intent.ACTION_SCREEN_OFF);
					screenReceiver = new ScreenReceiver(this);
					this.registerReceiver(screenReceiver, filter);
				} catch (Exception ignored) {
				}
				startUpdates();
			} else if (action.equals("com.obmedor.CpuMasterFree.STOP_UPDATE")) {
				// The service keeps running while any widget remains.
				if (Widget.countWidgets(getApplicationContext()) <= 0) {
					stopSelf();
				}
			}
		} catch (Exception ignored) {
		}
	}
}
