/*
 * Shows a compact screen with two sliders that pick the maximum and minimum CPU frequency from the
 * list CpuUtils.getFrequencies() returns, each slider position being an index into that list.
 * onCreate binds the views, and loadSettings fills the governor label and moves the sliders to the
 * indexes of the current limits before the seek bar listeners are attached. onProgressChanged
 * keeps the maximum index at or above the minimum index, and colours each label by whether its
 * frequency lies in the default range. Any click ends the activity, and the apply button first
 * hands the activity to a FreqWriteThread.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmedor.CpuMaster.update.ActionLauncher;
import com.obmedor.CpuMasterFree.R;

import java.util.List;

public class CMinActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private Button applyButton;
	private Button moreButton;

	/**
	 * The ...Set pair holds the limits read back from JNILIB in loadSettings. The ...Def pair is
	 * the range used to colour the labels white or red.
	 */
	int minSet;
	int maxSet;
	int minDef;
	int maxDef;

	/**
	 * Frequency strings in list order, where slider progress i selects element i. A null list
	 * makes the slider listener and the apply button do nothing.
	 */
	List frequencies;

	TextView textScaling = null;

	TextView textMaxValue = null;
	TextView textMinValue = null;

	/** Reference to the seekbar. */
	static SeekBar seekBarMax = null;

	/**
	 * Like seekBarMax, this is static and reassigned by every onCreate.
	 */
	static SeekBar seekBarMin = null;

	/**
	 * The intent is created once with the activity, and its action is set in onCreate.
	 */
	final Intent profileChangeIntent = new Intent();

	Handler handler = new Handler();
	Runnable refreshTask = new FreqApplyRunnable(this);

	/* load settings */

	private void loadSettings() {

		// Any failure here, such as an empty frequency list or a missing view, is ignored and
		// leaves the sliders wherever they got to.
		try {
			frequencies = CpuUtils.getFrequencies();
			maxDef = JNILIB.getMaxDef();
			minDef = JNILIB.getMinDef();
			maxSet = JNILIB.getMaxSet();
			minSet = JNILIB.getMinSet();

			String curGov = JNILIB.getCurGove().trim();
			// If the governor list cannot be read, curGov stays as read, possibly empty.
			try {

				// fall back to the first available governor
				if (CpuUtils.isTegraDevice() && curGov.length() <= 0) {
					curGov = (String) CpuUtils.getGovernors().get(0);
				}

			} catch (Exception e) {

			}

			textScaling.setText(getString(R.string.scaling) + " "
					+ curGov);

			// Progress runs from 0 to size-1, so three frequencies give a range of 0..2.
			int maxProgress = frequencies.size() - 1;
			seekBarMax.setMax(maxProgress);
			seekBarMin.setMax(maxProgress);

			// Both bars start at 0, so a limit absent from the list leaves its bar at the first
			// entry.
			seekBarMin.setProgress(0);
			seekBarMax.setProgress(0);

			// The labels show the raw limits before the clamp below, so a min above max is still
			// displayed as read.
			textMaxValue.setText(CpuUtils.formatMhz(maxSet));
			textMinValue.setText(CpuUtils.formatMhz(minSet));

			// prevent min > max
			if (minSet > maxSet) {

				minSet = maxSet;

			}

			// Limits are matched as decimal strings, so a list entry must equal Integer.toString
			// of the value exactly.
			String maxSetText = Integer.toString(maxSet);
			String minSetText = Integer.toString(minSet);

			// Example: with list [300000, 600000, 900000], minSet 300000 and maxSet 600000, min is
			// set to 0, then max to 1, and the loop stops. A minimum listed after the maximum is
			// never reached.
			for (int i = 0; i < frequencies.size(); i++) {

				if (minSetText.compareTo((String) frequencies.get(i)) == 0) {
					seekBarMin.setProgress(i);
				}

				if (maxSetText.compareTo((String) frequencies.get(i)) == 0) {
					seekBarMax.setProgress(i);
					break;
				}

			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try {

			// Request 1 comes from the Preferences menu item and request 2 from the warning screen
			// started in onCreate. Other codes are ignored.
			if (requestCode == 1) {
				// preferences
				Widget.updateAll(getApplicationContext(), -1, -1, 0, -1);

			} else if (requestCode == 2) {
				// Warning

				if (WarningActivity.declined) {

					// A declined warning closes this screen. An accepted one turns the warning off
					// and saves that, so onCreate does not show it again.
					finish();

				} else {

					Settings.showWarning = false;
					Settings.saveSettings(getApplicationContext());

				}

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Both buttons end in finish(), which also runs when click handling throws or the view is
	 * neither button. The started write thread keeps running after the activity closes.
	 */
	public void onClick(View v) {

		try {
			if (v == moreButton) {

				startActivity(new Intent(this, LoadingActivity.class));

			} else if (v == applyButton) {

				if (frequencies != null) {
					new FreqWriteThread(this).start();
				}

			}
		} catch (Exception e) {

		}

		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration config) {

		super.onConfigurationChanged(config);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmin);

		// Any exception in the setup below, including a missing package record, closes the
		// activity.
		try {

			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

			setTitle(getString(R.string.app_name) + " v" + pi.versionName);

			textScaling = (TextView) findViewById(R.id.TextScaling);
			textMaxValue = (TextView) findViewById(R.id.SeekText01);
			textMinValue = (TextView) findViewById(R.id.SeekText02);

			seekBarMax = (SeekBar) findViewById(R.id.SeekBar01);
			seekBarMin = (SeekBar) findViewById(R.id.SeekBar02);

			applyButton = (Button) findViewById(R.id.button_apply);
			applyButton.setOnClickListener(this);

			moreButton = (Button) findViewById(R.id.button_more);
			moreButton.setOnClickListener(this);

			// Settings are loaded before the listeners are attached, so the setProgress calls in
			// loadSettings do not reach onProgressChanged.
			loadSettings();

			seekBarMax.setOnSeekBarChangeListener(this);
			seekBarMin.setOnSeekBarChangeListener(this);

			// start the service only if it is not already running
			if (!CMService.isServiceRunning(this)) {
				startService(new Intent("com.obmedor.CpuMasterFree.START_UPDATE",
						null, this, CMService.class));
			}

			// Settings must be loaded here before showWarning is read. Request code 2 routes the
			// result to the warning branch of onActivityResult.
			Settings.loadSettings(this);

			if (Settings.showWarning) {

				// show warning

				startActivityForResult(
						new Intent(this, WarningActivity.class), 2);

			}

			profileChangeIntent.setAction("com.obmedor.CpuMasterFree.CMPROFILE_ACTION_CHANGE");

			com.obmedor.Utility.JNILIB.reportDailyStart(getApplicationContext());

		} catch (Exception e) {

			finish();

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

			// Returns true for the four handled items. Other ids, or a failure while starting one,
			// fall through to false.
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

	/**
	 * Set the text of the slider
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		try {

			if (frequencies != null) {

				// A max bar pushed below the min index snaps back to the min index. setProgress
				// may call this listener again with that index, which then passes the check.
				if (seekBar == seekBarMax) {

					int minSelect = seekBarMin.getProgress();

					if (progress < minSelect) {

						seekBarMax.setProgress(minSelect);
						progress = minSelect;

					}

					// The label is white when the frequency lies between minDef and maxDef by
					// compareToFreq, inclusive at both ends, and red otherwise.
					if (CpuUtils.compareToFreq((String) frequencies
							.get(progress), maxDef) <= 0
							&& CpuUtils.compareToFreq((String) frequencies
									.get(progress), minDef) >= 0) {

						textMaxValue.setTextColor(Color.WHITE);

					} else {

						textMaxValue.setTextColor(Color.RED);

					}

					textMaxValue.setText(CpuUtils
							.formatFrequency((String) frequencies
									.get(progress)));

				} else if (seekBar == seekBarMin) {

					// Mirror of the max case: the min index is capped at the max index.
					int maxSelect = seekBarMax.getProgress();

					if (progress > maxSelect) {

						seekBarMin.setProgress(maxSelect);
						progress = maxSelect;

					}

					if (CpuUtils.compareToFreq((String) frequencies
							.get(progress), maxDef) <= 0
							&& CpuUtils.compareToFreq((String) frequencies
									.get(progress), minDef) >= 0) {

						textMinValue.setTextColor(Color.WHITE);

					} else {

						textMinValue.setTextColor(Color.RED);

					}

					textMinValue.setText(CpuUtils
							.formatFrequency((String) frequencies
									.get(progress)));

				}

			}

		} catch (Exception e) {

		}

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
