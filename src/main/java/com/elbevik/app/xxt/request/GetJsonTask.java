/*
 * Performs one GET for JSON on the executor thread and reports to the listener. onError receives
 * the handler's error type, or 1 for any other exception. onComplete then runs from finally, with
 * null json after a failure, provided onStart returned normally.
 */
package com.elbevik.app.xxt.request;

import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.model.json.base.BaseJson;

class GetJsonTask implements Runnable {

	private final RequestListener listener;
	private final String url;

	GetJsonTask(RequestListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void run() {
		listener.onStart();
		BaseJson json = null;
		try {
			json = HttpRequester.getJson(url);
		} catch (NetworkErrorHandler e) {
			listener.onError(e.getErrorType());
		} catch (Exception e) {
			listener.onError(1);
		} finally {
			listener.onComplete(json);
		}
	}
}
