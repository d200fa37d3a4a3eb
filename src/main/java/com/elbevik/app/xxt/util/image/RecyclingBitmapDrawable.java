package com.elbevik.app.xxt.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that frees its bitmap (Bitmap.recycle()) once nothing can draw it any more:
 * {@link ImageCache} has dropped it, it has been drawn at least once, and it is no longer
 * attached to a view (no Drawable.Callback). A view that lets go of its drawable clears the
 * callback and hides it (setVisible(false)), which is when this is checked again; a drawable that
 * is only hidden while still attached keeps its bitmap, as the view may show it again. Used where
 * {@link CompatUtils#isRecyclingSupported()} is false, where bitmap pixels are native memory.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	/** How many caches hold this drawable. */
	private int cacheRefCount = 0;
	/** Set once the drawable has been drawn, so a bitmap not yet shown is never freed. */
	private boolean hasBeenDrawn = false;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Called by the cache when it takes (true) or drops (false) this drawable.
	 */
	public void setIsCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				cacheRefCount++;
			} else {
				cacheRefCount--;
			}
		}
		checkState();
	}

	@Override
	public void draw(Canvas canvas) {
		synchronized (this) {
			hasBeenDrawn = true;
		}
		super.draw(canvas);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (!visible) {
			checkState();
		}
		return changed;
	}

	private synchronized void checkState() {
		if (cacheRefCount <= 0 && hasBeenDrawn && getCallback() == null) {
			Bitmap bitmap = getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
