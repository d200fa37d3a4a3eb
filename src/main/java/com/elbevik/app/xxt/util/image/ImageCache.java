package com.elbevik.app.xxt.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.util.Log;

/**
 * The image loader's memory cache: decoded images by key, least recently used evicted first once
 * the bitmaps add up to more than ImageCacheParams.memCacheSize kilobytes.
 * <p>
 * One instance per process (a static), so the cached bitmaps outlive the activity or fragment
 * that asked for them, configuration changes included.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> memoryCache;

	private ImageCache(ImageCacheParams cacheParams) {
		int size = cacheParams != null ? cacheParams.memCacheSize : ImageCacheParams.DEFAULT_MEM_CACHE_SIZE;
		Log.d(TAG, "Memory cache created (size = " + size + " KB)");
		memoryCache = new LruCache<String, BitmapDrawable>(size) {
			/**
			 * A drawable's size is its bitmap's bytes, in kilobytes, at least 1.
			 */
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				int kilobytes = bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				return kilobytes == 0 ? 1 : kilobytes;
			}

			/**
			 * Tells a RecyclingBitmapDrawable it is no longer cached, whether evicted, replaced or
			 * cleared, so it can free its bitmap once it is not shown either.
			 */
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				if (oldValue instanceof RecyclingBitmapDrawable) {
					((RecyclingBitmapDrawable) oldValue).setIsCached(false);
				}
			}
		};
	}

	/**
	 * The process's ImageCache, made with cacheParams on the first call; later calls return the
	 * same cache and ignore their parameters. The FragmentManager is not needed to keep the cache
	 * across configuration changes, as the instance is a static.
	 */
	public static synchronized ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		if (instance == null) {
			instance = new ImageCache(cacheParams);
		}
		return instance;
	}

	/**
	 * Adds a drawable under key. A null key or value is ignored.
	 */
	public void addBitmapToMemoryCache(String data, BitmapDrawable value) {
		if (data == null || value == null) {
			return;
		}
		if (value instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) value).setIsCached(true);
		}
		memoryCache.put(data, value);
	}

	/**
	 * The cached drawable for key, or null.
	 */
	public BitmapDrawable getBitmapFromMemoryCache(String data) {
		if (data == null) {
			return null;
		}
		return memoryCache.get(data);
	}

	/**
	 * Empties the memory cache.
	 */
	public void clearMemoryCache() {
		memoryCache.evictAll();
		Log.d(TAG, "Memory cache cleared");
	}
}
