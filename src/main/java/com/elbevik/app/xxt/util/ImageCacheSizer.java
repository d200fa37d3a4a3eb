/*
 * LruCache that weighs each entry by its bitmap's byte size rather than counting entries, so the
 * size given to the constructor is a byte budget.
 */
package com.elbevik.app.xxt.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ImageCacheSizer extends LruCache {

    final ImageCache cache;

    ImageCacheSizer(ImageCache cache, int size) {
        super(size);
        this.cache = cache;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // Bytes per row times the number of rows; e.g. a 100x50 ARGB_8888 bitmap gives 400 * 50 =
        // 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
