/*
 * Gives screens that extend it a fixed startup sequence and a callback-based way to fetch server
 * JSON. onCreate hides the title bar, registers the activity with ActivityTracker, caches the
 * application object and account preferences, then calls the four abstract hooks in order;
 * onDestroy unregisters it. The lifecycle overrides forward start, stop, resume and pause to
 * TestinAgent, the chat manager and StatsAgent. syncGet and both syncPost overloads hand a
 * RequestListener to mAppContext.taskRunner, relay its callbacks as Messages to a Handler on the
 * calling thread, and there turn them into OnSyncListener calls based on the response's result
 * code.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.analytics.agent.StatsAgent;
import com.easemob.chat.EMChatManager;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.util.Map;

public abstract class BaseActivity extends Activity {

    /**
     * Message.what codes that the sync methods' RequestListeners post and their handlers switch
     * on: request started, JSON received, request failed. INIT_FAILURE and the REFRESH_* values
     * are not read in this class.
     */
    protected final static int INIT_DATA_START = 0;
    protected final static int INIT_DATA_SUCCESS = 1;
    protected final static int INIT_DATA_FAILURE = -1;
    protected final static int INIT_FAILURE = -2;
    protected final static int REFRESH_LIST = 4;
    protected final static int REFRESH_NO_MORE = 3;

    protected final static int pageSize = 10;
    /**
     * Computed per instance from the runtime class, so a XxtYingyongHomeAct instance gets
     * "XxtYingyongHomeAct"; it names the page reported to StatsAgent.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Set in initAppContext before any abstract hook runs, so subclasses can use it from
     * setContentView onward.
     */
    public AppContext mAppContext;    //全局应用程序类,用于保存和调用全局应用配置及访问网络数据
    /**
     * Account preferences from AccountPrefsHelper, fetched once at create time through the
     * no-argument getSharedPreferences().
     */
    public SharedPreferences mPreferences;

    /**
     * 设置内容视图
     */
    protected abstract void setContentView();

    /**
     * 初始化界面控件
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 处理业务逻辑，状态恢复等操作
     */
    protected abstract void processLogic();

    /**
     * Order matters: requestWindowFeature must come before any content view is set or Android
     * throws, and initAppContext must run before the hooks so mAppContext and mPreferences are
     * ready for them. initView runs before initEvent, so listeners can be attached to the views it
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Registered here and removed in onDestroy, so the tracker holds this activity only
        // between create and destroy.
        ActivityTracker.getInstance().addActivity(this);

        initAppContext();

        setContentView();

        initView();
        initEvent();
        processLogic();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The TestinAgent calls are paired across onStart and onStop.
        TestinAgent.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        TestinAgent.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the chat manager this activity is in the foreground, then opens a statistics page
        // named by TAG; onPause closes the same page, so the two calls must stay paired.
        EMChatManager.getInstance().activityResumed();
        StatsAgent.onPageStart(TAG);
        StatsAgent.onResume(mAppContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPageEnd(TAG);
        StatsAgent.onPause(mAppContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityTracker.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 判断网络链接
     */
    public boolean hasNetwork() {
        return EnvironmentUtil.isNetworkConnected(this);
    }

    /**
     * 初始化全局应用程序类AppContext
     *
     * @see AppContext
     */
    private void initAppContext() {
        // Exceptions are swallowed: if the cast to AppContext fails, both fields stay unset; if
        // only the preferences lookup throws, mAppContext is already set and mPreferences stays
        // unset.
        try {
            mAppContext = (AppContext) getApplicationContext();
            mPreferences = getSharedPreferences();
        } catch (Exception e) {
        }
    }

    /**
     * A no-argument overload, distinct from Context.getSharedPreferences(String, int); it always
     * returns the account preferences from AccountPrefsHelper.
     */
    public SharedPreferences getSharedPreferences() {
        return AccountPrefsHelper.getPrefs(getApplicationContext());
    }

    /**
     * 同步请求数据，get方式
     */
    @SuppressLint("HandlerLeak")
    public void syncGet(final OnSyncListener listener, final int requestType, String apiUrl) {

        // The no-argument Handler binds to the Looper of the thread calling syncGet, so that
        // thread needs a Looper and all listener callbacks run on it, whatever thread taskRunner
        // reports on. The handler uses the captured requestType; the arg2 copy put in each Message
        // is not read here.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_DATA_START:
                        listener.onSyncStart(requestType);
                        break;
                    case INIT_DATA_SUCCESS:
                        // A null response or null listener ends here with no callback at all.
                        // Otherwise onSyncDate fires first, then result code 1 means success and
                        // any other code, such as 0, means error, with the server's message
                        // toasted only if the listener asks for it.
                        BaseJson json = (BaseJson) msg.obj;
                        if (json == null || listener == null) {
                            break;
                        }
                        listener.onSyncDate(requestType, json.getSyncDate());
                        if (json.getResultCode() == 1) {
                            listener.onSyncSuccess(requestType, json.getValue());
                        } else {
                            if (listener.isShowErrorMsg()) {
                                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                            }
                            listener.onSyncError(requestType);
                        }
                        break;
                    case INIT_DATA_FAILURE:
                        // Transport failure: arg1 carries the code from onError, which
                        // NetworkErrorHandler turns into a toast before the listener is told.
                        int errorCode = msg.arg1;
                        NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
                        listener.onSyncError(requestType);
                        break;
                }
            }
        };

        // Each callback only wraps its data in a new Message and posts it to the handler, so no
        // listener or UI work runs inside taskRunner's callback.
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_START;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errorCode) {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_FAILURE;
                message.arg1 = errorCode;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(Object json) {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_SUCCESS;
                message.arg2 = requestType;
                message.obj = json;
                handler.sendMessage(message);
            }
        };

        Log.d("----" + this.getClass().getSimpleName() + "----", "apiURL =" + apiUrl);
        // Because every outcome goes through handler.sendMessage, listener calls run from the
        // message queue, after syncGet has returned when it is called on the handler's own thread.
        mAppContext.taskRunner.getJson(requestListener, apiUrl);
    }

    /**
     * 同步请求数据,post方式
     */
    @SuppressLint("HandlerLeak")
    public void syncPost(final OnSyncListener listener, final int requestType, String apiUrl, Map<String, String> params) {

        // Same relay as syncGet, but the request is a POST of params through taskRunner.postJson.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_DATA_START:
                        listener.onSyncStart(requestType);
                        break;
                    case INIT_DATA_SUCCESS:
                        BaseJson json = (BaseJson) msg.obj;
                        if (json == null || listener == null) {
                            break;
                        }

                        listener.onSyncDate(requestType, json.getSyncDate());
                        if (json.getResultCode() == 1) {
                            // On result code 1 the listener gets two onSyncSuccess calls in this
                            // order: first the value, then the whole BaseJson, so an
                            // implementation handling both overloads sees the response twice.
                            listener.onSyncSuccess(requestType, json.getValue());
                            listener.onSyncSuccess(requestType, json);
                        } else {
                            if (listener.isShowErrorMsg()) {
                                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                            }
                            listener.onSyncError(requestType);
                        }
                        break;
                    case INIT_DATA_FAILURE:
                        int errorCode = msg.arg1;
                        NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
                        listener.onSyncError(requestType);
                        break;
                }
            }
        };

        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_START;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errorCode) {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_FAILURE;
                message.arg1 = errorCode;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(Object json) {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_SUCCESS;
                message.arg2 = requestType;
                message.obj = json;
                handler.sendMessage(message);
            }
        };

        Log.d("----" + this.getClass().getSimpleName() + "----", "apiURL =" + apiUrl);
        mAppContext.taskRunner.postJson(requestListener, apiUrl, params);
    }

    /**
     * 同步请求数据,post 、文件上传方式
     */
    @SuppressLint("HandlerLeak")
    protected void syncPost(final OnSyncListener listener, final int requestType, String apiUrl, Map<String, String> params, Map<String, File> files) {

        // Same relay again for an upload: params and files go to taskRunner.upload, and success
        // delivers only json.getValue(), not the whole BaseJson as the other syncPost overload
        // also does.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_DATA_START:
                        listener.onSyncStart(requestType);
                        break;
                    case INIT_DATA_SUCCESS:
                        BaseJson json = (BaseJson) msg.obj;
                        if (json == null || listener == null) {
                            break;
                        }
                        listener.onSyncDate(requestType, json.getSyncDate());
                        if (json.getResultCode() == 1) {
                            listener.onSyncSuccess(requestType, json.getValue());
                        } else {
                            if (listener.isShowErrorMsg()) {
                                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                            }
                            listener.onSyncError(requestType);
                        }
                        break;
                    case INIT_DATA_FAILURE:
                        int errorCode = msg.arg1;
                        NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
                        listener.onSyncError(requestType);
                        break;
                }
            }
        };

        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_START;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errorCode) {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_FAILURE;
                message.arg1 = errorCode;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(Object json) {
                android.os.Message message = new android.os.Message();
                message.what = INIT_DATA_SUCCESS;
                message.arg2 = requestType;
                message.obj = json;
                handler.sendMessage(message);
            }
        };

        Log.d("----" + this.getClass().getSimpleName() + "----", "apiURL =" + apiUrl);
        mAppContext.taskRunner.upload(requestListener, apiUrl, params, files);

    }

    /**
     * 检查聊天服务是否启动，保持登录连接
     */
    protected void checkChatConnected() {
        // With a network and no active login reported by AppContext, ChatService is stopped if
        // running and started again, any exception from that is dropped, and the progress dialog
        // is hidden afterwards. When already logged in nothing happens, not even hiding the
        // dialog. Without a network the dialog is hidden and a toast asks the user to check the
        // connection.
        if (hasNetwork()) {//有网络链接的情况
            if (!mAppContext.isLoggedIn()) {//未保持聊天机器人连接
                try {
                    Intent intent = new Intent(mAppContext, ChatService.class);
                    if (EnvironmentUtil.isServiceRunning(mAppContext, ChatService.class.getName())) {
                        stopService(intent);
                    }
                    startService(intent);
                } catch (Exception e) {
                }
                CustomProgressDialog.hideProgressDialog();
            }
        } else {
            CustomProgressDialog.hideProgressDialog();
            CustomToast.toastMessage(getApplicationContext(), "请检查网络连接", false);
        }
    }

}
