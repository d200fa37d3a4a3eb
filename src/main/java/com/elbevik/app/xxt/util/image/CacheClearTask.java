package com.elbevik.app.xxt.util.image;

/**
 * Background task that runs an integer cache command against its ImageWorker.
 */
public class CacheClearTask extends ImageAsyncTask {
	final ImageWorker imageWorker;

	@Override
	protected Object doInBackground(Object... params) {
		return processCommand(params);
	}

	protected CacheClearTask(ImageWorker imageWorker) {
		this.imageWorker = imageWorker;
	}

	/**
	 * Runs the command given as the first parameter; only 0 (clear the memory cache) does any work.
	 */
	protected Void processCommand(Object... params) {
		// The first parameter must be a non-null Integer. An empty array, null or another type
		// throws.
		switch ((Integer) params[0]) {
		case 0:
			imageWorker.clearCache();
			break;
		default:
			break;
		}
		return null;
	}

}
