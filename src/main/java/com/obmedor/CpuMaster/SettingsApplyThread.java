package com.obmedor.CpuMaster;

public final class SettingsApplyThread extends Thread
{
	final HomeActivity homeActivity;
	
	public SettingsApplyThread(HomeActivity activity)
	{
		this.homeActivity = activity;
	}
	
	/**
	 * Checks root, starts the safe service, writes only values that differ, then saves them.
	 */
	public final void run()
	{
		try
		{
			CpuUtils.checkRootAccess(false);
			CMSafeService.start(homeActivity.getApplicationContext());
			if (homeActivity.minSet != homeActivity.newMax)
			{
				JNILIB.writeMin(homeActivity.newMax);
			}
			if (homeActivity.maxSet != homeActivity.newMin)
			{
				JNILIB.writeMax(homeActivity.newMin);
			}
			if (!homeActivity.selectedGovernor.equals(homeActivity.governor))
			{
				JNILIB.writeGovernor(homeActivity.selectedGovernor);
				// Clears the cached writable flags so the new governor's tunables are chmodded
				// again on the next enableGovernorAccess.
				CpuUtils.resetGovernorFlags();
			}
			Settings.saveFreqRangeAndGovernor(homeActivity.getApplicationContext(), homeActivity.newMax, homeActivity.newMin, homeActivity.selectedGovernor);
		}
		catch (Exception e)
		{
		}
		// Outside the try, so the refresh is posted even when a step above throws.
		homeActivity.refreshHandler.sendEmptyMessage(0);
	}
}
