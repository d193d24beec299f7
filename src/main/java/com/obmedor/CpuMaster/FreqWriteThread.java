/*
 * Background thread that, given root access, turns the two seek bar positions into frequencies
 * from the activity's frequency list, starts CMSafeService, writes through JNILIB only the limits
 * that differ from the activity's minSet and maxSet, then broadcasts profileChangeIntent and posts
 * refreshTask to the activity's handler.
 */
package com.obmedor.CpuMaster;

final class FreqWriteThread extends Thread {
	final CMinActivity activity;
	
	FreqWriteThread(final CMinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			if (CpuUtils.checkRootAccess(true)) {
				final int minIndex = CMinActivity.seekBarMin.getProgress();
				final int maxIndex = CMinActivity.seekBarMax.getProgress();
				// Seek bar progress is an index into frequencies, whose entries are strings parsed
				// to int; progress 0 selects the first entry.
				final int minFreq = Integer.valueOf((String) activity.frequencies
						.get(minIndex));
				final int maxFreq = Integer.valueOf((String) activity.frequencies
						.get(maxIndex));

				CMSafeService.start(activity.getApplicationContext());

				if (activity.minSet != minFreq) {
					JNILIB.writeMin(minFreq);
				}
				
				if (activity.maxSet != maxFreq) {
					JNILIB.writeMax(maxFreq);
				}
				
				activity.sendBroadcast(activity.profileChangeIntent);
				activity.handler.post(activity.refreshTask);
			}
		} catch (Exception e) {
			
		}
	}
}
