/*
 * Delivers ad XML to the AdView's handler, using the file cached for the current day before the
 * network. On a cache hit it posts the file text as a RESPONSE message itself and stops. If the
 * file is missing or cannot be read, it requests the URL, and the given response handler posts the
 * reply.
 */
package com.obmedor.ads;

import android.os.Bundle;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ResponseHandler;

class CachedAdLoadThread extends Thread {
	final AdView view;
	private final ResponseHandler handler;
	private final String adUrl;

	CachedAdLoadThread(final AdView view, ResponseHandler responseHandler, String url) {
		this.view = view;
		handler = responseHandler;
		adUrl = url;
	}

	@Override
	public void run()  {
		@SuppressWarnings("deprecation")
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String fileName = sdf.format(date) + ".ad";
		try {
			FileInputStream fin = view.getContext().openFileInput(fileName);
			final String fileString = HttpRequester.readStream(fin);
			if (fileString != null) {
				Message message = view.handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("RESPONSE", fileString);
				message.setData(bundle);
				view.handler.sendMessage(message);
				return;
			}
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}

		// Reached only when the cached file was missing or could not be read, so the network
		// request replaces it.
		HttpRequester requester = new HttpRequester(handler);
		requester.get(this.adUrl, null, null, null);
	}
}
