package com.elbevik.app.xxt.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {

	protected Resources resources;
	private boolean fadeInBitmap = true;

	ImageCache imageCache;
	private ImageCacheParams cacheParams;
	private Bitmap loadingBitmap;
	/**
	 * Read by tasks on their background thread and in onPostExecute. While true, no new processing
	 * starts and finished results are not shown.
	 */
	boolean exitTasksEarly = false;
	/**
	 * Guarded by pauseWorkLock. Tasks wait in doInBackground while this is true.
	 */
	protected boolean pauseWork = false;
	/**
	 * Shared monitor for pauseWork. setPauseWork(false) and cancelled tasks notify it so that
	 * waiting tasks wake up.
	 */
	final Object pauseWorkLock = new Object();

	protected ImageWorker(Context context) {
		resources = context.getResources();
	}

	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(Object)} to define the processing logic). A memory cache
	 * will be used if an {@link ImageCache} has been set using
	 * {@link ImageWorker#initCache(FragmentManager, ImageCacheParams)}.
	 * If the image is found in the memory cache, it is set immediately, otherwise an {@link ImageAsyncTask} will
	 * be created to asynchronously load the bitmap.
	 * 
	 * @param data
	 *            The data identifying the image to load.
	 * @param imageView
	 *            The ImageView to bind the loaded image to.
	 */
	public void loadImage(Object data, ImageView imageView) {
		// A null key is ignored, and the view keeps whatever drawable it already shows.
		if (data == null) {
			return;
		}

		BitmapDrawable value = null;

		if (imageCache != null) {
			// The cache key is String.valueOf(data), the same key BitmapWorkerTask uses when it
			// stores its result.
			value = imageCache.getBitmapFromMemoryCache(String.valueOf(data));
		}

		if (value != null) {
			// Bitmap found in memory cache
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(data, imageView)) {
			// The placeholder AsyncDrawable is set on the view before the task starts, so the
			// task's getAttachedImageView check finds itself bound to this view.
			final BitmapWorkerTask task = new BitmapWorkerTask(this, data, imageView);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.executeOnExecutor(ImageAsyncTask.DUAL_THREAD_EXECUTOR);
		}
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		// Decoded once and reused as the placeholder for every AsyncDrawable and as the background
		// during the fade.
		loadingBitmap = BitmapFactory.decodeResource(resources, resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle bitmap
	 * caching.
	 * 
	 * @param cacheParams
	 *            The cache parameters to use for the image cache.
	 */
	public void initCache(FragmentManager fragmentManager, ImageCacheParams cacheParams) {

		this.cacheParams = cacheParams;

		imageCache = ImageCache.getInstance(fragmentManager, this.cacheParams);

		new CacheClearTask(this).execute(Integer.valueOf(1));
	}

	/**
	 * If set to true, running tasks stop early and their results are discarded. Also resumes paused work.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Clearing the pause wakes any task blocked in doInBackground, so it can see the new flag
		// and finish.
		setPauseWork(false);
	}

	/**
	 * Subclasses should override this to define any processing work that must happen to produce the
	 * final bitmap. This will be executed in a background thread and be long running. For example, you
	 * could resize a large bitmap here, or pull down an image from the network.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by
	 *            {@link ImageWorker#loadImage(Object, ImageView)}
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(Object data);

	/**
	 * Returns true if the current download has been canceled or if there was no download in progress on
	 * this image view. Returns false if the download in progress deals with the same url. The download is
	 * not stopped in that case.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		// Only an AsyncDrawable on the view carries a task. Any other drawable means no work is
		// pending for it.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			// A null or different key means the running task is for another image, so it is
			// cancelled.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
				Log.d("ImageWorker", "cancelPotentialWork - cancelled work for " + data);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// True when nothing was running or the old task was cancelled, so the caller may start a
		// new one.
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with this imageView. null if
	 *         there is no such task.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		// Tolerates null, so a task whose weak ImageView reference was cleared gets null back.
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				// May be null once the task has been collected, since AsyncDrawable holds it
				// weakly.
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set on the ImageView.
	 * 
	 * @param imageView
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	void setImageDrawableWithFade(final ImageView imageView, final Drawable drawable) {
		// The placeholder goes to the background, so the 200 ms fade from transparent to the new
		// image shows it underneath.
		if (fadeInBitmap) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(resources.getColor(android.R.color.transparent)),
					drawable });
			// Transition drawable with a transparent drawable and the final drawable
			imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Pause any ongoing background work. This can be used as a temporary measure to improve performance.
	 * For example background work could be paused when a ListView or GridView is being scrolled using a
	 * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling smooth.
	 * <p>
	 * If work is paused, be sure setPauseWork(false) is called again before your fragment or activity is
	 * destroyed (for example during {@link android.app.Activity#onPause()}), or there is a risk the
	 * background thread will never finish.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			// Only resuming notifies. Pausing just sets the flag that tasks check before
			// processing.
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				pauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Runs from CacheClearTask on a background thread. Does nothing when no cache was set.
	 */
	protected void clearCache() {
		if (imageCache != null) {
			imageCache.clearMemoryCache();
		}
	}

	public void flushCache() {
		// Command 0 makes CacheClearTask clear the memory cache off the calling thread.
		new CacheClearTask(this).execute(Integer.valueOf(0));
	}

	public void closeCache() {
		new CacheClearTask(this).execute(Integer.valueOf(3));
	}
}
