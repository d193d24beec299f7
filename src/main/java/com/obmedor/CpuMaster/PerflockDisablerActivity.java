/*
 * Dialog-sized screen for disabling perflock: OK shows a progress dialog and hands the work to
 * PerflockDisablerThread, the check box stores whether to do this at boot, and Cancel closes the
 * screen. The Handler field is built with this activity when the object is created, so it exists
 * before OK can start the thread.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.obmedor.CpuMasterFree.R;

public class PerflockDisablerActivity extends Activity implements View.OnClickListener {

	Button okButton;
	Button cancelButton;
	CheckBox bootCheckBox;
	
	Context context = null;
	ProgressDialog progressDialog = null;
	Handler handler = new PerflockDisablerHandler(this);
	
	@Override
	public void onClick(View view) {
		try {
			if (view == okButton) {
				// Indeterminate and not cancelable (the last two arguments are true and false), so
				// Back does not dismiss it.
				progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.dperflock_wait), true, false);
				(new PerflockDisablerThread(this)).start();
			} else if (view == bootCheckBox) {
				// Saved at once on each tap rather than on OK, so the change is kept even if the
				// user then presses Cancel.
				Settings.perflockBoot = bootCheckBox.isChecked();
				Settings.saveBootSettings(getApplicationContext());
			} else if (view == cancelButton)
				finish();
		} catch (Exception error) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		try {
			// Reinflates the layout after a rotation and wires the new views again, restoring the
			// box from Settings.perflockBoot because the old view state is dropped.
			this.setContentView(R.layout.preflock);
			okButton = (Button) this.findViewById(R.id.ButtonOK);
			cancelButton = (Button) this.findViewById(R.id.ButtonCancle);
			bootCheckBox = (CheckBox) this.findViewById(R.id.cbPreflockBoot);
			bootCheckBox.setOnClickListener(this);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			bootCheckBox.setChecked(Settings.perflockBoot);
		} catch (Exception error) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preflock);
		try {
			this.context = this.getApplicationContext();
			okButton = (Button) this.findViewById(R.id.ButtonOK);
			cancelButton = (Button) this.findViewById(R.id.ButtonCancle);
			bootCheckBox = (CheckBox) this.findViewById(R.id.cbPreflockBoot);
			bootCheckBox.setOnClickListener(this);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			bootCheckBox.setChecked(Settings.perflockBoot);
			Display display = getWindowManager().getDefaultDisplay();
			// The width is 95% of the shorter side in either orientation; for example, a 480 by
			// 800 display gives 456 pixels.
			double shorterSide = Math.min(display.getWidth(), display.getHeight());
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = (int) (shorterSide * 0.95);
			getWindow().setAttributes(params);
		} catch (Exception error) {
			finish();
		}
	}

}
