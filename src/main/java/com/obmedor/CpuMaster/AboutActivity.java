/*
 * Fills the about text with the long app name, the installed version when it can be read, and the
 * description.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

/**
 * Shows the app's name, version and what it does.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Stays empty when the lookup throws, so the name then shows with no version.
		String version = "";
		try {
			version = " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name_long)
				+ version + "\n\n" + getString(R.string.about_desc));
	}
}
