/*
 * On boot completion, if any of the five boot options is set, this opens SafeActivity when auto
 * safe mode is on and the native flag is nonzero, and otherwise starts StartupService to restore
 * the settings.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				Settings.loadSettings(context);
				if (Settings.advBoot || Settings.mainBoot || Settings.perflockBoot || Settings.advUVBoot || Settings.advSVSBoot) {
					// A receiver context is not an activity, so the new-task flag is needed to
					// start an activity from it.
					if (Settings.autoSafeMode && JNILIB.isSafemodeFree() != 0)
						context.startActivity(new Intent(context, SafeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					else context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), StartupService.class.getName())));
				}
			}
		} catch (Exception error) {
		}
	}

}
