/*
 * Runs the listener's onStart on the executor thread and turns any exception from it into an
 * onError call that carries no details.
 */
package com.elbevik.app.xxt.request;

import com.elbevik.android.common.listener.OnDBListener;

class DbTask implements Runnable {

	private final OnDBListener listener;

	DbTask(OnDBListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			listener.onStart();
		} catch (Exception e) {
			listener.onError();
		}
	}
}
