/*
 * Shows a device and CPU information page. Fixed text built once in onCreate is followed by
 * battery temperature and level, the load average and the full /proc/cpuinfo, all rebuilt on each
 * refreshInfo call. onResume posts to updateHandler and starts a new InfoRefreshThread, and
 * onPause sets paused. Two buttons open the power saver and the root screen.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmedor.CpuMaster.update.ActionLauncher;
import com.obmedor.CpuMasterFree.R;

public class InfoActivity extends Activity implements View.OnClickListener {

	private TextView infoText = null;
	/**
	 * Built once in onCreate, ending with the battery temperature label, so refreshInfo appends
	 * the reading straight after it.
	 */
	private String deviceInfo = "";
	private String degreeSign = "";

	// need to refresh battery temp status
	boolean paused = false;
	private final int refreshInterval = 3000;
	private InfoRefreshThread refreshThread = null;

	Handler updateHandler = new InfoHandler(this);

	public final void refreshInfo() {

		// update info

		try {

			// Starts from the fixed text each time, so earlier readings never pile up.
			String deviceInfoString = deviceInfo;

			// refresh battery temp

			int temp = JNILIB.getBatteryTemp();

			// The reading is in tenths of a degree Celsius. Fahrenheit tenths are temp*1.8 +
			// 320, rounded by +0.5 and truncation. For example, 250 gives 25.0 C, and 450 + 320 +
			// 0.5 = 770.5 truncates to 770, giving 77.0 F.
			deviceInfoString += " : " + (double) temp / 10 + degreeSign + "C"
					+ " (" + (double) ((int) (temp * 1.8 + 32 * 10 + 0.5)) / 10
					+ degreeSign + "F)" + "\n";

			// refresh battery level

			deviceInfoString += getString(R.string.info_blevel) + " : "
					+ JNILIB.getBatteryLevel() + "%\n" + "\n";

			// refresh cpu info

			deviceInfoString += "CPU" + "\n"

			+ getString(R.string.info_load) + " : "

			+ CpuUtils.readFirstLine("/proc/loadavg") + "\n";

			// compile cpu info

			deviceInfoString += CpuUtils.readFileText("/proc/cpuinfo");

			// Any read failure skips this update and leaves the previous text in place.
			infoText.setText(deviceInfoString);

		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View view) {

		// Only the power saver and root buttons are wired to this listener.
		switch (view.getId()) {

		case R.id.btn_powersaver:

			ActionLauncher.launchPowerSaver(this);

			break;

		case R.id.btn_root:

			startActivity(new Intent(this, RootActivity.class));

			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		try {

			infoText = (TextView) findViewById(R.id.textInfo);

			// compile device info

			deviceInfo = getString(R.string.info_dev) + "\n"

			+ Build.MODEL + " , Android v" + Build.VERSION.RELEASE + "\n\n"

			+ getString(R.string.info_ker) + "\n"

			+ JNILIB.getKernelInfo() + "\n"

			+ getString(R.string.info_btemp);

			// The degree sign comes from resources and is used for both the Celsius and the
			// Fahrenheit value.
			degreeSign = getString(R.string.info_temp);

			AdBannerHelper.addAdToLayout(this,
					(LinearLayout) findViewById(R.id.linearAd));

			findViewById(R.id.btn_powersaver).setOnClickListener(this);

			findViewById(R.id.btn_root).setOnClickListener(this);

			// Fills the page at creation. Later rebuilds start again from deviceInfo.
			refreshInfo();

		} catch (Exception e) {

		}

	}

	@Override
	protected void onPause() {

		try {
			paused = true;
		} catch (Exception e) {

		}
		super.onPause();

	}

	@Override
	protected void onResume() {

		try {

			// Each resume posts message 0 and starts a new InfoRefreshThread, with paused reset to
			// false before it starts.
			updateHandler.sendEmptyMessage(0);
			refreshThread = new InfoRefreshThread(this);
			paused = false;
			refreshThread.start();

		} catch (Exception e) {

		}

		super.onResume();

	}

}
