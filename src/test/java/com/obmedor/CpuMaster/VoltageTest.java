/*
 * Exercises the undervolt table screen and the SVS screen. A row is tapped, a step is chosen from
 * its dialog, and Apply writes the table to the files under Host's root. until polls the host
 * because the lists are filled in only after loading. pick chooses a step for a row, and cur
 * builds a row view from the adapter to read the shown voltage and its colour.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedor.CpuMasterFree.R;

import host.Host;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The undervolt table screen and the SVS voltage table screen. */
@RunWith(RobolectricTestRunner.class)
public class VoltageTest {
	static final String CPU = "sys/devices/system/cpu/cpu0/cpufreq/";
	Host host;

	@Before
	public void boot() {
		host = new Host();
	}

	static void until(Host host, BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			host.run(100);
	}

	static void pick(ListView list, int row, int step) {
		// row serves as both the position and the id of the click; step is the position in the
		// dialog that follows.
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, step, step);
	}

	TextView cur(ListView list, int row) {
		// A row view is built from the adapter, so rows that are not laid out as children can
		// still be read.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.uv_cur);
	}

	@Test
	public void uvStepsOnTwoRowsAreWrittenAndShown() {
		host.app.startActivity(new Intent(host.app, AdvancedUVActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		AdvancedUVActivity a = host.activity(AdvancedUVActivity.class);
		until(host, () -> a.listView.getAdapter() != null);
		// Step 2 on rows 1 and 3 puts 50 at those positions of the table, as the written string "0
		// 50 0 50 0 0 0" shows.
		pick(a.listView, 1, 2);
		pick(a.listView, 3, 2);
		assertEquals("975", cur(a.listView, 1).getText().toString());
		Object before = a.listView.getAdapter();
		a.applyButton.performClick();
		// Apply replaces the adapter, so the wait ends when a new one is set.
		until(host, () -> a.listView.getAdapter() != before);
		assertEquals("0 50 0 50 0 0 0", Host.read(CPU + "UV_mV_table"));
		assertEquals("0 50 0 50 0 0 0", host.app.getSharedPreferences("Setting", 0).getString("uvValues", ""));
		assertEquals("1050", cur(a.listView, 3).getText().toString());
		assertEquals(a.getColor(R.color.adv_green), cur(a.listView, 3).getCurrentTextColor());
		// Row 0 was not changed and keeps 1000, the value in the first voltage table entry, in the
		// normal text colour; the changed row 3 is green.
		assertEquals("1000", cur(a.listView, 0).getText().toString());
		assertEquals(a.getColor(R.color.freq_text), cur(a.listView, 0).getCurrentTextColor());
	}

	@Test
	public void withoutUvTheTabHostShowsSvsAndApplyWritesTheChangedRow() {
		Host.phone(CPU + "UV_mV_table").delete();
		host.app.startActivity(new Intent(host.app, CpuMaster.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.run(0);
		CpuMaster tabs = host.activity(CpuMaster.class);
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		host.run(0);
		AdvancedSVSActivity a = (AdvancedSVSActivity) tabs.getLocalActivityManager().getCurrentActivity();
		until(host, () -> a.listView.getAdapter() != null);
		pick(a.listView, 0, 2);
		pick(a.listView, 1, 4);
		// Row 0 with step 2 now shows 950.
		assertEquals("950", ((Map) a.listView.getAdapter().getItem(0)).get("CUR"));
		a.applyButton.performClick();
		// Apply is waited out by polling until the button is enabled again.
		until(host, () -> a.applyButton.isEnabled());
		// Only row 0's frequency and its new value are written, although row 1 was picked too.
		assertEquals("245760 950", Host.read(CPU + "vdd_levels"));
	}
}
