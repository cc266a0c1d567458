/*
 * Loads images from URLs into ImageViews with a shared in-memory cache and three download threads.
 * A cache hit is shown at once. A miss is downloaded on the pool, cached, and posted to the main
 * thread, where it is shown only if the view still wants that URL. The cache and pool are static,
 * so every ImageLoader shares them.
 */
package com.alteto.myhodo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * Keyed by URL and shared by all instances; entries are only added here.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Latest URL asked for each view; a later DisplayImage call for the same view replaces it, so
	 * a slower earlier download is not shown there.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new HashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is not kept.
	 */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.equals("") || imageView == null) {
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// An undecodable reply is not cached, so a later call for that URL downloads
					// it again.
					if (bmp == null) {
						return;
					}
					memoryCache.put(url, bmp);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// the view may have been given another url meanwhile
							if (url.equals(imageViews.get(imageView))) {
								imageView.setImageBitmap(bmp);
							}
						}
					});
				} catch (Exception e) {
					Log.i(TAG, "image load failed " + e);
				}
			}
		});
	}
}
