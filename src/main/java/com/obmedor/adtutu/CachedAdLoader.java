/*
 * Background thread that loads ad data, preferring a cache file for the current day in the app's
 * private storage. If the file is read, its text is posted under RESPONSE to the view's handler
 * and the thread ends. Otherwise the server URL is fetched with the supplied response handler.
 */
package com.obmedor.adtutu;

import android.os.Bundle;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ResponseHandler;

final class CachedAdLoader extends Thread {
    /**
     * Used only by the network fallback; the cached path bypasses it and posts to the view's
     * handler directly.
     */
    private final ResponseHandler responseHandler;
    private final String url;
    final TutuAdView adView;

    CachedAdLoader(
            final TutuAdView owner, 
            ResponseHandler responseHandler,
            String url
    ) {
        adView = owner;
        this.responseHandler = responseHandler;
        this.url = url;
    }

    @Override
    public final void run() {
        String result = null;
        // The cache name is the local date formatted as yyyyMMdd plus ".ad", so each day looks up
        // a new file and older files are no longer read.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String fileName = dateFormat.format(new Date()) + ".ad";
        
        try {
            result = HttpFetcher.readStream(
                adView.getContext().openFileInput(fileName)
            );
            
            if (result != null) {
                Message msg = adView.messageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                
                bundle.putString("RESPONSE", result);
                msg.setData(bundle);
                adView.messageHandler.sendMessage(msg);
                
                // Returning here keeps a cache hit from also triggering the server request.
                return;
            }
        } catch (FileNotFoundException e) {
            // fall through...
        } catch (IOException e) {
            // fall through...
        }

        // try fetch from the server...
        // Reached when the day's file is missing or unreadable, or readStream gave null.
        new HttpFetcher(responseHandler).get(url);
    }
}
