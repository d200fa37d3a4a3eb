package com.elbevik.app.xxt.util.image;

import android.os.Build;

/**
 * Platform checks for the image loader.
 */
public class CompatUtils {

	/**
	 * True from Android 3.0 (API 11): bitmap pixels live on the Java heap there, the collector
	 * frees them, and decoded bitmaps can be reused (BitmapFactory.Options.inBitmap), so a plain
	 * BitmapDrawable is enough. Below it, pixels are native memory that must be freed with
	 * Bitmap.recycle(), which RecyclingBitmapDrawable does once the bitmap is no longer used.
	 */
	public static boolean isRecyclingSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
