package com.obmedor.CpuMaster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

/**
 * Tells whether root is granted now; the layout says what the app needs root for.
 */
public class RootActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root);
		((TextView) findViewById(R.id.root_status)).setText(CpuUtils.checkRootAccess(true)
				? R.string.root_granted : R.string.root_denied);
	}
}
