/*
 * Thread that reports a hit for the view's current ad by passing its hit URL to sendHit off the
 * calling thread.
 */
package com.obmedor.adtutu;

final class HitAdvThread extends Thread {
    final TutuAdView adView;

    HitAdvThread(TutuAdView owner) {
        adView = owner;
    }

    @Override
    public final void run() {
        String url = "http://adserver.example/index/softer/sdk/hitAdv/id/" + // for hits
            adView.adCodes[adView.currentIndex];

        TutuAdView.sendHit(url);
    }    
}
