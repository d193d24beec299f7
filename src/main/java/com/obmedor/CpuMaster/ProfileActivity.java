/*
 * Screen with a power saver button and two views that both open the main app through
 * ActionLauncher, plus an ad banner added to linearAd.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obmedor.CpuMaster.update.ActionLauncher;
import com.obmedor.CpuMasterFree.R;

public class ProfileActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_powersaver:
			ActionLauncher.launchPowerSaver(this);
			break;
		case R.id.button_get:
		case R.id.get_layout:
			ActionLauncher.launchCpuMaster(this);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile);
		// A missing view throws and the exception is ignored, so the listeners set before it stay
		// in place and the rest stay unset.
		try {
			this.findViewById(R.id.btn_powersaver).setOnClickListener(this);
			this.findViewById(R.id.button_get).setOnClickListener(this);
			this.findViewById(R.id.get_layout).setOnClickListener(this);
			AdBannerHelper.addAdToLayout(this,
					(LinearLayout) this.findViewById(R.id.linearAd));
		} catch (Exception exception) {}
	}

}
