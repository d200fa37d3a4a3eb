/*
 * Posts form fields on the executor thread, parses the text reply as JSON and reports to the
 * listener in the order onStart, an optional onError, then onComplete. onComplete runs from
 * finally once onStart has returned, and it carries null after any failure.
 */
package com.elbevik.app.xxt.request;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.model.json.base.BaseJson;

import java.util.HashMap;

class PostFormTask implements Runnable {

    private final RequestListener listener;
    private final String url;
    private final HashMap params;

    PostFormTask(RequestListener listener, String url, HashMap params) {
        this.listener = listener;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onStart();
        BaseJson json = null;
        try {
            String result = HttpRequester.post(url, params);

            /** 后台返回的都是JSON文本，需要转换为Json */
            try {
                // A reply that does not parse is rethrown as a server-type NetworkErrorHandler, so
                // the outer catch reports that error type instead of the generic 1.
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
