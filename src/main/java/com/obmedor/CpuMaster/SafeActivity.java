/*
 * Shown at boot in safe mode so the user can either let the saved settings be restored or skip to
 * the main screen; either choice closes it. When the timeout preference is on, a countdown thread
 * is started with this activity and the skip label shows the count, which starts at 45.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.obmedor.CpuMasterFree.R;

public class SafeActivity extends Activity implements View.OnClickListener {

	Button skipButton = null;
	String skipLabel = "";
	int initialCountdown = 45;
	int countdown = initialCountdown;

	@Override
	public void onClick(View view) {
		try {
			int viewId = view.getId();
			if (viewId == R.id.btn_continue) {
				JNILIB.cleanSafemodeFree();
				startService(new Intent().setComponent(new ComponentName(getPackageName(), StartupService.class.getName())));
			} else if (viewId == R.id.btn_skip) {
				startActivity(new Intent(this.getApplicationContext(), CpuMaster.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		} catch (Exception error) {
		}
		// Runs even after a failed start, so every click closes the screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.safemode);
		try {
			skipButton = (Button) findViewById(R.id.btn_skip);
			skipButton.setOnClickListener(this);
			findViewById(R.id.btn_continue).setOnClickListener(this);
			// The timeout preference counts as on when it has never been set.
			if (PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getBoolean("key_safemode_timeout",
					true)) {
				skipLabel = getString(R.string.safe_skip);
				skipButton.setText(new StringBuilder(skipLabel).append(" (")
						.append(countdown).append(")").toString());
				new SafeCountdownThread(this).start();
			}
		} catch (Exception error) {
		}
	}

	/**
	 * Field initializers run at construction, so the handler exists before onCreate starts the
	 * countdown thread.
	 */
	Handler handler = new SafeHandler(this);

}
