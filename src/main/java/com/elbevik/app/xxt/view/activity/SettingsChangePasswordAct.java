/*
 * Screen where the user changes their password. It checks the three input fields, then sends a
 * request carrying the new and old passwords and the stored user name, and reports the outcome.
 * Each RequestListener event is posted to mHandler as a message code, so all dialog and toast work
 * runs in handleMessage on the main thread. A successful response is passed to onChangeSuccess,
 * which closes the screen when the result code is 1. When the new-password field loses focus,
 * checkPassword rates its text and one, two or three strength icons are shown.
 */
package com.elbevik.app.xxt.view.activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

/**
 * 修改密码
 */
public class SettingsChangePasswordAct extends BaseActivity {

	private EditText act_settings_changepassword_jiumima; // 修改密码-旧密码
	EditText act_settings_changepassword_xinmima; // 修改密码-新密码
	private EditText act_settings_changepassword_chongfumima; // 修改密码-重复密码
	/**
	 * Strength icons that are shown cumulatively by the focus listener: 弱 shows only the first, 中
	 * adds the second, and any other rating shows all three.
	 */
	ImageView act_settings_changepassword_ruo;
	ImageView act_settings_changepassword_zhong;
	ImageView act_settings_changepassword_qiang;

	private SharedPreferences mPreferences;
	// 0: 开始请求, 1: 请求成功, -1: 请求出错, -2: 结果为空
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					CustomProgressDialog.showProgressDialog(
							SettingsChangePasswordAct.this, false, "提交中");
				}
					break;
				case 1: {
					CustomProgressDialog.hideProgressDialog();
					BaseJson result = (BaseJson) msg.obj;
					onChangeSuccess(result);
				}
					break;
				case -1: {
					CustomProgressDialog.hideProgressDialog();
					// arg1 holds the code from onError; the generic failure toast appears only
					// when NetworkErrorHandler.showErrorToast returns false.
					int resultCode = msg.arg1;
					if (!NetworkErrorHandler.showErrorToast(mAppContext,
							resultCode)) {
						CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试",
								false);
					}
				}
					break;
				case -2: {
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试",
							false);
				}
					break;
				default:
					break;
			}
		}
	};

	private ImageButton headBack;
	private Button headRight;
	private TextView headTitle;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_settings_changepassword);
	}

	@Override
	protected void initView() {
		// Kept for syncContacts, which reads the user name from it.
		mPreferences = getSharedPreferences();

		act_settings_changepassword_jiumima = (EditText) findViewById(R.id.act_settings_changepassword_jiumima);
		act_settings_changepassword_xinmima = (EditText) findViewById(R.id.act_settings_changepassword_xinmima);
		act_settings_changepassword_chongfumima = (EditText) findViewById(R.id.act_settings_changepassword_chongfumima);

		act_settings_changepassword_ruo = (ImageView) findViewById(R.id.act_settings_changepassword_ruo);
		act_settings_changepassword_zhong = (ImageView) findViewById(R.id.act_settings_changepassword_zhong);
		act_settings_changepassword_qiang = (ImageView) findViewById(R.id.act_settings_changepassword_qiang);

		headBack = (ImageButton) findViewById(R.id.head_back);
		headRight = (Button) findViewById(R.id.head_right);
		headRight.setVisibility(View.VISIBLE);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("修改密码");

		act_settings_changepassword_xinmima
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						// Rates the password only when focus leaves the field and the field has
						// text; otherwise the icons keep their previous state.
						if (!hasFocus && !hasFocus
								&& !TextUtils.isEmpty(act_settings_changepassword_xinmima
										.getText().toString())) {
							// The else branch covers 强 and also any other string checkPassword
							// returns.
							if (checkPassword(
									act_settings_changepassword_xinmima
											.getText().toString())
									.equals("弱")) {
								act_settings_changepassword_ruo
										.setVisibility(View.VISIBLE);
								act_settings_changepassword_zhong
										.setVisibility(View.INVISIBLE);
								act_settings_changepassword_qiang
										.setVisibility(View.INVISIBLE);
							} else if (checkPassword(
									act_settings_changepassword_xinmima
											.getText().toString())
									.equals("中")) {
								act_settings_changepassword_ruo
										.setVisibility(View.VISIBLE);
								act_settings_changepassword_zhong
										.setVisibility(View.VISIBLE);
								act_settings_changepassword_qiang
										.setVisibility(View.INVISIBLE);
							} else {
								act_settings_changepassword_ruo
										.setVisibility(View.VISIBLE);
								act_settings_changepassword_zhong
										.setVisibility(View.VISIBLE);
								act_settings_changepassword_qiang
										.setVisibility(View.VISIBLE);
							}
						} else {
							return;
						}

					}
				});

	}

	@Override
	protected void initEvent() {
		headRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				syncContacts();
			}
		});
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void processLogic() {

	}

	// 查验密码强度
	public static String checkPassword(String passwordStr) {

		// matches() tests the whole string, and the first pattern that fits decides the rating.
		// Examples: "123456" and "" fit \d* and "abcdef" fits [a-zA-Z]+, so all are 弱; "abc!@"
		// fits \D* and "12!@" fits [\d\W]*, so both are 中; "abc123" fails those two but fits \w*,
		// so it is 中; "abc12!" reaches [\w\W]* and is 强.
		String regexZ = "\\d*";
		String regexS = "[a-zA-Z]+";
		String regexT = "\\W+$";
		String regexZT = "\\D*";
		String regexST = "[\\d\\W]*";
		String regexZS = "\\w*";
		String regexZST = "[\\w\\W]*";

		if (passwordStr.matches(regexZ)) {
			return "弱";
		}
		if (passwordStr.matches(regexS)) {
			return "弱";
		}
		if (passwordStr.matches(regexT)) {
			return "弱";
		}
		if (passwordStr.matches(regexZT)) {
			return "中";
		}
		if (passwordStr.matches(regexST)) {
			return "中";
		}
		if (passwordStr.matches(regexZS)) {
			return "中";
		}
		if (passwordStr.matches(regexZST)) {
			return "强";
		}
		return passwordStr;
	}

	/**
	 * 修改成功
	 */
	final void onChangeSuccess(BaseJson result) {
		// A null bean is reposted as -2 so the user sees the same toast as for an empty result.
		if (result == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			// Code 1 closes the screen, code 0 shows a generic failure, and any other code shows
			// the server's own message.
			if (result.getResultCode() == 1) {
				CustomToast.toastMessage(mAppContext, "修改成功", false);
				finish();
			}
			else if (result.getResultCode() == 0) {
				CustomToast.toastMessage(mAppContext, "修改失败，请稍后再试", false);
			} else {
				CustomToast.toastMessage(mAppContext, result.getResultMessage(), false);
			}
		}

	}

	/**
	 * 校验输入并生成修改密码请求地址
	 */
	final void syncContacts() {
		// Each callback method only posts a message; the UI work happens in mHandler.
		RequestListener callback = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int resultCode) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = resultCode;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object bean) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = bean;
				mHandler.sendMessage(msg);
			}
		};
		// The emptiness and equality checks use the untrimmed text, and trimming happens only when
		// the query is built; so "abc " and "abc" fail the equality check, but "abc " is sent as
		// "abc".
		if (!TextUtils.isEmpty(act_settings_changepassword_jiumima.getText()
				.toString())
				&& !TextUtils.isEmpty(act_settings_changepassword_xinmima
				.getText().toString())
				&& !TextUtils
				.isEmpty(act_settings_changepassword_chongfumima.getText()
						.toString())) {
			if (!act_settings_changepassword_xinmima
					.getText()
					.toString()
					.equals(act_settings_changepassword_chongfumima.getText()
							.toString())) {
				CustomToast.toastMessage(mAppContext, "两次新密码输入不一致，请检查后重新输入",
						false);
			} else {
				// Each value is URL-encoded so that characters such as & or + in a password or
				// user name keep the query's parameters intact.
				String resetPasswordUrl = "https://i.service.example/sms/ResetUserPass"
						+ "?newpass="
						+ encodeParam(act_settings_changepassword_xinmima.getText()
						.toString().trim())
						+ "&oldpass="
						+ encodeParam(act_settings_changepassword_jiumima.getText()
						.toString().trim())
						+ "&username="
						+ encodeParam(UserPrefsHelper.getUserName(mPreferences));
				mAppContext.taskRunner.getJson(callback, resetPasswordUrl);
			}
		} else {
			CustomToast.toastMessage(mAppContext, "请正确输入您的密码", false);
		}
	}

	/**
	 * Every Java platform must support UTF-8, so the fallback that returns the raw value is not
	 * expected to run; for example, "a b&c" encodes to "a+b%26c".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
