/*
 * Turns an HTTP response body into a Bitmap for image requests. A missing entity, a read error or
 * undecodable data gives null, which leaves that ad without an image.
 */
package com.obmedor.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class BitmapResponseHandler implements ResponseHandler {

	@Override
	public Object handleResponse(final HttpResponse response)  {
		return decodeBitmap(response);
	}

	public Bitmap decodeBitmap(final HttpResponse response)  {
		final HttpEntity entity = response.getEntity();
		Bitmap bitmap = null;
		if (entity != null)
			try {
				bitmap = BitmapFactory.decodeStream(entity.getContent());
			} catch (final IOException e) {
			}

		return bitmap;
	}

}
