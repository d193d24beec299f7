/*
 * Background thread that applies the home screen's chosen frequency range and governor. It writes
 * min, max and governor only where they differ from the current values, clears the governor write
 * flags after a governor change, and saves the choice. refreshHandler gets message 0 even when a
 * step throws an exception.
 */
package com.obmedor.CpuMaster;

public final class SettingsApplyThread extends Thread
{
	final HomeActivity homeActivity;
	
	public SettingsApplyThread(HomeActivity activity)
	{
		this.homeActivity = activity;
	}
	
	public final void run()
	{
		try
		{
			CpuUtils.checkRootAccess(false);
			CMSafeService.start(homeActivity.getApplicationContext());
			if (homeActivity.minSet != homeActivity.newMin)
			{
				JNILIB.writeMin(homeActivity.newMin);
			}
			if (homeActivity.maxSet != homeActivity.newMax)
			{
				JNILIB.writeMax(homeActivity.newMax);
			}
			if (!homeActivity.selectedGovernor.equals(homeActivity.governor))
			{
				JNILIB.writeGovernor(homeActivity.selectedGovernor);
				CpuUtils.resetGovernorFlags();
			}
			Settings.saveFreqRangeAndGovernor(homeActivity.getApplicationContext(), homeActivity.newMin, homeActivity.newMax, homeActivity.selectedGovernor);
		}
		catch (Exception e)
		{
		}
		homeActivity.refreshHandler.sendEmptyMessage(0);
	}
}
