package com.obmedor.adtutu;

import android.graphics.Bitmap;

import org.apache.http.client.ResponseHandler;

/**
 * Downloads one ad image and stores it in adImages at the index given when the thread was created.
 */
final class ImageLoadThread extends Thread {
    final TutuAdView adView;
    // The array of the parse that started this thread; a later parse's array is left alone.
    final Bitmap[] adImages;
    private final ResponseHandler handler;
    int index;
    String url;

    ImageLoadThread(TutuAdView adView, String url, int index, ResponseHandler handler) {
        this.adView = adView;
        this.adImages = adView.adImages;
        this.handler = handler;
        this.url = url;
        this.index = index;
    }

    @Override
    public final void run() {
        // A failed or undecodable download stores null, and onDraw then skips the image.
        this.adImages[this.index] = (Bitmap) new HttpFetcher(this.handler).get(this.url);
    }
}
