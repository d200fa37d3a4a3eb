/*
 * Uploads the fields and files in one HttpUploader post on the executor thread and converts the
 * text reply into a BaseJson. The listener hears onStart, an optional onError, then onComplete
 * from finally, with null json after a failure.
 */
package com.elbevik.app.xxt.request;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.model.json.base.BaseJson;

import java.util.Map;

class UploadTask implements Runnable {

	private final RequestListener listener;
	private final String url;
	private final Map params;
	private final Map files;

	UploadTask(RequestListener listener, String url, Map params, Map files) {
		this.listener = listener;
		this.url = url;
		this.params = params;
		this.files = files;
	}

	@Override
	public void run() {
		listener.onStart();
		BaseJson json = null;
		try {
			String result = HttpUploader.post(url, params, files);

			// A reply that fails to parse becomes a server-type error, not the generic type 1.
			try {
				JSONObject jsonObject = JSONObject.parseObject(result);
				json = new BaseJson(jsonObject);
			} catch (Exception e) {
				throw NetworkErrorHandler.ofServer(e);
			}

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
