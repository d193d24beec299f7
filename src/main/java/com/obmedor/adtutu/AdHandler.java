/*
 * Runs on the thread that owns the handler. A message carrying a RESPONSE string is parsed into
 * the view. A failed parse hides the view. A good parse shows it from the first ad and schedules
 * rotation every 15 seconds. The first message fades the view in; later ones start the flip.
 */
package com.obmedor.adtutu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// handler to receive messages from the loader thread and the rotation timer
final class AdHandler extends Handler {
    /**
     * Stays true until the first message that gets past parsing; that one installs the click
     * listener and fades in instead of flipping.
     */
    boolean firstRun = true;
    final TutuAdView adView;

    AdHandler(TutuAdView owner) {
        adView = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // update ads
        String xmlDoc = msg.getData().getString("RESPONSE");

        // Rotation messages carry no RESPONSE, so they skip parsing and only animate.
        if (xmlDoc != null) {
            if (!TutuAdView.parseAdData(adView, xmlDoc.getBytes())) {
                adView.setVisibility(View.GONE);
                return;
            }

            adView.currentIndex = 0;
            adView.setVisibility(View.VISIBLE);
            
            // Every successful response adds another repeating task to the same timer, first
            // firing after 15000 ms.
            adView.timer.schedule(new AdRotateTask(this), 15000L, 15000L);
        }

        if (firstRun) {
            adView.setOnClickListener(adView);
            TutuAdView.fitTextSize(adView);
            adView.fadeIn();
            firstRun = false;
        } else {
            TutuAdView.startRotateAnimation(adView);
        }
    }
}
