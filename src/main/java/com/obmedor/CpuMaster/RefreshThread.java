/*
 * While the home activity isn't paused, sends message 0 to its updateHandler once a second. It
 * checks paused every 100 ms, so it stops soon after a pause.
 */
package com.obmedor.CpuMaster;

public final class RefreshThread extends Thread
{
	final HomeActivity homeActivity;
	
	public RefreshThread(HomeActivity activity)
	{
		this.homeActivity = activity;
	}

	public final void run()
	{
		try
		{
			while (!this.homeActivity.paused)
			{
				for(int i = 0; i < 10; ++i)
				{
					sleep(100L);
					if (this.homeActivity.paused) return;
				}
				this.homeActivity.updateHandler.sendEmptyMessage(0);
			}
		}
		catch(Exception ex)
		{
		}
	}
}
