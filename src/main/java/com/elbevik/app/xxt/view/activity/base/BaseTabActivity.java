/*
 * Base for tab activities that runs a fixed start-up sequence. onCreate registers the activity
 * with the tracker and caches the application object, then calls the subclass hooks
 * setContentView, initView, initEvent and processLogic in that order.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.b.a.g;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.config.AccountPrefsHelper;

public abstract class BaseTabActivity extends android.app.TabActivity {

	protected static final int pageSize = 10;
	protected static final int INIT_DATA_START = 0;
	protected static final int INIT_DATA_SUCCESS = 1;
	/**
	 * These codes are 0, 1, -1, -2 and 3, unlike BaseInflaterView's 16, 17, -17, -18 and 19, so
	 * the two sets are not interchangeable.
	 */
	protected static final int INIT_DATA_FAILURE = -(INIT_DATA_START + 1);
	protected static final int INIT_FAILURE = -(INIT_DATA_SUCCESS + 1);
	protected static final int REFRESH_NO_MORE = 3;

	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void initEvent();

	protected abstract void processLogic();

	protected AppContext mAppContext;

	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why this comes
		// before setContentView().
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityTracker.getInstance().addActivity(this);

		// This runs before the hooks so that they can use mAppContext.
		initAppContext();
		setContentView();
		initView();
		initEvent();
		processLogic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		g.a(TAG);
		g.b(mAppContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		g.b(TAG);
		g.a(mAppContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate.
		ActivityTracker.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean hasNetwork() {
		return EnvironmentUtil.isNetworkConnected(this);
	}

	private void initAppContext() {
		try {
			mAppContext = (AppContext) getApplicationContext();

		} catch (Exception e) {

		}
	}

	protected SharedPreferences getSharedPreferences() {
		return AccountPrefsHelper.getPrefs(getApplicationContext());
	}
}
