package com.obmedor.CpuMaster;

public final class InfoRefreshThread extends Thread
{
	final InfoActivity infoActivity;
	
	public InfoRefreshThread(InfoActivity activity)
	{
		this.infoActivity = activity;
	}

	public final void run()
	{
		try
		{
			while (!this.infoActivity.paused)
			{
				// Sleeps in 100 ms steps so a pause ends the thread within about 100 ms, while
				// updates are still posted about every three seconds.
				for(int i = 0; i < 30; ++i)
				{
					sleep(100L);
					if (this.infoActivity.paused) return;
				}
				this.infoActivity.updateHandler.sendEmptyMessage(0);
			}
		}
		catch(Exception ex)
		{
		}
	}
}
