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

/**
 * Besides serving its own broadcasts, updateAll refreshes the WidgetMini, WidgetTemp and
 * WidgetLevel instances as well.
 */
public class Widget extends AppWidgetProvider {

	public static int tempUnitMode = 0;
	/**
	 * The battery icon last sent. -1 forces the next update to send it.
	 */
	private static int lastIconRes = -1;

	/**
	 * Returns 0 if the widget manager throws.
	 */
	public static int countWidgets(Context context) {
		int i = 0;
		try {
			AppWidgetManager m = AppWidgetManager.getInstance(context);
			int[] ids;
			ids = m.getAppWidgetIds(new ComponentName(context, Widget.class));
			if (ids != null)
				i += ids.length;
			ids = m.getAppWidgetIds(new ComponentName(context, WidgetMini.class));
			if (ids != null)
				i += ids.length;
			ids = m.getAppWidgetIds(new ComponentName(context, WidgetTemp.class));
			if (ids != null)
				i += ids.length;
			ids = m.getAppWidgetIds(new ComponentName(context, WidgetLevel.class));
			if (ids != null)
				i += ids.length;
		} catch (Exception e) {
		}
		return i;
	}

	private static String getCpuFreqText() {
		String cpuFreqText = "?";
		try {
			// "?" is kept only if an exception occurs. A missing BogoMIPS line yields an empty
			// string.
			cpuFreqText = "";
			int cpuFreq = JNILIB.getCurFreq();
			if (cpuFreq <= 0)
				cpuFreq = JNILIB.getCurFreq2();
			if (cpuFreq <= 0) try (FileInputStream f = new FileInputStream("/proc/cpuinfo")) {
				InputStreamReader ff = new InputStreamReader(f);
				LineNumberReader l = new LineNumberReader(ff);
				// Reads at most 99 lines.
				for (int i = 1; i < 100; i++) {
					String line = l.readLine();
					if (line == null)
						break;
					if (line.indexOf("BogoMIPS") >= 0) {
						// The text after the first colon is shown with an "MHz" label.
						line = line.substring(line.indexOf(":") + 1,
								line.length()).trim();
						cpuFreqText = line + "\nMHz";
						break;
					}
				}
				l.close();
			} else {
				// The value is treated as kHz. 1188000 gives "1188". 1593600 gives (1593600+5)/10
				// = 159360, then 1593.6. 1234567 rounds to 1234.57.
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

	private static String getBatteryText(Context context, int batt, int batt2,
			int plugged) {
		String battText = "?";
		try {
			String batterText2 = "";
			// plugged values 0, 1 and 2 add a status line. Any other value adds none.
			switch (plugged) {
			case 0:
				batterText2 = "\n" + context.getString(R.string.discharging);
				break;
			case 1:
				batterText2 = "\n" + context.getString(R.string.charging);
				break;
			case 2:
				batterText2 = "\n" + context.getString(R.string.charged);
				break;
			}
			int battLevel = JNILIB.getBatteryLevel();
			// A positive native level wins. The passed level is kept only if it is positive and
			// the native one is not.
			if (battLevel > 0 || batt <= 0)
				batt = battLevel;
			battText = batt + "%";
			// A negative batt2 means no second level. For example, 80 and 60 give "80% 60%".
			if (batt2 >= 0)
				battText = battText + " " + batt2 + "%";
			battText = battText + batterText2;
		} catch (Exception error) {
		}
		return battText;
	}

	private static String getTemperatureText(String localeSymbol,
			int baseTemperature) {
		String temperatureText = "?";
		try {
			int temp = JNILIB.getBatteryTemp();
			// Same rule as the battery level: a positive native reading replaces the passed one.
			if (temp > 0 || baseTemperature <= 0)
				baseTemperature = temp;
			double cTemperature = ((double) baseTemperature) / 10;
			// Fahrenheit in tenths, rounded. 315 gives 315*1.8+320 = 887, so 88.7 F against 31.5
			// C.
			double fTemperature = ((double) ((int) ((baseTemperature * 1.8d) + 320d + 0.5d))) / 10;
			String cText = cTemperature + localeSymbol + "C";
			String fText = fTemperature + localeSymbol + "F";
			// Mode 1 shows Celsius only and mode 2 Fahrenheit only. Any other value shows both.
			switch (tempUnitMode) {
			case 1:
				temperatureText = cTemperature + "\n" + localeSymbol + "C";
				break;
			case 2:
				temperatureText = fTemperature + "\n" + localeSymbol + "F";
				break;
			default:
				temperatureText = cText + "\n" + fText;
				break;
			}
		} catch (Exception error) {
		}
		return temperatureText;
	}

	public static void updateAll(Context context, int batt, int batt2,
			int baseTemperature, int plugged) {
		try {
			AppWidgetManager m = AppWidgetManager.getInstance(context);
			ComponentName widgetName = new ComponentName(context, Widget.class);
			ComponentName miniName = new ComponentName(context, WidgetMini.class);
			ComponentName tempName = new ComponentName(context, WidgetTemp.class);
			ComponentName levelName = new ComponentName(context, WidgetLevel.class);
			int[] ids;
			ids = m.getAppWidgetIds(widgetName);
			// A null id array counts as zero widgets.
			int widgetCount = ids != null ? ids.length : 0;
			ids = m.getAppWidgetIds(miniName);
			int miniCount = ids != null ? ids.length : 0;
			ids = m.getAppWidgetIds(tempName);
			int tempCount = ids != null ? ids.length : 0;
			ids = m.getAppWidgetIds(levelName);
			int levelCount = ids != null ? ids.length : 0;
			// Nothing is computed or sent when no widget is placed.
			if (widgetCount + miniCount + tempCount + levelCount > 0) {
				Intent actIntent = new Intent(context, CMinActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pActIntent = PendingIntent.getActivity(context, 0, actIntent, 0);
				String p = context.getPackageName();
				String tempText = null;
				String battText = null;
				String cpuFreqText = "";
				int icon = R.drawable.battery2;
				// batt2 >= 0 selects the two-battery icon.
				if (batt2 >= 0)
					icon = R.drawable.battery3;
				// Each text is built only if a widget that shows it exists. A negative batt or
				// baseTemperature leaves that field null, and the view then keeps its old text.
				if (widgetCount > 0 || miniCount > 0) {
					cpuFreqText = getCpuFreqText();
				}
				if (baseTemperature >= 0 && (widgetCount > 0 || tempCount > 0)) {
					tempText = getTemperatureText(
							context.getString(R.string.info_temp),
							baseTemperature);
				}
				if (batt >= 0 && (widgetCount > 0 || levelCount > 0)) {
					battText = getBatteryText(context, batt, batt2, plugged);
				}
				if (widgetCount > 0) {
					try {
						RemoteViews view = new RemoteViews(p,
								R.layout.widget);
						view.setTextViewText(R.id.widget_cpu, cpuFreqText);
						if (tempText != null)
							view.setTextViewText(R.id.widget_battery_temp, tempText);
						if (battText != null) {
							// The icon is resent only when it differs from the one sent last time.
							if (icon != lastIconRes)
								view.setImageViewResource( R.id.widget_battery_img, icon);							
							view.setTextViewText(R.id.widget_battery_level, battText);
						}
						view.setOnClickPendingIntent(R.id.widget_all, pActIntent);
						try {
							// Blocks the caller for 333 ms before each full-widget update. An
							// interrupt is ignored.
							Thread.sleep(333);
						} catch (Exception error) {
						}
						// Updating by component name applies the same views to every instance of
						// this kind.
						m.updateAppWidget(widgetName, view);
					} catch (Exception error) {
					}
				}
				if (miniCount > 0) {
					try {
						RemoteViews view = new RemoteViews(p,
								R.layout.widget_min);
						view.setTextViewText(R.id.widget_cpu, cpuFreqText);
						view.setOnClickPendingIntent(R.id.widget_all, pActIntent);
						m.updateAppWidget(miniName, view);
					} catch (Exception error) {
					}
				}
				if (tempCount > 0) {
					try {
						RemoteViews view = new RemoteViews(p,
								R.layout.widget_temp);
						if (tempText != null)
							view.setTextViewText(R.id.widget_battery_temp, tempText);
						view.setOnClickPendingIntent(R.id.widget_all, pActIntent);
						m.updateAppWidget(tempName, view);
					} catch (Exception error) {
					}
				}
				if (levelCount > 0) {
					try {
						RemoteViews view = new RemoteViews(p,
								R.layout.widget_level);
						if (battText != null) {
							if (icon != lastIconRes)
								view.setImageViewResource(R.id.widget_battery_img, icon);
							view.setTextViewText(R.id.widget_battery_level, battText);
						}
						view.setOnClickPendingIntent(R.id.widget_all, pActIntent);
						m.updateAppWidget(levelName, view);
					} catch (Exception error) {
					}
				}
				// Recorded even if an update above failed, so that icon is not resent until
				// lastIconRes is reset.
				lastIconRes = icon;
			}
		} catch (Exception error) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals("android.appwidget.action.APPWIDGET_ENABLED")
					|| action
							.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
				// Reset so the first update after enabling, or after a system refresh, sends the
				// icon again.
				lastIconRes = -1;
				// CMService drives the updates. It is started with START_UPDATE and told to stop
				// with STOP_UPDATE.
				context.startService(new Intent("com.obmedor.CpuMasterFree.START_UPDATE", null, context, CMService.class));
			} else if (action
					.equals("android.appwidget.action.APPWIDGET_DELETED")) {
				context.startService(new Intent("com.obmedor.CpuMasterFree.STOP_UPDATE", null, context, CMService.class));
			}
			// Passes the broadcast on so the base class still dispatches it.
			super.onReceive(context, intent);
		} catch (Exception error) {
		}
	}

}
