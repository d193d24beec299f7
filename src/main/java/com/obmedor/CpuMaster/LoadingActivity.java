/*
 * Start screen that loads the saved settings and, while the warning is still enabled, first shows
 * WarningActivity for a result. Accepting turns the warning off, saves that and starts
 * LoadingThread, while declining closes this activity.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obmedor.CpuMasterFree.R;

public class LoadingActivity extends Activity {

	volatile Handler loadingHandler = new LoadingHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 1 is the one onCreate uses for WarningActivity.
			if (requestCode == 1) {
				if (WarningActivity.declined)
					finish();
				else {
					Settings.showWarning = false;
					Settings.saveSettings(getApplicationContext());
					(new LoadingThread(this)).start();
				}
			}
		} catch (Exception error) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loading);
		try {
			Settings.loadSettings(this);
			if (Settings.showWarning) {
				startActivityForResult(new Intent(this, WarningActivity.class), 1);
			} else
				(new LoadingThread(this)).start();
		} catch (Exception error) {
			finish();
		}
	}

}
