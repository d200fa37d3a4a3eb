/*
 * Collects a username and password, checks that neither is blank, and sends both as URL-encoded
 * query parameters of a GET login request. A successful response is parsed as a list of accounts
 * and passed to LoginAccountsAct together with the credentials. processLogic pre-fills the screen
 * from saved preferences and switches it to a returning-user layout that shows an avatar and real
 * name. The change-account button switches it back to an empty username field. The username and
 * password fields are shared between verifyAndSyncLogin and its success callback, which reads them
 * when it builds the next intent.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LoginAct extends BaseActivity {

    EditText etUsername;
    private EditText etPassword;
    private TextView tvChangeAccount, btnLogin, tvForgetPwd, tvUsername;
    LinearLayout lyChangeAccount, lyAvatar, lyUsername;
    ImageView ivLogo;
    private CustomRoundImageView ivAvatar;

    /**
     * Set from saved preferences in processLogic, or from the username field's raw text in
     * verifyAndSyncLogin. The login success callback reads it for the intent extra and the
     * TestinAgent user info.
     */
    String username;

    /**
     * After verifyAndSyncLogin builds the request, this holds the URL-encoded password, and that
     * encoded form is what gets passed to LoginAccountsAct.
     */
    String password;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_login);
    }

    @Override
    protected void initView() {
        etUsername = (EditText) findViewById(R.id.act_login_et_username);
        etPassword = (EditText) findViewById(R.id.act_login_et_password);
        btnLogin = (TextView) findViewById(R.id.act_login_btn_login);
        tvForgetPwd = (TextView) findViewById(R.id.act_login_tv_forget_pwd);

        tvUsername = (TextView) findViewById(R.id.act_login_tv_username);
        tvChangeAccount = (TextView) findViewById(R.id.act_login_tv_change_account);
        lyChangeAccount = (LinearLayout) findViewById(R.id.act_login_ly_change_account);
        lyAvatar = (LinearLayout) findViewById(R.id.act_login_ly_avatar);
        lyUsername = (LinearLayout) findViewById(R.id.act_login_ly_username);
        ivLogo = (ImageView) findViewById(R.id.logo);
        ivAvatar = (CustomRoundImageView) findViewById(R.id.act_login_iv_user_head);
    }

    @Override
    protected void initEvent() {
        btnLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyAndSyncLogin();
            }
        });

        // Undoes the returning-user layout set in processLogic: it hides the avatar and name,
        // shows the logo and username field, and clears the pre-filled username so a different
        // account can be typed.
        tvChangeAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lyChangeAccount.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                lyAvatar.setVisibility(View.GONE);
                lyUsername.setVisibility(View.VISIBLE);
                etUsername.setText("");
                etUsername.requestFocus();
            }
        });

        // 跳转到忘记密码
        tvForgetPwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginAct.this, LoginFindPasswordAct.class);
                startActivity(intent);
            }
        });

        // Only the keyboard's Done action starts a login. Returning true consumes that action,
        // while any other action returns false so the default handling still applies.
        etPassword.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    verifyAndSyncLogin();
                    isEnter = true;
                }
                return isEnter;
            }
        });
    }

    @Override
    protected void processLogic() {
        // 获取本地保存的账号信息
        UserPrefsHelper.init(mPreferences);
        // This local shadows the field, so the field is only overwritten when a saved username
        // exists.
        String username = UserPrefsHelper.getUserName(mPreferences);
        String headUrl = UserPrefsHelper.getAvatar(mPreferences);
        // 如果登录过，更换账号按钮显示
        if (!StringUtil.isEmpty(username)) {
            this.username = username;
            etUsername.setText(username);
            lyChangeAccount.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
            lyAvatar.setVisibility(View.VISIBLE);
            lyUsername.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(headUrl)) {

                if (!headUrl.startsWith("http://") && !headUrl.startsWith("https://")
                        && !headUrl.startsWith("file://")) {// 判断头像是网络还是本地
                    headUrl = "file://" + headUrl;
                }
                ImageLoader.getInstance().displayImage(headUrl, ivAvatar);
            }
            // In returning-user mode the stored real name is shown instead of the editable
            // username field, which is hidden.
            tvUsername.setText(UserPrefsHelper.getTrueName(mPreferences));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case a login request is still showing it when the
        // activity goes away.
        CustomProgressDialog.hideProgressDialog();
    }

    /**
     * 验证密码并且登陆
     */
    final void verifyAndSyncLogin() {
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();
        // Both checks use trimmed text, so whitespace-only input counts as empty. The username is
        // checked first, so at most one toast appears.
        if (StringUtil.isEmpty(username.trim())) {
            CustomToast.toastMessage(mAppContext, "请输入用户名", false);
        } else if (StringUtil.isEmpty(password.trim())) {
            CustomToast.toastMessage(mAppContext, "请输入密码", false);
        } else {
            // The request uses the trimmed username, but the username field keeps the untrimmed
            // text, and that untrimmed text is what goes into the intent extra.
            String userParam = username.trim();
            try {
                // Encoding keeps characters such as '&' or '=' inside a value from being read as
                // query separators. The password is encoded without trimming.
                userParam = URLEncoder.encode(username.trim(), "UTF-8");
                password = URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String loginUrl = "https://school-app.example/sms/login2" + "?user=" + userParam + "&password="
                    + password.trim();
            // The tag 0 passed here is returned to each callback as its tag argument.
            syncGet(new OnSyncListener() {

                @Override
                public void onSyncSuccess(int tag, String data) {
                    CustomProgressDialog.hideProgressDialog();
                    ArrayList<Account> accountList = (ArrayList<Account>) JSONArray.parseArray(data,
                            Account.class);
                    // More than one returned account marks the user as multi-role. For example, 2
                    // entries saves true, while 1 or 0 entries saves false.
                    boolean hasMultipleRole = (accountList.size() > 1) ? true : false;
                    // 判断是否有多身份
                    UserPrefsHelper.saveMultiAccount(mPreferences, hasMultipleRole);

                    Intent intent = new Intent(mAppContext, LoginAccountsAct.class);
                    intent.putExtra("dataList", accountList);
                    intent.putExtra("username", username);
                    TestinAgent.setUserInfo("用户名为" + username);
                    intent.putExtra("password", password);
                    // Forwards the launching intent's comeFrom and active extras unchanged, with
                    // active defaulting to 0 when absent.
                    intent.putExtra("comeFrom", getIntent().getStringExtra("comeFrom"));
                    intent.putExtra("active", getIntent().getIntExtra("active", 0));
                    startActivity(intent);
                }

                @Override
                public void onSyncStart(int tag) {
                    CustomProgressDialog.showProgressDialog(LoginAct.this, false, "登录中");
                }

                @Override
                public void onSyncError(int tag) {
                    CustomProgressDialog.hideProgressDialog();
                }
            }, 0, loginUrl);
        }
    }

}
