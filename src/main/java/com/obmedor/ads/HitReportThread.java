/*
 * Reports a click on the ad currently shown by requesting its hit URL from a background thread.
 */
package com.obmedor.ads;

class HitReportThread extends Thread {
	final AdView view;
	HitReportThread(final AdView adView) {
		this.view = adView;
	}

	@Override
	public void run() {
		String urlString = "http://adserver.example/index/softer/sdk/hitAdv/id/" + this.view.codes[this.view.index];
		this.view.reportClick(urlString);
	}

}
