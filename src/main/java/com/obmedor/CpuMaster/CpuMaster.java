/*
 * Hosts the main tabbed screen: three fixed tabs, then either one voltage-control tab or an info
 * tab, chosen by the JNILIB haveUV and haveSVS checks. onCreate also starts an update check when
 * the auto_update preference allows it, and starts CMService when at least one widget exists and
 * the service is not running. It asks about root access when CpuUtils.checkRootAccess fails, and
 * opens the About screen once after an upgrade. The options menu handles the same four items as
 * CMinActivity.
 */
package com.obmedor.CpuMaster;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmedor.CpuMaster.update.ActionLauncher;
import com.obmedor.CpuMasterFree.R;

public class CpuMaster extends TabActivity {

	private TabHost tabHost = null;

	/**
	 * Builds the custom tab header from the tab_indicator layout, filling its label from the
	 * string id and its image from the drawable id.
	 */
	private LinearLayout createTabIndicator(int icon, int text) {

		final LayoutInflater li = getLayoutInflater();
		final LinearLayout tabIndicator = (LinearLayout) li.inflate(
				R.layout.tab_indicator, null);
		((TextView) tabIndicator.findViewById(R.id.tab_text))
				.setText(getString(text));
		((ImageView) tabIndicator.findViewById(R.id.tab_img))
				.setImageResource(icon);

		return tabIndicator;

	}

	/**
	 * Returns true once per increase of versionCode: the new code is stored and committed before
	 * returning, so the next launch compares against it. With nothing stored, the default 0 makes
	 * any higher versionCode count as a change. Equal or lower codes, or any exception, give
	 * false.
	 */
	private static boolean hasVersionChanged(Context context) {

		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			final int lastVersionCode = prefs.getInt("lastVersionCode", 0);
			final PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (lastVersionCode < pi.versionCode) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("lastVersionCode", pi.versionCode);
				editor.commit();
				return true;
			}
		} catch (Exception e) {
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the Preferences screen, and on its return the widgets are refreshed through
		// Widget.updateAll.
		if (requestCode == 1) {

			try {

				// preferences
				Widget.updateAll(getApplicationContext(), -1, -1, 0, -1);

			} catch (Exception e) {

			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablayout);

		// Exceptions are swallowed, so a failure part way through skips every later step,
		// including the root and version checks.
		try {

			final PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

			TextView titleName = (TextView) findViewById(R.id.title_name);
			titleName
					.setText(getString(R.string.app_name_long) + " v" + pi.versionName);

			tabHost = getTabHost();

			tabHost.addTab(tabHost
					.newTabSpec("main")
					.setIndicator(
							this.createTabIndicator(R.drawable.tab_main,
									R.string.tab_main))
					.setContent(
							new Intent().setClass(this, HomeActivity.class)));

			tabHost.addTab(tabHost
					.newTabSpec("profile")
					.setIndicator(
							this.createTabIndicator(R.drawable.tab_profile,
									R.string.tab_profile))
					.setContent(
							new Intent().setClass(this, ProfileActivity.class)));

			tabHost.addTab(tabHost
					.newTabSpec("advanced")
					.setIndicator(
							this.createTabIndicator(R.drawable.tab_advanced,
									R.string.tab_advanced))
					.setContent(
							new Intent().setClass(this,
									AdvancedActivity.class)));

			// haveUV is tried first, so the SVS tab is added only when haveUV does not return 1.
			// Both tabs use the tag advanced_uv.
			boolean uvAdded = false;

			try {

				if (JNILIB.haveUV() == 1) {

					tabHost.addTab(tabHost
							.newTabSpec("advanced_uv")
							.setIndicator(
									this.createTabIndicator(R.drawable.tab_uv,
											R.string.uv_control))
							.setContent(
									new Intent().setClass(this,
											AdvancedUVActivity.class)));

					uvAdded = true;

				} else if (JNILIB.haveSVS() == 1) {

					tabHost.addTab(tabHost
							.newTabSpec("advanced_uv")
							.setIndicator(
									this.createTabIndicator(R.drawable.tab_uv,
											R.string.uv_control))
							.setContent(
									new Intent().setClass(this,
											AdvancedSVSActivity.class)));

					uvAdded = true;

				}

			} catch (Exception e) {

			}

			// The info tab takes the last slot only when no voltage tab was added, including when
			// the checks above threw.
			if (!uvAdded) {

				tabHost.addTab(tabHost
						.newTabSpec("info")
						.setIndicator(
								this.createTabIndicator(R.drawable.tab_info,
										R.string.tab_info))
						.setContent(
								new Intent().setClass(this, InfoActivity.class)));

			}

			// check update
			SharedPreferences mainPref = PreferenceManager
					.getDefaultSharedPreferences(this);

			// Checks for updates unless auto_update has been set false, since a missing key counts
			// as true.
			if (mainPref.getBoolean("auto_update", true))
				ActionLauncher.checkForUpdate(this);

			// CMService

			if (Widget.countWidgets(getApplicationContext()) > 0
					&& !CMService.isServiceRunning(getApplicationContext())) {

				// start update service

				startService(new Intent("com.obmedor.CpuMasterFree.START_UPDATE",
						null, this, CMService.class));

			}

			// When checkRootAccess(false) fails, a dialog is shown whose confirm button runs
			// RootDialogListener. Cancel only dismisses it.
			if (!CpuUtils.checkRootAccess(false)) {

				new AlertDialog.Builder(this)
						.setTitle(R.string.warning)
						.setMessage(R.string.quit_desc)
						.setPositiveButton(R.string.confirm,
								new RootDialogListener(this))
						.setNegativeButton(R.string.cancel, null).show();

			}

			// hasVersionChanged stores the new version, so About opens only on the first launch
			// after an install or upgrade.
			if (hasVersionChanged(getApplicationContext())) {

				startActivity(new Intent(this, AboutActivity.class));

			}

		} catch (Exception e) {

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {

			// Returns true for the four handled items. Unknown ids, or a failure while launching
			// one, return false.
			switch (item.getItemId()) {

			// invoke Preferences activity
			case R.id.menu_setting:

				startActivityForResult(new Intent(this, Preferences.class), 1);

				return true;

				// show About activity
			case R.id.menu_about:

				startActivity(new Intent(this, AboutActivity.class));

				return true;

				// disable perflocks
			case R.id.menu_dperflock:

				startActivity(new Intent(this, PerflockDisablerActivity.class));

				return true;

			case R.id.menu_benchmark:

				ActionLauncher.launchBenchmark(this);

				return true;

			}

		} catch (Exception e) {

		}

		return false;

	}

}
