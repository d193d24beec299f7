/*
 * Spinner selection listener that holds the home activity it was made for. A selection reads the
 * selected item's text, and a cleared selection is ignored.
 */
package com.obmedor.CpuMaster;

import android.view.View;
import android.widget.AdapterView;

final class HomeSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final HomeActivity homeActivity;
	
	HomeSpinnerListener(HomeActivity activity)
	{
		this.homeActivity = activity;
	}
	
	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		parent.getSelectedItem().toString();
	}
	
	public final void onNothingSelected(AdapterView parent)
	{
	}
}
