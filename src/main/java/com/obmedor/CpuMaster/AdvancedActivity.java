/*
 * Shows and edits the tunables of the CPU's current frequency governor, plus the I/O scheduler
 * choice. onCreate binds the views and listeners once. Each onResume reads the governor name and
 * the scheduler list, shows only the rows that fit that governor, and fills them with values read
 * through JNILIB. Apply disables its button, records the chosen scheduler and hands the work to
 * AdvancedApplyThread. loadGovernorValues copies the live values into the static Settings fields,
 * and the boot checkbox saves its flag at once.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

import java.util.List;

public class AdvancedActivity extends Activity implements View.OnClickListener {
	Spinner ioSpinner;
	TextView samplingRateLabel;
	LinearLayout samplingRateLayout;
	LinearLayout upThresholdLayout;
	LinearLayout downThresholdLayout;
	LinearLayout ignoreNiceLoadLayout;
	LinearLayout powersaveBiasLayout;
	LinearLayout freqStepLayout;
	LinearLayout minSampleRateLayout;
	RelativeLayout bootLayout;
	EditText samplingRateEdit;
	EditText upThresholdEdit;
	EditText downThresholdEdit;
	EditText ignoreNiceLoadEdit;
	EditText powersaveBiasEdit;
	EditText freqStepEdit;
	EditText minSampleRateEdit;
	Button btnApply;
	Button btnPerflock;
	/**
	 * Raw scheduler names as returned by CpuUtils.getIOschedulers; the active one arrives wrapped
	 * in square brackets and is unwrapped only in the spinner's copy, not in this list.
	 */
	List ioSchedulers;
	/**
	 * Scheduler picked in the spinner at the moment Apply was tapped; empty when nothing is
	 * selected.
	 */
	String selectedIo = "";
	/**
	 * Scheduler found bracketed in the last onResume scan; it keeps its earlier value (initially
	 * empty) when no entry is bracketed.
	 */
	String activeIo = "";

	// boot settings
	CheckBox bootCheckBox;

	// current governor
	String governor;
	/**
	 * Bounds read for the ondemand or conservative governor and used only to build the
	 * sampling-rate label.
	 */
	int samplingRateMin;
	int samplingRateMax;

	/**
	 * Values read in onResume for the current governor and written into the edit fields; only the
	 * fields of the matching governor are refreshed, so the rest may hold values from an earlier
	 * resume.
	 */
	int samplingRate;
	int upThreshold;
	int downThreshold;
	int ignoreNiceLoad;
	int powersaveBias;
	int freqStep;

	// interactive
	int minSampleTime;

	/**
	 * Copies the live tunables of the governor named in governor into the static Settings fields,
	 * using the same getters onResume uses; it needs governor set, so it must run after onResume.
	 * Only the fields of the matching governor are overwritten and the other Settings fields keep
	 * their previous values; for an unrecognised governor only the scheduler is stored.
	 */
	final void loadGovernorValues() {
		if (governor.compareTo("ondemand") == 0) {
			Settings.samplingRate = JNILIB.getOndemandSamplingRate();
			Settings.upThreshold = JNILIB.getOndemandUpThreshold();
			Settings.ignoreNiceLoad = JNILIB.getOndemandIgnoreNiceLoad();
			Settings.powersaveBias = JNILIB.getOndemandPowersaveBias();
		} else if (governor.compareTo("conservative") == 0) {
			// conservative
			Settings.samplingRate = JNILIB.getConservativeSamplingRate();
			Settings.upThreshold = JNILIB.getConservativeUpThreshold();
			Settings.downThreshold = JNILIB
					.getConservativeDownThreshold();
			Settings.ignoreNiceLoad = JNILIB
					.getConservativeIgnoreNiceLoad();
			Settings.freqStep = JNILIB.getConservativeFreqStep();
		} else if (governor.compareTo("interactive") == 0) {
			Settings.minSampleTime = JNILIB
					.getInteractiveMinSampleTime();
		}

		// Stored for every governor, so the scheduler is recorded even when no tunables are.
		Settings.ioScheduler = activeIo;

	}

	@Override
	public void onClick(View v) {
		try {
			// Views are matched by reference, so these fields must be the ones bound in onCreate.
			if (v == btnApply) {
				// Disabled so repeated taps cannot start several apply threads at once; nothing in
				// this class enables it again.
				btnApply.setEnabled(false);
				// Read here on the UI thread, before the thread starts, so the thread sees the
				// chosen scheduler. With an empty spinner none is chosen, and the thread then
				// writes the tunables alone.
				Object io = this.ioSpinner.getSelectedItem();
				selectedIo = io != null ? io.toString().trim() : "";
				new AdvancedApplyThread(this).start();
			} else if (v == btnPerflock) {
				startActivity(new Intent(this, PerflockDisablerActivity.class));
			} else if (v == bootCheckBox) {
				// Saved immediately on each tap rather than waiting for Apply.
				Settings.advBoot = bootCheckBox.isChecked();
				Settings.saveBootSettings(getApplicationContext());
			}
		} catch (Exception ex) {

		}
	}

	Handler handler = new AdvancedHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failed lookup or cast ends the block early and leaves the later view fields null;
		// onResume and onClick then fail inside their own catch blocks.
		try {
			setContentView(R.layout.advanced);
			LinearLayout linearAd = (LinearLayout) findViewById(R.id.linearAd);
			AdBannerHelper.addAdToLayout(this, linearAd);

			ioSpinner = (Spinner) this.findViewById(R.id.spinner_io);

			samplingRateLabel = (TextView) this
					.findViewById(R.id.tSamplingRate);

			samplingRateLayout = (LinearLayout) findViewById(R.id.lSamplingRate);
			upThresholdLayout = (LinearLayout) findViewById(R.id.lUpThreshold);
			downThresholdLayout = (LinearLayout) findViewById(R.id.lDownThreshold);
			ignoreNiceLoadLayout = (LinearLayout) findViewById(R.id.lIgnoreNiceLoad);
			powersaveBiasLayout = (LinearLayout) findViewById(R.id.lPowersaveBias);
			freqStepLayout = (LinearLayout) findViewById(R.id.lFreqStep);
			minSampleRateLayout = (LinearLayout) findViewById(R.id.lMinSampleRate);

			bootLayout = (RelativeLayout) findViewById(R.id.lAdvBoot);

			samplingRateEdit = (EditText) this.findViewById(R.id.eSamplingRate);
			upThresholdEdit = (EditText) this.findViewById(R.id.eUpThreshold);
			downThresholdEdit = (EditText) this
					.findViewById(R.id.eDownThreshold);
			ignoreNiceLoadEdit = (EditText) this
					.findViewById(R.id.eIgnoreNiceLoad);
			powersaveBiasEdit = (EditText) this.findViewById(R.id.ePowersaveBias);
			freqStepEdit = (EditText) this.findViewById(R.id.eFreqStep);
			minSampleRateEdit = (EditText) this.findViewById(R.id.eMinSampleRate);

			btnApply = (Button) this.findViewById(R.id.btnAdvApply);
			btnPerflock = (Button) this.findViewById(R.id.btn_dperflock);

			// advanced boot settings CheckBox
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			// Reflects the stored boot flag each time the activity is created.
			bootCheckBox.setChecked(Settings.advBoot);
			bootCheckBox.setOnClickListener(this);

			btnApply.setOnClickListener(this);
			btnPerflock.setOnClickListener(this);
		} catch (Exception ignored) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Visibility is reset on every resume so that rows shown for a previous governor don't
			// linger; the branches below then show only the rows their governor uses.
			bootLayout.setVisibility(LinearLayout.VISIBLE);
			powersaveBiasLayout.setVisibility(LinearLayout.GONE);
			downThresholdLayout.setVisibility(LinearLayout.GONE);
			freqStepLayout.setVisibility(LinearLayout.GONE);
			minSampleRateLayout.setVisibility(LinearLayout.GONE);

			// Trimmed so that surrounding whitespace, such as a trailing newline, does not make
			// the exact compareTo matches below fail.
			governor = JNILIB.getCurGove();
			governor = governor.trim();

			ioSchedulers = CpuUtils.getIOschedulers();
			// With fewer than two schedulers there is nothing to switch to, so the spinner stays
			// visible but cannot be opened.
			if (ioSchedulers.size() < 2) {
				ioSpinner.setEnabled(false);
			} else {
				ioSpinner.setEnabled(true);
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, R.layout.simple_spinner_item);
			adapter
					.setDropDownViewResource(R.layout.spinner_item);

			// Defaults to the first entry when no scheduler is bracketed.
			int activeIoIndex = 0;
			for (int i = 0; i < ioSchedulers.size(); i++) {
				String io = (String) ioSchedulers.get(i);
				// active io is in []
				if ((io.indexOf("[") == 0)
						&& (io.indexOf("]") == (io.length() - 1))) {
					io = io.substring(1, io.length() - 1);
					activeIo = io;
					activeIoIndex = i;
				}
				adapter.add(io);
			}
			// A new adapter is built on every resume, so the list matches the current schedulers
			// instead of piling up entries.
			ioSpinner.setAdapter(adapter);
			ioSpinner.setSelection(activeIoIndex);

			if (governor.compareTo("ondemand") == 0) {
				samplingRateLayout.setVisibility(LinearLayout.VISIBLE);
				upThresholdLayout.setVisibility(LinearLayout.VISIBLE);
				ignoreNiceLoadLayout.setVisibility(LinearLayout.VISIBLE);
				powersaveBiasLayout.setVisibility(LinearLayout.VISIBLE);

				samplingRateMin = JNILIB.getOndemandSamplingRateMin();
				samplingRateMax = JNILIB.getOndemandSamplingRateMax();

				// With a minimum of 10000 and a maximum of 200000, the label is the SamplingRate
				// text, then " (10000 ", the nanosecond text, " ~ 200000 ", the nanosecond text
				// and "):".
				String label = getString(R.string.SamplingRate) + " ("
						+ samplingRateMin + " " + getString(R.string.nanosecond)
						+ " ~ " + samplingRateMax + " "
						+ getString(R.string.nanosecond) + "):";
				samplingRateLabel.setText(label);

				samplingRate = JNILIB.getOndemandSamplingRate();
				upThreshold = JNILIB.getOndemandUpThreshold();
				ignoreNiceLoad = JNILIB.getOndemandIgnoreNiceLoad();
				powersaveBias = JNILIB.getOndemandPowersaveBias();

				samplingRateEdit.setText(String.valueOf(samplingRate));
				upThresholdEdit.setText(String.valueOf(upThreshold));
				ignoreNiceLoadEdit.setText(String.valueOf(ignoreNiceLoad));
				powersaveBiasEdit.setText(String.valueOf(powersaveBias));
			} else if (governor.compareTo("conservative") == 0) {
				// Conservative adds the down-threshold and frequency-step rows but not the
				// powersave-bias row, which stays hidden from the reset above.
				samplingRateLayout.setVisibility(LinearLayout.VISIBLE);
				upThresholdLayout.setVisibility(LinearLayout.VISIBLE);
				ignoreNiceLoadLayout.setVisibility(LinearLayout.VISIBLE);
				downThresholdLayout.setVisibility(LinearLayout.VISIBLE);
				freqStepLayout.setVisibility(LinearLayout.VISIBLE);

				samplingRateMin = JNILIB.getConservativeSamplingRateMin();
				samplingRateMax = JNILIB.getConservativeSamplingRateMax();

				String label = getString(R.string.SamplingRate) + " ("
						+ samplingRateMin + " " + getString(R.string.nanosecond)
						+ " ~ " + samplingRateMax + " "
						+ getString(R.string.nanosecond) + "):";
				samplingRateLabel.setText(label);

				samplingRate = JNILIB.getConservativeSamplingRate();
				upThreshold = JNILIB.getConservativeUpThreshold();

				downThreshold = JNILIB.getConservativeDownThreshold();
				ignoreNiceLoad = JNILIB.getConservativeIgnoreNiceLoad();
				freqStep = JNILIB.getConservativeFreqStep();

				samplingRateEdit.setText(String.valueOf(samplingRate));
				upThresholdEdit.setText(String.valueOf(upThreshold));
				downThresholdEdit.setText(String.valueOf(downThreshold));
				ignoreNiceLoadEdit.setText(String.valueOf(ignoreNiceLoad));
				freqStepEdit.setText(String.valueOf(freqStep));
			} else if (governor.compareTo("interactive") == 0) {
				// Interactive exposes only the minimum sample time. loadGovernorValues stores it
				// in Settings.minSampleTime.
				samplingRateLayout.setVisibility(LinearLayout.GONE);
				upThresholdLayout.setVisibility(LinearLayout.GONE);
				ignoreNiceLoadLayout.setVisibility(LinearLayout.GONE);
				minSampleRateLayout.setVisibility(LinearLayout.VISIBLE);

				minSampleTime = JNILIB.getInteractiveMinSampleTime();
				minSampleRateEdit.setText(String.valueOf(minSampleTime));
			} else {
				// Any other governor has no editable tunables here, so even the boot option is
				// hidden and only the scheduler spinner remains usable.
				bootLayout.setVisibility(LinearLayout.GONE);
				samplingRateLayout.setVisibility(LinearLayout.GONE);
				upThresholdLayout.setVisibility(LinearLayout.GONE);
				ignoreNiceLoadLayout.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception ignored) {
		}
	}
}
