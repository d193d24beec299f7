/*
 * Rotates an AdView to its next ad and text line each time an animation on it ends. It writes the
 * view's index and textIndexes directly, then re-fits the text size.
 */
package com.obmedor.ads;

import android.view.animation.Animation;

class AdAnimationListener implements Animation.AnimationListener {
	final AdView view;
	AdAnimationListener(final AdView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		final int maxCycles = 10;
		int cycle = 0;
		do {//必须循环到有文字或者图片时，方可继续；最多尝试maxCycles次，避免整个无广告时无限循环。
			// Ads wrap round, e.g. index 2 of 3 codes goes to 0. Each ad keeps its own text
			// cursor, which also wraps, and only the ad landed on has its cursor stepped.
			int index = view.index + 1;
			if (index >= view.codes.length)
				index = 0;
			int textIndex = view.textIndexes[index] + 1;

			if (textIndex == view.texts[index].length)
				textIndex = 0;

			view.index = index;
			view.textIndexes[index] = textIndex;
			cycle++;
		} while (view.images[view.index]==null && view.texts[view.index][view.textIndexes[view.index]].length()==0 && cycle < maxCycles);
		view.fitTextSize();
	}


	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
