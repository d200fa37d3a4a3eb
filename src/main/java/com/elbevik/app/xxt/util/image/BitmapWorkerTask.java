package com.elbevik.app.xxt.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The actual {@link ImageAsyncTask} that will asynchronously process the image.
 */
class BitmapWorkerTask extends ImageAsyncTask<Void, Void, BitmapDrawable> {
	/**
	 * Key for this task. cancelPotentialWork compares it with equals to decide whether a new load
	 * is the same work.
	 */
	Object data;
	final ImageWorker imageWorker;
	/**
	 * Weak, so a pending task does not keep a discarded view alive.
	 */
	private final WeakReference<ImageView> imageViewReference;

	public BitmapWorkerTask(ImageWorker imageWorker, Object data, ImageView imageView) {
		this.imageWorker = imageWorker;
		this.data = data;
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	/**
	 * Background processing.
	 */
	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		Log.d("ImageWorker", "doInBackground - starting work");
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		final String imageKey = String.valueOf(data);

		// Wait here if work is paused and the task is not cancelled
		synchronized (imageWorker.pauseWorkLock) {
			// The loop rechecks after every wake-up, because setPauseWork(false) and onCancelled
			// both notify. An interrupt is swallowed and the condition is tested again.
			while (imageWorker.pauseWork && !isCancelled()) {
				try {
					imageWorker.pauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// If this task has not been cancelled by another thread and the
		// ImageView that was originally bound to this task is still bound back
		// to this task and our "exit early" flag is not set, then call the main
		// process method (as implemented by a subclass)
		if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !imageWorker.exitTasksEarly) {
			bitmap = imageWorker.processBitmap(data);
		}

		// If the bitmap was processed and the image cache is available, then
		// add the processed
		// bitmap to the cache for future use. Note we don't check if the task
		// was cancelled
		// here, if it was, and the thread is still running, we may as well add
		// the processed
		// bitmap to our cache as it might be used again in the future
		if (bitmap != null) {
			// A plain BitmapDrawable when recycling is supported, a
			// RecyclingBitmapDrawable otherwise.
			if (CompatUtils.isRecyclingSupported()) {
				drawable = new BitmapDrawable(imageWorker.resources, bitmap);
			} else {
				drawable = new RecyclingBitmapDrawable(imageWorker.resources, bitmap);
			}

			if (imageWorker.imageCache != null) {
				imageWorker.imageCache.addBitmapToMemoryCache(imageKey, drawable);
			}
		}

		Log.d("ImageWorker", "doInBackground - finished work");

		// Null when processing was skipped or processBitmap returned null. onPostExecute then
		// leaves the view alone.
		return drawable;
	}

	/**
	 * Once the image is processed, associates it to the imageView
	 */
	@Override
	protected void onPostExecute(BitmapDrawable value) {
		// if cancel was called on this task or the "exit early" flag is set
		// then we're done
		if (isCancelled() || imageWorker.exitTasksEarly) {
			// Dropping the result keeps a cancelled or stopped task from replacing a newer image.
			value = null;
		}

		final ImageView imageView = getAttachedImageView();
		// imageView is null when the view was collected or now belongs to a newer task.
		if (value != null && imageView != null) {
			Log.d("ImageWorker", "onPostExecute - setting bitmap");
			imageWorker.setImageDrawableWithFade(imageView, value);
		}
	}

	@Override
	protected void onCancelled(BitmapDrawable value) {
		super.onCancelled(value);
		synchronized (imageWorker.pauseWorkLock) {
			// Wakes this task if it is waiting on the pause lock, so it sees isCancelled and
			// returns.
			imageWorker.pauseWorkLock.notifyAll();
		}
	}

	/**
	 * Returns the ImageView associated with this task as long as the ImageView's task still points to this
	 * task as well. Returns null otherwise.
	 */
	private ImageView getAttachedImageView() {
		final ImageView imageView = imageViewReference.get();

		final BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

		// Identity check: the view must still show the AsyncDrawable created for this very task.
		if (this == bitmapWorkerTask) {
			return imageView;
		}

		return null;
	}
}
