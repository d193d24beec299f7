/*
 * Turns an HTTP response body into a Bitmap, as ImageLoadThread uses it. A response with no
 * entity, an I/O error while opening the content, or data BitmapFactory cannot decode all give
 * null.
 */
package com.obmedor.adtutu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class BitmapResponseHandler implements ResponseHandler {
    private static Bitmap decodeBitmap(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                return BitmapFactory.decodeStream(entity.getContent());
            } catch (IOException e) {
            }
        }
        return null;
    }

    @Override
    public final Object handleResponse(HttpResponse response) {
        return decodeBitmap(response);
    }
}
