/*
 * Reads an HTTP response body as text and posts it to a Handler, in the message's data bundle
 * under the key RESPONSE, so the text reaches that handler's thread. Failures are posted too, as
 * "Error - " followed by either the I/O error message or the status reason phrase when there is no
 * body. In those failure cases, null is returned to the caller.
 */
package com.obmedor.adtutu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

final class MessageResponseHandler implements ResponseHandler {
    private final Handler handler;

    MessageResponseHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each of the three paths sends one message before returning, so the receiver is told about
     * successes and failures alike; only the success path returns the text.
     */
    private String deliverResponse(HttpResponse response) {
        String responseText;
        Message responseMessage = this.handler.obtainMessage();
        Bundle msgBundle = new Bundle();
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                responseText = HttpFetcher.readStream(entity.getContent());
                msgBundle.putString("RESPONSE", responseText);
                responseMessage.setData(msgBundle);
                this.handler.sendMessage(responseMessage);
                return responseText;
            } catch (IOException e) {
                msgBundle.putString("RESPONSE", "Error - " + e.getMessage());
                responseMessage.setData(msgBundle);
                this.handler.sendMessage(responseMessage);
                return null;
            }
        }
        // HttpFetcher's synthetic error response has no entity and ends up here, so its reason
        // phrase carries the exception message.
        msgBundle.putString("RESPONSE", "Error - " + status.getReasonPhrase());
        responseMessage.setData(msgBundle);
        this.handler.sendMessage(responseMessage);
        return null;
    }

    @Override
    public final Object handleResponse(HttpResponse response) {
        return deliverResponse(response);
    }
}
