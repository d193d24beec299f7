package com.obmedor.adtutu;

import android.os.Bundle;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ResponseHandler;

final class CachedAdLoader extends Thread {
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
        Date now = new Date();
        SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMdd");
        // There is one cache file per calendar day, named yyyyMMdd.ad, so the first run each day
        // misses and goes to the server.
        String fileName = dfm.format(now) + ".ad";
        
        try {
            result = HttpFetcher.readStream(
                adView.getContext().openFileInput(fileName)
            );
            
            // A cached response goes through the handler under the RESPONSE key, like a server
            // reply, and the fetch is skipped.
            if (result != null) {
                Message msg = adView.messageHandler.obtainMessage();
                Bundle b = new Bundle();
                
                b.putString("RESPONSE", result);
                msg.setData(b);
                adView.messageHandler.sendMessage(msg);
                
                return;
            }
        } catch (FileNotFoundException e) {
            // fall through...
        } catch (IOException e) {
            // fall through...
        }

        // try fetch from the server...
        HttpFetcher httpLoader = new HttpFetcher(responseHandler);
        
        // Reached when the day's file is missing or unreadable, or readStream gave null.
        httpLoader.get(url);
    }
}
