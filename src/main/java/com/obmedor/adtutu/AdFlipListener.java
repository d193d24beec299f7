/*
 * When a flip animation ends, moves the owning view on to the next ad and that ad's next text,
 * then refits the text size. The current index and the per-ad text indexes live on the view and
 * are updated in place.
 */
package com.obmedor.adtutu;

import android.view.animation.Animation;

final class AdFlipListener implements Animation.AnimationListener {
    final TutuAdView adView;

    AdFlipListener(TutuAdView owner) {
        adView = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int retryCount = 0;
        // Ads with no image and an empty current text are skipped, but at most 10 steps are taken
        // so a list of all-empty ads cannot loop forever.
        do {
            int nextIndex = adView.currentIndex + 1;
            
            // Wraps to the first ad, e.g. with 3 ads index 2 goes back to 0.
            if (nextIndex >= adView.adCodes.length)
                nextIndex = 0;
            
            int nextTextIndex = adView.textIndexes[nextIndex] + 1;
            
            // Each ad keeps its own text cursor, which advances on every visit and cycles to 0
            // after its last text.
            if (nextTextIndex == adView.adTexts[nextIndex].length)
                nextTextIndex = 0;
            
            adView.currentIndex = nextIndex;
            adView.textIndexes[nextIndex] = nextTextIndex;
            retryCount++;
            
        } while ((adView.adImages[adView.currentIndex] == null) && 
            (adView.adTexts[adView.currentIndex][adView.textIndexes[adView.currentIndex]].length() == 0) && 
            (retryCount < 10));
        
        TutuAdView.fitTextSize(adView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // do nothing...
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // do nothing...
    }    
}
