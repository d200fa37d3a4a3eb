/*
 * Base for views inflated outside an activity. initContext stores the inflater, context and
 * application object. syncGet and syncPost start requests whose callbacks a request listener posts
 * as Messages to a handler, and the handler forwards them to the caller's OnSyncListener.
 * initContext must run first, since both sync methods reach the task runner through mAppContext.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.FlipperLayout;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.config.AccountPrefsHelper;

import java.io.File;
import java.util.Map;

public abstract class BaseInflaterView {
	protected static final int INIT_DATA_START = 16;
	protected static final int INIT_DATA_SUCCESS = 17;
	/**
	 * These are the Message what codes that the sync listeners send and the sync handlers switch
	 * on; the failure code works out to -(16 + 1) = -17 and INIT_FAILURE to -(17 + 1) = -18.
	 */
	protected static final int INIT_DATA_FAILURE = -(INIT_DATA_START + 1);
	protected static final int INIT_FAILURE = -(INIT_DATA_SUCCESS + 1);
	protected static final int REFRESH_NO_MORE = 19;

	protected abstract void initView();

	protected abstract void initEvent();

	protected abstract void processLogic();

	protected abstract View getView();

	public AppContext mAppContext;

	protected Context mContext;

	public LayoutInflater mInflater;

	public Activity mActivity;

	public final String TAG = getClass().getSimpleName();

	public FlipperLayout.OnOpenListener mOnOpenListener;

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	protected void initContext(Context context, Activity activity) {
		try {
			mInflater = LayoutInflater.from(context);
			mActivity = activity;
			mContext = context;
			// If any step throws, the catch ends set-up and the fields after that step keep their
			// previous values.
			mAppContext = (AppContext) context.getApplicationContext();

		} catch (Exception e) {
		}
	}

	protected SharedPreferences getSharedPreferences(Context context) {
		return AccountPrefsHelper.getPrefs(context);
	}

	@SuppressLint("HandlerLeak")
	public void syncGet(final OnSyncListener listener, final int requestType,
			String apiURL) {

		// The handler is built on the calling thread, so that thread's Looper receives the
		// callbacks; call this from a thread that has one, such as the main thread.
		SyncGetHandler syncHandler = new SyncGetHandler(this, listener, requestType);

		SyncGetRequestListener requestListener = new SyncGetRequestListener(
				this, requestType, syncHandler);

		Log.d("----" + this.getClass().getSimpleName() + "----", "apiURL ="
				+ apiURL);
		mAppContext.taskRunner.getJson(requestListener, apiURL);
	}

	@SuppressLint("HandlerLeak")
	protected void syncPost(final OnSyncListener listener, final int requestType, String apiURL,
			Map<String, String> params, Map<String, File> files) {

		SyncPostHandler syncHandler = new SyncPostHandler(this, listener, requestType);

		SyncPostRequestListener requestListener = new SyncPostRequestListener(
				this, requestType, syncHandler);

		Log.d("----" + this.getClass().getSimpleName() + "----", "apiURL ="
				+ apiURL);
		mAppContext.taskRunner.upload(requestListener, apiURL, params, files);
	}


}
