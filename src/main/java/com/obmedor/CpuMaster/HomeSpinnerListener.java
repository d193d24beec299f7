package com.obmedor.CpuMaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Selection listener for HomeActivity; onItemSelected only reads the selected item's text and has
 * no other effect.
 */
final class HomeSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final HomeActivity homeActivity;
	
	HomeSpinnerListener(HomeActivity paramHomeActivity)
	{
		this.homeActivity = paramHomeActivity;
	}
	
	public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		((Spinner)paramAdapterView).getSelectedItem().toString();
	}
	
	public final void onNothingSelected(AdapterView paramAdapterView)
	{
	}
}
