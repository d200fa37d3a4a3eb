/*
 * Lets a user whose login matches several accounts pick one, then completes the login for it. The
 * username, password and Account list arrive in the Intent; processLogic logs in straight away
 * when the list has one entry, otherwise it shows the list, and a tap logs in with the chosen
 * entry. loginSelectAccount copies the credentials onto the account, shows a progress dialog,
 * clears cached home events when the user changed, and requests the school's server address. Both
 * the success and the error outcome of that request upload the push token and then call
 * onLoginSuccess, which saves the account, caches the member and opens the main frame; chat server
 * login runs in a finally block.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.frame.MainFrameAct;
import com.elbevik.app.xxt.view.activity.frame.MainFrameV2Act;
import com.elbevik.app.xxt.view.adapter.LoginAccountsAdapter;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;

public class LoginAccountsAct extends BaseActivity {
    private ImageButton headBack;
    private ImageButton headRight;
    private TextView headTitle;
    private ListView lvAccounts;

    private String username;
    private String password;
    private LoginAccountsAdapter mAdapter;

    /**
     * Used only to empty the HomeEvent table when a different user logs in.
     */
    private DBHelper<HomeEvent> dbHelper;

    ArrayList<Account> dataList;// 帐号列表

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_login_accounts);
    }

    @Override
    protected void initView() {
        headBack = (ImageButton) findViewById(R.id.viewpager_return);
        headRight = (ImageButton) findViewById(R.id.head_right);
        // The right-hand header button has no use on this screen, so it is hidden.
        headRight.setVisibility(View.GONE);
        headTitle = (TextView) findViewById(R.id.tv_head_center_title);
        headTitle.setText("选择帐号");

        lvAccounts = (ListView) findViewById(R.id.lv_accounts);
    }

    @Override
    protected void initEvent() {
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into dataList because the adapter is built from that
                // same list.
                Account userInfo = dataList.get(position);
                loginSelectAccount(userInfo);
            }
        });

    }

    @Override
    protected void processLogic() {
        // Created before any login path runs, since even the automatic single-account login
        // reaches clearHomeEventDataIfNeed.
        dbHelper = new DBHelper<HomeEvent>(mAppContext);

        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        dataList = (ArrayList<Account>) getIntent().getSerializableExtra("dataList");
        // A null or empty list shows nothing and logs nobody in; one entry skips the picker; two
        // or more fill the list for the user to choose.
        if (dataList != null && dataList.size() > 0) {
            int len = dataList.size();
            if (len == 1) {
                Account account = dataList.get(0);
                loginSelectAccount(account);
            } else {
                mAdapter = new LoginAccountsAdapter(this, dataList);
                lvAccounts.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the dialog shown by loginSelectAccount so it cannot outlive the screen, including
        // when onLoginSuccess finishes it.
        CustomProgressDialog.hideProgressDialog();
    }

    final void loginSelectAccount(Account account) {
        // Credentials are set first because onLoginSuccess later saves this account object to
        // preferences.
        try {
            account.setYhm(username);
            account.setMm(password);
            CustomProgressDialog.showProgressDialog(this, true, "处理中");
            clearHomeEventDataIfNeed(account.getUserCode());
            syncSchoolServer(account);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the steps above throw: an existing chat connection is logged out
            // first, then chat login starts with this account; failures here are only printed.
            try {
                if (EMChatManager.getInstance().isConnected()) {
                    mAppContext.logout();
                }
                mAppContext.loginChatServer(account);
            } catch (Exception e2) {
                e2.printStackTrace();

            }
        }
    }

    /**
     * 上传推送Token
     */
    final void syncPushToken(Account account) {
        // With an empty token no upload is made.
        String token = XGPushConfig.getToken(mAppContext);
        if (!StringUtil.isEmpty(token)) {
            int userType = account.getUserType();
            // User types 1 or 2 get the "0|" prefix and types 3 or 4 get "1|"; any other type
            // sends the bare token, e.g. type 3 with token "abc" sends "1|abc".
            if (userType == 1 || userType == 2) {
                token = "0|" + token;
            } else if (userType == 4 || userType == 3) {
                token = "1|" + token;
            }
            // The query carries the user code, schools, the prefixed token, a fixed device value
            // and the class code.
            String url = "http://push.example/sms/SetUserToken?user=" + account.getUserCode() + "&school="
                    + account.getSchools() + "&token=" + token + "&device=android&wclas=" + account.getClassCode();
            syncGet(new OnSyncListener() {
                @Override
                public void onSyncStart(int what) {
                }

                @Override
                public void onSyncError(int what) {
                    // Both outcomes only hide the progress dialog, and isShowErrorMsg returning
                    // false keeps upload errors from the user.
                    CustomProgressDialog.hideProgressDialog();
                }

                @Override
                public void onSyncSuccess(int what, String result) {
                    CustomProgressDialog.hideProgressDialog();
                }

                @Override
                public boolean isShowErrorMsg() {
                    return false;
                }
            }, 0, url);
        }
    }

    final void onLoginSuccess(Account account) {
        AppContext.debugMode = true;
        Log.d(TAG, "---currentLoginUserCode:" + account.getUserCode());
        // The last-login user code is stored, then the whole account is saved as a logged-in user.
        UserPrefsHelper.saveLastLoginUserCode(mPreferences, account.getUserCode());
        // 保存记录登录Users
        UserPrefsHelper.saveAccount(mPreferences, account);
        Intent intent = null;
        // The stored version flag chooses between MainFrameV2Act and MainFrameAct.
        if (AccountPrefsHelper.isVersion2(mAppContext)) {
            intent = new Intent(LoginAccountsAct.this, MainFrameV2Act.class);
        } else {
            intent = new Intent(LoginAccountsAct.this, MainFrameAct.class);
        }
        // Caches a MemberInfo with name, avatar and mobile under the user code for later lookups.
        MemberInfo m = new MemberInfo();
        m.setUserCode(account.getUserCode());
        m.setTrueName(account.getTrueName());
        m.setAvatar(account.getAvatar());
        m.setMobile(account.getMobile());
        mAppContext.memberCache.put(account.getUserCode(), m);

        // Tracked activities are cleared before the main frame starts; "comeFrom" and "active"
        // (default 0) are passed through unchanged.
        ActivityTracker.getInstance().clear();
        intent.putExtra("comeFrom", getIntent().getStringExtra("comeFrom"));
        intent.putExtra("active", getIntent().getIntExtra("active", 0));
        startActivity(intent);
        finish();
    }

    /**
     * 清除首页缓存(当前首页缓存的用户与登录用户不一至时)
     */
    private void clearHomeEventDataIfNeed(String userCode) {
        // The cache is cleared when no user code is stored or it differs from the selected one:
        // stored "A" and selected "B" empties the HomeEvent table, while "A" again keeps it; a
        // failed clear is only logged.
        String oldUser = UserPrefsHelper.getUserCode(mPreferences);
        if (StringUtil.isEmpty(oldUser) || (!userCode.equals(oldUser))) {
            try {
                int result = dbHelper.clearTable(HomeEvent.class);
                Log.d(TAG, "clearTable:" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取学校缓存服务器地址
     *
     * @param account
     */
    private void syncSchoolServer(final Account account) {
        // The account's schools value is sent as the "s" query parameter.
        String url = AccountPrefsHelper.cmsRootUrl + "?s=" + account.getSchools();
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncStart(int what) {
            }

            @Override
            public void onSyncError(int what) {
                // On error the portal flag is turned off, the saved school server is left as it
                // was, and login still completes.
                UserPrefsHelper.saveOpenPortal(mPreferences, false);
                syncPushToken(account);
                onLoginSuccess(account);
            }

            @Override
            public void onSyncSuccess(int what, String result) {
                boolean hasServer = false;
                if (!StringUtil.isEmpty(result)) {
                    hasServer = true;
                    String server = result;
                    if (!server.startsWith("http://") && !server.startsWith("https://")) {
                        server = "http://" + server;
                    }
                    UserPrefsHelper.saveSchoolServer(mPreferences, server);
                }
                // The portal flag is true only when a server address was saved in this response.
                UserPrefsHelper.saveOpenPortal(mPreferences, hasServer);
                // The token upload is only queued here; its callbacks hide the dialog, while
                // onLoginSuccess moves on to the main frame at once.
                syncPushToken(account);
                onLoginSuccess(account);
            }

            @Override
            public boolean isShowErrorMsg() {
                return false;
            }
        }, 0, url);
    }

}
