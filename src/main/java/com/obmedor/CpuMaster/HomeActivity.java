/*
 * Runs the main tab: it shows the live CPU frequency, the current governor and limits, and lets
 * the user pick new limits with two sliders and a governor spinner. onCreate reads the governor
 * and frequency lists once, positions the sliders on the current limits, and registers a
 * ProfileChangeReceiver for the profile-change action. onResume posts to updateHandler and starts
 * a new RefreshThread, while onPause sets paused. loadCurrentProfile only sets pendingRefresh, and
 * the next refreshCpuFreq reloads limits and governor. Apply copies the chosen values into newMin,
 * newMax and selectedGovernor, then starts a SettingsApplyThread on this activity.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmedor.CpuMaster.update.ActionLauncher;
import com.obmedor.CpuMasterFree.R;

import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Static reference, set on each onCreate and cleared when that activity is destroyed.
	 */
	public static HomeActivity instance = null;

	Spinner governorSpinner;

	Button applyButton;
	Button benchmarkButton;

	CheckBox bootCheckBox;

	/**
	 * The current governor name, trimmed. When it is empty, the first entry of governors stands in
	 * for it.
	 */
	String governor;

	SeekBar seekBarMax;

	SeekBar seekBarMin;

	int minSet;
	int maxSet;
	int minDef;
	int maxDef;

	/**
	 * Index i of frequencies is the value shown for slider progress i. governors fills the
	 * spinner.
	 */
	List frequencies;
	List governors;

	TextView textScaling;
	TextView textMaxMin;
	TextView textCpuSpeed;

	TextView textMaxValue;

	TextView textMinValue;

	/**
	 * Set in onPause, and cleared in onResume before a fresh RefreshThread starts.
	 */
	boolean paused = false;
	private final int refreshInterval = 1000;
	private RefreshThread refreshThread = null;

	/**
	 * Chosen values captured by onClick for SettingsApplyThread, which receives this activity.
	 */
	int newMax = 0;
	int newMin = 0;
	String selectedGovernor = "";
	private ProfileChangeReceiver receiver = null;

	/**
	 * Set by loadCurrentProfile and consumed by refreshCpuFreq, so the reload happens on the next
	 * refresh instead of at once.
	 */
	boolean pendingRefresh = false;

	Handler updateHandler = new HomeHandler(this);
	Handler refreshHandler = new HomeRefreshHandler(this);

	/* refresh CPU frequency */
	final void refreshCpuFreq() {

		try {

			int curFreq;

			// A reading of 0 or below from getCurFreq falls back to getCurFreq2. If that is also
			// not positive, the label keeps its previous text.
			if ((curFreq = JNILIB.getCurFreq()) <= 0)
				curFreq = JNILIB.getCurFreq2();

			if (curFreq > 0)
				textCpuSpeed.setText(CpuUtils.formatMhz(curFreq));

			// The flag is cleared before reloading, so one request causes one reload.
			if (pendingRefresh) {

				// reload limits and governor

				pendingRefresh = false;
				updateLimits();

			}

		} catch (Exception e) {

		}

	}

	/* reload limits and governor on the next refresh */
	final void loadCurrentProfile() {

		pendingRefresh = true;

	}

	/* update CPU frequency limits */

	final void updateLimits() {

		try {

			maxSet = JNILIB.getMaxSet();
			minSet = JNILIB.getMinSet();
			governor = JNILIB.getCurGove().trim();

			// An empty governor string is replaced by the first listed governor. A null or empty
			// list leaves it empty.
			try {

				if (governor.length() <= 0 && governors.size() > 0)
					governor = (String) governors.get(0);

			} catch (Exception e) {

			}

			textScaling.setText(getString(R.string.scaling) + " "
					+ governor);
			// Shown as min ~ max from the limits just read, with no clamping.
			textMaxMin.setText(CpuUtils.formatMhz(minSet) + " ~ "
					+ CpuUtils.formatMhz(maxSet));

		} catch (Exception e) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	public void onClick(View v) {

		try {

			if (v == applyButton) {

				if (frequencies != null) {

					// Slider indexes become integers through the frequency strings. A non-numeric
					// entry throws, and the apply is dropped without notice.
					selectedGovernor = governorSpinner.getSelectedItem()
							.toString().trim();

					int minProgress = seekBarMin.getProgress();
					int maxProgress = seekBarMax.getProgress();

					newMin = Integer.valueOf((String) frequencies
							.get(minProgress));
					newMax = Integer.valueOf((String) frequencies
							.get(maxProgress));

					// The button is disabled before the thread starts, so while it stays disabled
					// a second tap cannot start another thread.
					applyButton.setEnabled(false);

					new SettingsApplyThread(this).start();

				}

			} else if (v == benchmarkButton) {

				ActionLauncher.launchBenchmark(this);

			} else if (v == bootCheckBox) {

				// The boot checkbox is saved at once on each click, independent of Apply.
				Settings.mainBoot = bootCheckBox.isChecked();
				Settings.saveBootSettings(getApplicationContext());

			}

		} catch (Exception e) {

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		try {

			HomeActivity.instance = this;

			governorSpinner = (Spinner) findViewById(R.id.Spinner01);

			textScaling = (TextView) findViewById(R.id.TextScaling);
			textMaxMin = (TextView) findViewById(R.id.TextMaxMin);
			textCpuSpeed = (TextView) findViewById(R.id.TextCPUSpeed);

			textMaxValue = (TextView) findViewById(R.id.SeekText01);
			textMinValue = (TextView) findViewById(R.id.SeekText02);

			seekBarMax = (SeekBar) findViewById(R.id.SeekBar01);
			seekBarMin = (SeekBar) findViewById(R.id.SeekBar02);

			bootCheckBox = (CheckBox) findViewById(R.id.cbMainBoot);

			applyButton = (Button) findViewById(R.id.btnMainApply);
			benchmarkButton = (Button) findViewById(R.id.btn_benchmark);

			try {

				governors = CpuUtils.getGovernors();
				governor = JNILIB.getCurGove().trim();
				frequencies = CpuUtils.getFrequencies();

				maxDef = JNILIB.getMaxDef();
				minDef = JNILIB.getMinDef();

				// refreshCpuFreq and updateLimits run before the sliders are set up, so maxSet and
				// minSet hold the current limits used below.
				try {

					refreshCpuFreq();

					updateLimits();

					int maxProgress = frequencies.size() - 1;
					seekBarMax.setMax(maxProgress);
					seekBarMin.setMax(maxProgress);

					seekBarMin.setProgress(0);
					seekBarMax.setProgress(0);

					int maxLimit = maxSet;
					int minLimit = minSet;

					textMaxValue.setText(CpuUtils.formatMhz(maxLimit));
					textMinValue.setText(CpuUtils.formatMhz(minLimit));

					// prevent min > max

					if (minLimit > maxLimit) {

						minLimit = maxLimit;

					}

					String maxLimitText = Integer.toString(maxLimit);
					String minLimitText = Integer.toString(minLimit);

					// Limits are matched as decimal strings, and the loop breaks at the max entry,
					// so a min listed later is not applied. With limits 300000 and 600000 in
					// [300000, 600000], min goes to 0 and max to 1.
					for (int i = 0; i < frequencies.size(); i++) {

						if (minLimitText.compareTo((String) frequencies.get(i)) == 0) {
							seekBarMin.setProgress(i);
						}

						if (maxLimitText.compareTo((String) frequencies.get(i)) == 0) {
							seekBarMax.setProgress(i);
							break;
						}

					}

				} catch (Exception e) {

				}

				try {

					// With fewer than two governors there is nothing to choose, so the spinner is
					// disabled.
					if (governors.size() < 2)
						governorSpinner.setEnabled(false);

					if (governor.length() <= 0 && governors.size() > 0)
						governor = (String) governors.get(0);

				} catch (Exception e) {

				}

				ArrayAdapter adapter = new ArrayAdapter<Object>(this,
						R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(R.layout.spinner_item);

				int selectedIndex = 0;
				for (int i = 0; i < governors.size(); i++) {
					adapter.add(governors.get(i));
					// Keeps the index of the last governor equal to the current one, ignoring
					// names of one character or less, and selects 0 when nothing matches. For
					// [ondemand, performance] and performance, the spinner starts at 1.
					selectedIndex = (governor.length() > 1 && governor
							.equals(governors.get(i))) ? i : selectedIndex;

				}

				governorSpinner.setAdapter(adapter);
				governorSpinner.setSelection(selectedIndex);

				findViewById(R.id.btnMainApply).setOnClickListener(this);

				// Listeners are attached after the sliders are positioned, so those setProgress
				// calls skip onProgressChanged.
				seekBarMax.setOnSeekBarChangeListener(this);
				seekBarMin.setOnSeekBarChangeListener(this);

				governorSpinner
						.setOnItemSelectedListener(new HomeSpinnerListener(this));

			} catch (Exception e) {

			}

			AdBannerHelper.addAdToLayout(this,
					(LinearLayout) findViewById(R.id.linearAd));

			// check boot
			bootCheckBox.setChecked(Settings.mainBoot);

			applyButton.setOnClickListener(this);

			benchmarkButton.setOnClickListener(this);

			bootCheckBox.setOnClickListener(this);

			// The receiver stays registered until onDestroy.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.obmedor.CpuMasterFree.CMPROFILE_ACTION_CHANGE");
			receiver = new ProfileChangeReceiver(this);
			registerReceiver(receiver, filter);

		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(receiver);

		// Cleared only if it still refers to this activity, so a newer instance set by its own
		// onCreate is kept.
		if (instance == this)
			instance = null;

		super.onDestroy();

	}

	@Override
	protected void onPause() {

		paused = true;
		super.onPause();

	}

	/**
	 * Set the text of the slider
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		try {

			if (frequencies != null) {

				if (seekBar == seekBarMax) {

					int minSelect = seekBarMin.getProgress();

					// A max index below the min index is pulled up to it, and setProgress may
					// re-enter this method with the new value.
					if (progress < minSelect) {

						seekBarMax.setProgress(minSelect);
						progress = minSelect;

					}

					// White for frequencies within minDef..maxDef by compareToFreq, red outside.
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

					int maxSelect = seekBarMax.getProgress();

					// A min index above the max index is pulled down to it.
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

	@Override
	protected void onResume() {

		// Each resume posts message 0 to updateHandler at once, then starts a new RefreshThread
		// with paused already false.
		updateHandler.sendEmptyMessage(0);
		refreshThread = new RefreshThread(this);
		paused = false;
		refreshThread.start();
		super.onResume();

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
