/*
 * Lists per-entry voltage settings and lets each one be changed through a single-choice dialog.
 * onCreate binds the views and starts SvsLoadThread. adapter and items are never assigned in this
 * class, so they stay null until set from outside it. Apply disables its button and starts
 * SvsApplyThread, and the boot checkbox saves Settings.advSVSBoot at once.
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
import android.widget.SimpleAdapter;

import com.obmedor.CpuMasterFree.R;

import java.util.List;
import java.util.Map;

public class AdvancedSVSActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ListView listView;
	Button applyButton;
	SimpleAdapter adapter = null;
	private CheckBox bootCheckBox;

	List items = null;

	@Override
	public void onClick(View v) {
		try {
			// Dispatch is by view id, so it works with whatever view carries that id in the
			// layout.
			final int id = v.getId();

			if (id == R.id.btnAdvApply) {
				applyButton.setEnabled(false);
				new SvsApplyThread(this).start();
			} else if (id == R.id.btn_sysinfo) {
				startActivity(new Intent(this, InfoActivity.class));
			} else if (id == R.id.cbAdvBoot) {
				Settings.advSVSBoot = bootCheckBox.isChecked();
				Settings.saveBootSettings(getApplicationContext());
			}

		} catch (Exception ignored) {
		}
	}

	Handler updateHandler = new SvsAdapterHandler(this);
	Handler resultHandler = new SvsEnableHandler(this);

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
			bootCheckBox.setChecked(Settings.advSVSBoot);
			bootCheckBox.setOnClickListener(this);

			listView.setOnItemClickListener(this);
			applyButton.setOnClickListener(this);
			findViewById(R.id.btn_sysinfo).setOnClickListener(this);

			new SvsLoadThread(this).start();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {

			// The map supplies the dialog title, and the same position indexes items for the
			// VoltageEntry, so adapter and items must list entries in the same order; if a tap
			// comes before they are filled, it throws and is ignored.
			Map item = (Map) adapter.getItem(position);
			VoltageEntry entry = (VoltageEntry) items.get(position);
			if (item != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The dialog always preselects index 4 of R.array.svs_values, whatever the entry's
				// current value is.
				builder.setTitle(item.get("TITLE").toString())
						.setSingleChoiceItems(R.array.svs_values,
								4,
								new SvsClickListener(this, entry, item));
				builder.show();
			}
		} catch (Exception ignored) {
		}
	}
}
