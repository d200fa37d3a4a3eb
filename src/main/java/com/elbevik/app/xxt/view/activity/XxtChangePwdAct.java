/*
 * Lets the signed-in user change their password and shows a three-level strength meter for the new
 * one. initView reads the user, school and mail codes from shared preferences and wires up the
 * fields. initEvent wires the confirm and back buttons. syncContacts checks the inputs and sends a
 * GET request. The request listener's callbacks are turned into messages for mHandler, which
 * drives the progress dialog and passes the parsed reply to onChangeSuccess.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

/*
* 密码修改
*/
public class XxtChangePwdAct extends BaseActivity {

	private ImageButton headBack;
	private Button btnHeadRight;
	private TextView headTitle;
	private EditText oldEditText;// 原密码
	/**
	 * Unlike most fields here it is package-private, and the anonymous focus listener reads it on
	 * every focus change.
	 */
	EditText newEditText;// 新密码
	private EditText againEditText;// 再次输入密码
	private SharedPreferences sharedPreferences;// 本地信息存储
	private String userCode;// 用户ID
	private String userMail;// 电子邮件
	private String schoolCode;// 学校代码
	/**
	 * Strength bars: 弱 shows only ivRuo, 中 adds ivZhong, and 强 shows all three.
	 */
	ImageView ivRuo, ivZhong, ivQiang;// 密码强度
	TextView tvIntensity;// 密码强度

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_change_password);
	}

	@Override
	protected void initView() {
		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
		userMail = UserPrefsHelper.getMailNum(sharedPreferences);
		tvIntensity = (TextView) findViewById(R.id.tv_change_intensity);
		oldEditText= (EditText) findViewById(R.id.et_change_old);
		// Shows the soft keyboard for the old-password field about 500 ms after the view is set
		// up.
		onFocusChange(true,oldEditText);
		newEditText= (EditText) findViewById(R.id.et_change_new);
		againEditText= (EditText) findViewById(R.id.et_change_again);
		ivRuo = (ImageView) findViewById(R.id.iv_change_ruo);
		ivZhong = (ImageView) findViewById(R.id.iv_change_zhong);
		ivQiang = (ImageView) findViewById(R.id.iv_change_qiang);
		// 返回按钮
		headBack = (ImageButton) findViewById(R.id.ib_head_back);
		btnHeadRight = (Button) findViewById(R.id.btn_head_right);
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("确定");
		headTitle = (TextView) findViewById(R.id.tv_head_title);
		headTitle.setText("修改密码");
		// The meter is only refreshed when the new-password field loses focus while holding text,
		// so it reflects the finished entry rather than each keystroke.
		newEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				// 当EditText失去焦点时候并且保存有内容的时候再开启
				if (!hasFocus && !hasFocus && !TextUtils.isEmpty(newEditText.getText().toString())) {
					tvIntensity.setVisibility(View.VISIBLE);
					// 根据强度显示数量
					if (checkPassword(newEditText.getText().toString()).equals("弱")) {
						ivRuo.setVisibility(View.VISIBLE);
						ivZhong.setVisibility(View.INVISIBLE);
						ivQiang.setVisibility(View.INVISIBLE);
						tvIntensity.setText("弱");
					} else if (checkPassword(newEditText.getText().toString()).equals("中")) {
						ivRuo.setVisibility(View.VISIBLE);
						ivZhong.setVisibility(View.VISIBLE);
						ivQiang.setVisibility(View.INVISIBLE);
						tvIntensity.setText("中");
					} else {
						ivRuo.setVisibility(View.VISIBLE);
						ivZhong.setVisibility(View.VISIBLE);
						ivQiang.setVisibility(View.VISIBLE);
						tvIntensity.setText("强");
					}
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 校验密码强度
	 */
	public static String checkPassword(String password) {
		String level = "弱";
		if (password.matches("\\d*")) { // 全数字
			level = "弱";
		} else if (password.matches("[a-zA-Z]+")) { // 全字母
			level = "弱";
		} else if (password.matches("\\W+$")) { // 全特殊字符
			level = "弱";
		} else if (password.matches("\\D*")) { // 字母、特殊字符
			level = "中";
		} else if (password.matches("[\\d\\W]*")) { // 数字、特殊字符
			level = "中";
		} else if (password.matches("\\w*")) { // 字母、数字
			level = "中";
		} else if (password.matches("[\\w\\W]*")) { // 数字、字母、特殊字符
			level = "强";
		}
		return level;
	}
	@Override
	protected void initEvent() {
		// 提交修改按钮
		btnHeadRight.setOnClickListener(new View.OnClickListener() {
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
	// 控制输入法显示与隐藏
	private void onFocusChange(final boolean isFocus, final EditText editText) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					manager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				} else {
					manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		}, 500);
	}
	/**
	 * Validation order: any empty field, then new and repeat not equal, then a trimmed length of
	 * at least 6 for both. Only when all pass is the request sent; otherwise a toast explains
	 * which rule failed.
	 */
	final void syncContacts() {
		// The callbacks only post messages (0 start, -1 error with the code in arg1, 1 reply in
		// obj), so all dialog and toast work happens in mHandler.
		RequestListener requestListener = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = errorCode;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object response) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		};
		if (TextUtils.isEmpty(oldEditText.getText().toString())
				|| TextUtils.isEmpty(newEditText.getText().toString())
				|| TextUtils.isEmpty(againEditText.getText().toString())){
			CustomToast.toastMessage(mAppContext,"请正确输入您的密码",false);
		} else if (!newEditText.getText().toString().equals(againEditText.getText().toString())){
			CustomToast.toastMessage(mAppContext,"两次新密码输入不一致，请检查后重新输入",false);
		}else if (newEditText.getText().toString().trim().length() >= 6
				&& againEditText.getText().toString().trim().length() >= 6){
			// Mail and both passwords go through Uri.encode so that reserved characters survive in
			// the query string; the passwords are sent trimmed.
			String url = "https://api.schoolportal.example/sms/ResetUserPass?mail="+Uri.encode(userMail)+"&newpass="+Uri.encode(newEditText.getText().toString().trim())+"&oldpass="+Uri.encode(oldEditText.getText().toString().trim())+"&school="+schoolCode+"&username="+userCode;
			mAppContext.taskRunner.getJson(requestListener, url);
		} else {
			CustomToast.toastMessage(mAppContext, "请输入6-20位的新密码", false);
		}
	}

	/**
	 * When the result code is 1 the activity finishes, and the else branch below still toasts the
	 * server's message. A code of 0 gives a fixed failure toast, and a null reply is routed to
	 * message -2.
	 */
	final void onChangeSuccess(BaseJson json) {
		if (null == json) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (json.getResultCode() == 1) {
				finish();
			}
			if (json.getResultCode() == 0){
				CustomToast.toastMessage(mAppContext, "修改失败，请稍后再试",false);
			}else{
				CustomToast.toastMessage(mAppContext, json.getResultMessage(),false);
			}

		}
	}
	/**
	 * Every case except 0 hides the progress dialog that case 0 opened.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 显示提交进度
					CustomProgressDialog.showProgressDialog(XxtChangePwdAct.this,
							false, "提交中");
					break;
				case -1:// 获取服务器错误
					CustomProgressDialog.hideProgressDialog();
					int errorMsg = msg.arg1;
					// A fallback toast is shown only when NetworkErrorHandler reports that it did
					// not handle the code.
					if (!NetworkErrorHandler.showErrorToast(mAppContext, errorMsg)) {
						CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试", false);
					}
					break;
				case 1:// 获取服务器数据
					CustomProgressDialog.hideProgressDialog();
					BaseJson json = (BaseJson) msg.obj;
					onChangeSuccess(json);
					break;

				case -2:// 提交失败
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试", false);
					break;
				default:
					break;
			}
		}
	};
}
