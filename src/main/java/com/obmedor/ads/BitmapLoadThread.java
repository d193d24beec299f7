package com.obmedor.ads;

import android.graphics.Bitmap;

import org.apache.http.client.ResponseHandler;

class BitmapLoadThread extends Thread {
	private final ResponseHandler handler;
	String url;
	int index;
	final AdView view;
	BitmapLoadThread(final AdView view, String picUrl, int imgIndex, ResponseHandler bitmapHandler) {
		this.view = view;
		handler = bitmapHandler;
		url = picUrl;
		index = imgIndex;
	}

	@Override
	public void run()  {
		final HttpRequester bitmapLoaderRequester = new HttpRequester(handler);
		view.images[index] = (Bitmap) bitmapLoaderRequester.get(url, null, null, null);
	}
}
