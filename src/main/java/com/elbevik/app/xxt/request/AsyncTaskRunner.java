/*
 * Queues network, database and download work on the Executor held by ExecutorBase. Each public
 * method wraps its arguments in one Runnable task and returns at once, and the task later reports
 * through its listener on whichever thread the executor uses. Downloads take no listener and share
 * this runner's downloader.
 */
package com.elbevik.app.xxt.request;

import com.elbevik.android.common.http.HttpDownloader;
import com.elbevik.android.common.listener.OnDBListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.app.xxt.request.base.ExecutorBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class AsyncTaskRunner extends ExecutorBase {

	/**
	 * Package-private so that DownloadTask can reach it.
	 */
	HttpDownloader downloader = new HttpDownloader();

	public AsyncTaskRunner(Executor executor) {
		super(executor);
	}

	public void getJson(RequestListener l, String url) {
		executor.execute(new GetJsonTask(l, url));
	}

	public void postJson(RequestListener l, String url, Map<String, String> map) {
		executor.execute(new PostJsonTask(l, url, map));
	}

	public void postForm(RequestListener l, String url, HashMap<String, String> map) {
		executor.execute(new PostFormTask(l, url, map));
	}

	public void upload(RequestListener l, String url, Map<String, String> map, Map<String, File> fMap) {
		executor.execute(new UploadTask(l, url, map, fMap));
	}

	public void runDbTask(OnDBListener l) {
		executor.execute(new DbTask(l));
	}
	public void download(String url,String pathName,String fileName){
		executor.execute(new DownloadTask(this, url, pathName, fileName));
	}

}
