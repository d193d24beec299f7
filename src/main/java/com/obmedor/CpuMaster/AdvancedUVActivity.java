/*
 * Lists undervolt entries and lets each one be changed through a single-choice dialog, using the
 * same advanceduv layout as the voltage screen. onCreate binds the views, reads two colours and
 * starts UvTableLoader; adapter is not assigned in this class. Apply disables its button and
 * starts UvSaveThread, and the boot checkbox saves Settings.advUVBoot immediately.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obmedor.CpuMasterFree.R;

import java.util.Map;

public class AdvancedUVActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ListView listView;
	Button applyButton;
	UvAdapter adapter = null;
	private CheckBox bootCheckBox;
	/**
	 * Resolved once in onCreate and zero until then.
	 */
	int freqTextColor = 0;
	int greenColor = 0;

	@Override
	public void onClick(View v) {
		try {

			final int id = v.getId();
			if (id == R.id.btnAdvApply) {
				applyButton.setEnabled(false);
				new UvSaveThread(this).start();
			} else if (id == R.id.btn_sysinfo) {
				startActivity(new Intent(this, InfoActivity.class));
			} else if (id == R.id.cbAdvBoot) {
				Settings.advUVBoot = bootCheckBox.isChecked();
				Settings.saveBootSettings(getApplicationContext());
			}
		} catch (Exception ignored) {
		}

	}

	Handler updateHandler = new UvAdapterHandler(this);
	Handler resultHandler = new UvEnableHandler(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.advanceduv);
			listView = (ListView) this.findViewById(R.id.ListViewFV);
			applyButton = (Button) this.findViewById(R.id.btnAdvApply);

			// advanced boot settings CheckBox
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			bootCheckBox.setChecked(Settings.advUVBoot);
			bootCheckBox.setOnClickListener(this);

			listView.setOnItemClickListener(this);
			applyButton.setOnClickListener(this);
			findViewById(R.id.btn_sysinfo).setOnClickListener(this);

			freqTextColor = getResources().getColor(R.color.freq_text);
			greenColor = getResources().getColor(R.color.adv_green);

			new UvTableLoader(this).start();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		try {
			// A tap before the adapter is set, or on an item whose UV value is not numeric, throws
			// and is ignored, so no dialog opens.
			Map item = (Map) adapter.getItem(position);
			if (item != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The current choice comes from the item's UV value: "2" preselects the third
				// entry of R.array.uv_values, so that value must be a valid index into the array.
				builder.setTitle(item.get("TITLE").toString())
						.setSingleChoiceItems(
								R.array.uv_values,
								Integer.valueOf(item.get("UV").toString())
										.intValue(), new UvClickListener(this,
										item));
				builder.show();
			}
		} catch (Exception ignored) {
		}
	}

}
