/*
 * Backs Volley's ImageLoader with one LruCache keyed by URL, created lazily under a lock by
 * instance(). Once the summed bitmap sizes pass the limit, the least recently used entries are
 * dropped.
 */
package com.norvivia.imgcache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's one image cache for Volley's ImageLoader, bounded to an eighth of the heap.
 */
public class LruImageCache implements ImageLoader.ImageCache {
	private static LruImageCache instance;
	private LruCache<String, Bitmap> cache;

	private LruImageCache() {
		// Both this limit and sizeOf are in bytes, so a 256 MB heap gives a 32 MB cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (instance == null) {
			instance = new LruImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
