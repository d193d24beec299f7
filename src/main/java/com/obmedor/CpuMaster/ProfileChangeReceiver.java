/*
 * Broadcast receiver that reloads the home activity's current profile when an intent with the
 * CMPROFILE_ACTION_CHANGE action arrives. Other actions, a null action and any exception are
 * ignored.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProfileChangeReceiver extends BroadcastReceiver
{
	final HomeActivity homeActivity;
	
	ProfileChangeReceiver(HomeActivity activity)
	{
		this.homeActivity = activity;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getAction().equals("com.obmedor.CpuMasterFree.CMPROFILE_ACTION_CHANGE"))
			{
				homeActivity.loadCurrentProfile();
			}
		}
		catch (Exception e)
		{
		}
	}
}
