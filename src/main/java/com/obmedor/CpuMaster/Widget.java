/*
 * Home screen widget provider that also renders all four widget kinds. updateAll is the shared
 * entry: it counts placed instances of Widget, WidgetMini, WidgetTemp and WidgetLevel, builds only
 * the texts those need from native readings and the passed battery values, and sends one
 * RemoteViews per kind, each opening CMinActivity on tap. Every call reads the static fields
 * tempUnitMode and lastIconRes. onReceive starts or stops the update service in CMService as
 * widgets are enabled, updated or deleted.
 */
package com.obmedor.CpuMaster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obmedor.CpuMasterFree.R;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class Widget extends AppWidgetProvider {

	/**
	 * 1 shows Celsius only, 2 shows Fahrenheit only, and any other value shows both.
	 */
	public static int tempUnitMode = 0;
	/**
	 * The icon resource sent on the last update. A new RemoteViews sets the image only when the
	 * icon has changed, and -1 forces the next update to set it.
	 */
	private static int lastIconRes = -1;

	/**
	 * Sums placed instances over the four widget providers; a failure part way returns the count
	 * reached so far.
	 */
	public static int countWidgets(Context context) {
		int count = 0;
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] ids;
			ids = manager.getAppWidgetIds(new ComponentName(context, Widget.class));
			if (ids != null)
				count += ids.length;
			ids = manager.getAppWidgetIds(new ComponentName(context, WidgetMini.class));
			if (ids != null)
				count += ids.length;
			ids = manager.getAppWidgetIds(new ComponentName(context, WidgetTemp.class));
			if (ids != null)
				count += ids.length;
			ids = manager.getAppWidgetIds(new ComponentName(context, WidgetLevel.class));
			if (ids != null)
				count += ids.length;
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Takes the native frequency, then the second native reading, and only when both are zero or
	 * less falls back to BogoMIPS in /proc/cpuinfo. Returns "?" on an error and an empty string
	 * when the fallback finds no BogoMIPS line.
	 */
	private static String getCpuFreqText() {
		String cpuFreqText = "?";
		try {
			cpuFreqText = "";
			int cpuFreq = JNILIB.getCurFreq();
			if (cpuFreq <= 0)
				cpuFreq = JNILIB.getCurFreq2();
			if (cpuFreq <= 0) try (FileInputStream in = new FileInputStream("/proc/cpuinfo")) {
				LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
				// Reads at most 99 lines.
				for (int i = 1; i < 100; i++) {
					String line = reader.readLine();
					if (line == null)
						break;
					if (line.indexOf("BogoMIPS") >= 0) {
						line = line.substring(line.indexOf(":") + 1,
								line.length()).trim();
						cpuFreqText = line + "\nMHz";
						break;
					}
				}
				reader.close();
			} else {
				// A value not divisible by 1000 is rounded to two decimals: 1188500 becomes
				// (1188500 + 5) / 10 = 118850 and shows as 1188.5, while 1512000 shows as 1512.
				if (cpuFreq % 1000 != 0) {
					cpuFreq = ((cpuFreq + 5) / 10);
					cpuFreqText = (cpuFreq / 100f) + "\nMHz";
				} else {
					cpuFreqText = (cpuFreq / 1000) + "\nMHz";
				}
			}
		} catch (Exception error) {
			cpuFreqText = "?";
		}
		return cpuFreqText;
	}

	private static String getBatteryText(Context context, int level, int dockLevel,
			int chargeState) {
		String battText = "?";
		try {
			String statusText = "";
			// chargeState values 0, 1 and 2 add a status line. Any other value adds none.
			switch (chargeState) {
			case 0:
				statusText = "\n" + context.getString(R.string.discharging);
				break;
			case 1:
				statusText = "\n" + context.getString(R.string.charging);
				break;
			case 2:
				statusText = "\n" + context.getString(R.string.charged);
				break;
			}
			// A positive native level wins. Otherwise the passed level is kept, unless it is 0 or
			// less, in which case the native value is used anyway.
			int nativeLevel = JNILIB.getBatteryLevel();
			if (nativeLevel > 0 || level <= 0)
				level = nativeLevel;
			battText = level + "%";
			// A negative dockLevel means no second level. For example, 80 and 60 give "80% 60%".
			if (dockLevel >= 0)
				battText = battText + " " + dockLevel + "%";
			battText = battText + statusText;
		} catch (Exception error) {
		}
		return battText;
	}

	private static String getTemperatureText(String degreeSign,
			int baseTemperature) {
		String temperatureText = "?";
		try {
			// Follows the same rule as the battery level: a positive native reading replaces
			// baseTemperature.
			int temp = JNILIB.getBatteryTemp();
			if (temp > 0 || baseTemperature <= 0)
				baseTemperature = temp;
			// baseTemperature is in tenths of a degree Celsius: 315 gives 31.5 C, and 315 * 1.8 +
			// 320 + 0.5 = 887.5, truncated to 887, gives 88.7 F.
			double cTemperature = ((double) baseTemperature) / 10;
			double fTemperature = ((double) ((int) ((baseTemperature * 1.8d) + 320d + 0.5d))) / 10;
			String cText = cTemperature + degreeSign + "C";
			String fText = fTemperature + degreeSign + "F";
			switch (tempUnitMode) {
			case 1:
				temperatureText = cTemperature + "\n" + degreeSign + "C";
				break;
			case 2:
				temperatureText = fTemperature + "\n" + degreeSign + "F";
				break;
			default:
				temperatureText = cText + "\n" + fText;
				break;
			}
		} catch (Exception error) {
		}
		return temperatureText;
	}

	public static void updateAll(Context context, int level, int dockLevel,
			int baseTemperature, int chargeState) {
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			ComponentName widgetName = new ComponentName(context, Widget.class);
			ComponentName miniName = new ComponentName(context, WidgetMini.class);
			ComponentName tempName = new ComponentName(context, WidgetTemp.class);
			ComponentName levelName = new ComponentName(context, WidgetLevel.class);
			int[] ids;
			ids = manager.getAppWidgetIds(widgetName);
			// A null id array counts as no instances.
			int widgetCount = ids != null ? ids.length : 0;
			ids = manager.getAppWidgetIds(miniName);
			int miniCount = ids != null ? ids.length : 0;
			ids = manager.getAppWidgetIds(tempName);
			int tempCount = ids != null ? ids.length : 0;
			ids = manager.getAppWidgetIds(levelName);
			int levelCount = ids != null ? ids.length : 0;
			// With no widget placed, nothing is built or sent and lastIconRes stays as it was.
			if (widgetCount + miniCount + tempCount + levelCount > 0) {
				// CLEAR_TOP brings an existing CMinActivity in the task to the top by closing the
				// activities above it.
				PendingIntent clickIntent = PendingIntent.getActivity(context, 0, new Intent(context, CMinActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
				String packageName = context.getPackageName();
				String tempText = null;
				String battText = null;
				String cpuFreqText = "";
				int icon = R.drawable.battery2;
				// dockLevel >= 0 selects the two-battery icon.
				if (dockLevel >= 0)
					icon = R.drawable.battery3;
				// Each text is built only if a widget that shows it exists. A negative level or
				// baseTemperature leaves that field null, and the view then keeps its old text.
				if (widgetCount > 0 || miniCount > 0) {
					cpuFreqText = getCpuFreqText();
				}
				if (baseTemperature >= 0 && (widgetCount > 0 || tempCount > 0)) {
					tempText = getTemperatureText(
							context.getString(R.string.info_temp),
							baseTemperature);
				}
				if (level >= 0 && (widgetCount > 0 || levelCount > 0)) {
					battText = getBatteryText(context, level, dockLevel, chargeState);
				}
				if (widgetCount > 0) {
					try {
						RemoteViews view = new RemoteViews(packageName,
								R.layout.widget);
						view.setTextViewText(R.id.widget_cpu, cpuFreqText);
						if (tempText != null)
							view.setTextViewText(R.id.widget_battery_temp, tempText);
						if (battText != null) {
							// The image is set only when the icon differs from lastIconRes. The
							// level widget makes the same comparison, since lastIconRes is updated
							// only after every kind is sent.
							if (icon != lastIconRes)
								view.setImageViewResource( R.id.widget_battery_img, icon);							
							view.setTextViewText(R.id.widget_battery_level, battText);
						}
						view.setOnClickPendingIntent(R.id.widget_all, clickIntent);
						try {
							// Blocks the calling thread for 333 ms before this kind is sent; the
							// other kinds are not delayed.
							Thread.sleep(333);
						} catch (Exception error) {
						}
						// Updating by ComponentName sends the same views to every instance of this
						// kind.
						manager.updateAppWidget(widgetName, view);
					} catch (Exception error) {
					}
				}
				if (miniCount > 0) {
					try {
						RemoteViews view = new RemoteViews(packageName,
								R.layout.widget_min);
						view.setTextViewText(R.id.widget_cpu, cpuFreqText);
						view.setOnClickPendingIntent(R.id.widget_all, clickIntent);
						manager.updateAppWidget(miniName, view);
					} catch (Exception error) {
					}
				}
				if (tempCount > 0) {
					try {
						RemoteViews view = new RemoteViews(packageName,
								R.layout.widget_temp);
						if (tempText != null)
							view.setTextViewText(R.id.widget_battery_temp, tempText);
						view.setOnClickPendingIntent(R.id.widget_all, clickIntent);
						manager.updateAppWidget(tempName, view);
					} catch (Exception error) {
					}
				}
				if (levelCount > 0) {
					try {
						RemoteViews view = new RemoteViews(packageName,
								R.layout.widget_level);
						if (battText != null) {
							if (icon != lastIconRes)
								view.setImageViewResource(R.id.widget_battery_img, icon);
							view.setTextViewText(R.id.widget_battery_level, battText);
						}
						view.setOnClickPendingIntent(R.id.widget_all, clickIntent);
						manager.updateAppWidget(levelName, view);
					} catch (Exception error) {
					}
				}
				// Stored only after all four kinds are sent, so the full and level widgets both
				// get the new icon in the same call.
				lastIconRes = icon;
			}
		} catch (Exception error) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
					|| action
							.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// Reset so the first update after enabling or a refresh request sets the battery
				// icon even if it has not changed.
				lastIconRes = -1;
				context.startService(new Intent("com.obmedor.CpuMasterFree.START_UPDATE", null, context, CMService.class));
			} else if (action
					.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
				context.startService(new Intent("com.obmedor.CpuMasterFree.STOP_UPDATE", null, context, CMService.class));
			}
			// Passes the intent on so the base class still dispatches it to its own callbacks.
			super.onReceive(context, intent);
		} catch (Exception error) {
		}
	}

}
