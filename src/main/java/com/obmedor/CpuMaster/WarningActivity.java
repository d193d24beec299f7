package com.obmedor.CpuMaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obmedor.CpuMasterFree.R;

/**
 * The risk warning. declined tells the caller, in its onActivityResult, which button closed it;
 * leaving with back counts as declining.
 */
public class WarningActivity extends Activity implements View.OnClickListener {

	static boolean declined = true;

	@Override
	public void onClick(View view) {
		declined = view.getId() != R.id.btn_accept;
		setResult(declined ? RESULT_CANCELED : RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning);
		declined = true;
		findViewById(R.id.btn_accept).setOnClickListener(this);
		findViewById(R.id.btn_decline).setOnClickListener(this);
	}
}
