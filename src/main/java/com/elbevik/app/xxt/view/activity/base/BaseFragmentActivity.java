/*
 * Gives FragmentActivity screens the same startup sequence as BaseActivity: onCreate hides the
 * title bar, registers with ActivityTracker, caches the application object and account
 * preferences, then calls setContentView, initView, initEvent and processLogic in that order, and
 * onDestroy unregisters. Its resume and pause hooks only forward to StatsAgent with the activity
 * itself, with no page start or end, TestinAgent or chat manager calls. syncGet relays taskRunner
 * callbacks through a Handler to an OnSyncListener, handling null responses and server messages
 * differently from BaseActivity.syncGet, and checkChatConnected restarts ChatService when not
 * logged in.
 */
package com.elbevik.app.xxt.view.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.analytics.agent.StatsAgent;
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

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Message.what codes used by syncGet's relay; INIT_FAILURE and REFRESH_NO_MORE are not read in
     * this class, and there is no REFRESH_LIST here.
     */
    protected final static int INIT_DATA_START = 0;
    protected final static int INIT_DATA_SUCCESS = 1;
    protected final static int INIT_DATA_FAILURE = -1;
    protected final static int INIT_FAILURE = -2;
    protected final static int REFRESH_NO_MORE = 3;
    protected final static int pageSize = 10;
    /**
     * The runtime subclass's simple name; unlike in BaseActivity, it is not passed to StatsAgent
     * here.
     */
    protected final String TAG = getClass().getSimpleName();

    protected AppContext mAppContext;    //全局应用程序类,用于保存和调用全局应用配置及访问网络数据
    protected SharedPreferences mPreferences;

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
     * requestWindowFeature must precede any content view, and initAppContext must precede the
     * hooks so they see mAppContext and mPreferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActivityTracker.getInstance().addActivity(this);

        initAppContext();

        setContentView();

        initView();
        initEvent();

        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity itself as the Context, where BaseActivity passes mAppContext;
        // onPause mirrors this call.
        StatsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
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
        // Exceptions are dropped: a failed cast leaves both fields unset, and a failed preferences
        // lookup leaves only mPreferences unset.
        try {
            mAppContext = (AppContext) getApplicationContext();
            mPreferences = getSharedPreferences();
        } catch (Exception e) {
        }
    }

    protected SharedPreferences getSharedPreferences() {
        return AccountPrefsHelper.getPrefs(getApplicationContext());
    }

    /**
     * 同步请求数据，get方式
     */
    @SuppressLint("HandlerLeak")
    protected void syncGet(final OnSyncListener listener, final int requestType, String apiUrl) {

        // Bound to the calling thread's Looper, so listener callbacks run on the thread that
        // called syncGet, after it returns when that is the handler's own thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_DATA_START:
                        listener.onSyncStart(requestType);
                        break;
                    case INIT_DATA_SUCCESS:
                        // A null response is reported as a sync error. The server message is shown
                        // for every non-1 result
                        // code, whatever the listener prefers.
                        BaseJson json = (BaseJson) msg.obj;
                        if (json == null) {
                            listener.onSyncError(requestType);
                            break;
                        }
                        // onSyncDate fires for every non-null response before the success or error
                        // callback; result code 1 is the only success value.
                        listener.onSyncDate(requestType, json.getSyncDate());
                        if (json.getResultCode() == 1) {
                            listener.onSyncSuccess(requestType, json.getValue());
                        } else {
                            CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                            listener.onSyncError(requestType);
                        }
                        break;
                    case INIT_DATA_FAILURE:
                        // arg1 holds the code from RequestListener.onError; the toast is shown
                        // before onSyncError.
                        int errorCode = msg.arg1;
                        NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
                        listener.onSyncError(requestType);
                        break;
                }
            }
        };

        // Callbacks only post Messages, so no listener work runs inside taskRunner's callback
        // itself.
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
        mAppContext.taskRunner.getJson(requestListener, apiUrl);
    }

    /**
     * 检查聊天服务是否启动，保持登录连接
     */
    protected void checkChatConnected() {
        // With a network and no active login, ChatService is stopped if running, started again
        // with exceptions dropped, and the dialog is then hidden; when logged in nothing happens;
        // with no network the dialog is hidden and a check-connection toast is shown.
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
