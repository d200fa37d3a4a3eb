/*
 * Sends the parameter map with HttpRequester.postJson on the executor thread, and that call
 * returns the parsed reply directly. A NetworkErrorHandler reports its own error type and anything
 * else reports type 1. onComplete follows from finally, with null after a failure.
 */
package com.elbevik.app.xxt.request;

import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.model.json.base.BaseJson;

import java.util.Map;

class PostJsonTask implements Runnable {

	private final RequestListener listener;
	private final String url;
	private final Map params;

	PostJsonTask(RequestListener listener, String url, Map params) {
		this.listener = listener;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		listener.onStart();
		BaseJson json = null;
		try {
			json = HttpRequester.postJson(url, params);
		} catch (NetworkErrorHandler e) {
			e.printStackTrace();
			listener.onError(e.getErrorType());
		} catch (Exception e) {
			listener.onError(1);
		} finally {
			listener.onComplete(json);
		}
	}
}
