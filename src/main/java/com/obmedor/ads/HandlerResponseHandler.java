/*
 * Forwards an HTTP response body to an Android Handler as a message whose bundle holds the text
 * under RESPONSE, so it is processed on the handler's thread. Failures use the same key, with text
 * starting "Error - ", so the receiver sees success and failure under one key.
 */
package com.obmedor.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

class HandlerResponseHandler implements ResponseHandler {
	private final Handler handler;

	HandlerResponseHandler(final Handler h) {
		handler = h;
	}

	@Override
	public Object handleResponse(final HttpResponse response) {
		return parseResponse(response);

	}

	/**
	 * Returns the body text, or null when there is no entity or the read failed. One message is
	 * sent on each of these paths.
	 */
	public String parseResponse(final HttpResponse response) {
		final Message message = handler.obtainMessage();
		final Bundle bundle = new Bundle();
		final StatusLine statusLine = response.getStatusLine();
		final HttpEntity entity = response.getEntity();
		String result = null;
		if (entity != null)
			try {
				result = HttpRequester.readStream(entity.getContent());
				bundle.putString("RESPONSE", result);
				message.setData(bundle);
				handler.sendMessage(message);
			} catch (final IOException e) {
				bundle.putString("RESPONSE", "Error - " + e.getMessage());
				message.setData(bundle);
				handler.sendMessage(message);
			}

		else {
			bundle.putString("RESPONSE", "Error - " + statusLine.getReasonPhrase());
			message.setData(bundle);
			handler.sendMessage(message);
		}

		return result;
	}
}
