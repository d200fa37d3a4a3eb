/*
 * Process-wide bitmap cache keyed by string. A synchronized getInstance creates it lazily, and it
 * is backed by an LRU cache whose size is counted in bytes.
 */
package com.elbevik.app.xxt.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
    private static ImageCache instance = null;
    private LruCache<String, Bitmap> cache = null;

    private ImageCache() {
        // Capacity is one eighth of the VM's maximum heap in bytes, so a 64 MB heap gives an 8 MB
        // budget.
        cache = new ImageCacheSizer(this, ((int) (Runtime.getRuntime().maxMemory() / 8L)));
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap put(String key, Bitmap value) {
        return cache.put(key, value);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
