/*
 * A lazily created singleton fetches a picture on a new thread for each call. It posts the decoded
 * bitmap, together with its url, to a handler on the main looper.
 */
package com.elridex.ohbaba_shanghai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a picture off the main thread and hands it to the callback on the main thread.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String path);
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void load(final String url, final ImageCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// If the stream does not decode, the bitmap is null and the callback is never
					// called; an IOException is printed and also skips the callback.
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(bitmap, url);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
