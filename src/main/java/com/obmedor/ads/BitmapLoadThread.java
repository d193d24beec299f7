package com.obmedor.ads;

import android.graphics.Bitmap;

import org.apache.http.client.ResponseHandler;

class BitmapLoadThread extends Thread {
	private final ResponseHandler handler;
	String url;
	int index;
	final AdView view;
	// The array of the parse that started this thread; a later parse's array is left alone.
	final Bitmap[] images;
	BitmapLoadThread(final AdView view, String picUrl, int imgIndex, ResponseHandler bitmapHandler) {
		this.view = view;
		images = view.images;
		handler = bitmapHandler;
		url = picUrl;
		index = imgIndex;
	}

	@Override
	public void run()  {
		final HttpRequester bitmapLoaderRequester = new HttpRequester(handler);
		images[index] = (Bitmap) bitmapLoaderRequester.get(url, null, null, null);
	}
}
