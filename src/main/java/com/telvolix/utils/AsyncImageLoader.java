/*
 * Returns images from an in-memory cache, or fetches them on a new thread per request, then stores
 * the result and calls back on the main thread through a Handler. Cache writes run in a runnable
 * posted to the main thread, so a plain HashMap needs no locking as long as loadDrawable is also
 * called there.
 */
package com.telvolix.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片, kept by url in a cache of soft references. The cache is only touched on the
 * UI thread.
 */
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread created the
	 * loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * Returns the cached image of imageUrl, or null after starting a download in the background.
	 * The callback then gets the image on the UI thread; a failed download never calls it.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		// The collector can clear a soft reference under memory pressure, so an entry whose
		// referent is gone counts as a miss and is downloaded again.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						imageCallback.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	/** null when the url cannot be read or holds no image */
	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
