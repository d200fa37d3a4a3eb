/*
 * Shows one student leave request passed in through Intent extras and lets a teacher approve or
 * reject it. initView reads the extras, splits the start and end strings at spaces, picks an
 * avatar source and chooses which panels to show from the user's role and the audit state. A click
 * on either button stores the decision in isAudit and posts START_SEND to mHandler, which calls
 * syncContacts. The request listener reports back to the same handler through messages 0, -1 and
 * 1. On result code 1, onLoadSuccess writes a flag to shared preferences and closes the screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class XxtVacateUpdateAct extends BaseActivity{
	private SharedPreferences sharedPreferences;
	/**
	 * Filled from the logged-in user's preferences in initView and sent with the request as the
	 * reviewing teacher.
	 */
	private String teacherCode = "";
	private String teacherName = "";
	private String id = "";
	private String userId = "";
	private TextView tvTitle;
	private ImageButton ibBack;
	private CustomRoundImageView ivHead;
    private TextView tvName,tvStartTime,tvStartDate,tvEndTime,tvEndDate,tvQCInfo, tvQKMSInfo,tvJSHZInfo;
    private ImageView ivConfirm,ivCancel;
	private String avatar = "",name = "",startTime,startDate,endTime,endDate,launch,reason;
	private LinearLayout picsLinearLayout;
    private RelativeLayout jshzRelativeLayout;
    private LinearLayout bottomLinearLayout;
	private View line;
	/**
	 * Starts as the audit state from the Intent ("0", "1" or "2"), then is overwritten by a button
	 * click with the decision to send.
	 */
	String isAudit;
	private String startTimeInfo,endTimeInfo;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxt_vacate_update);
	}
	@Override
	protected void initView() {
		sharedPreferences = getSharedPreferences();
		teacherName = UserPrefsHelper.getTrueName(sharedPreferences);
		teacherCode = UserPrefsHelper.getUserCode(sharedPreferences);
		tvTitle = (TextView) findViewById(R.id.tv_mid_title);
		tvTitle.setText("请假");
		ibBack = (ImageButton)findViewById(R.id.ibtn_mid_back);
		picsLinearLayout = (LinearLayout)findViewById(R.id.ll_pic_layout);
		ivHead = (CustomRoundImageView)findViewById(R.id.iv_student_head);
		tvName = (TextView)findViewById(R.id.tv_student_name);
		tvStartTime = (TextView)findViewById(R.id.tv_start_time);
		tvStartDate = (TextView)findViewById(R.id.tv_start_date);
		tvEndTime = (TextView)findViewById(R.id.tv_end_time);
		tvEndDate = (TextView)findViewById(R.id.tv_end_date);
		tvStartTime = (TextView)findViewById(R.id.tv_start_time);
		tvQCInfo = (TextView)findViewById(R.id.tv_qc_info);
		tvQKMSInfo = (TextView)findViewById(R.id.tv_qkms_info);
		tvJSHZInfo = (TextView)findViewById(R.id.tv_jshz);
		ivConfirm = (ImageView)findViewById(R.id.iv_confirm);
		ivCancel = (ImageView)findViewById(R.id.iv_cancel);
		bottomLinearLayout = (LinearLayout)findViewById(R.id.ll_bottom_area);
		jshzRelativeLayout = (RelativeLayout)findViewById(R.id.rl_jshz);
		line = findViewById(R.id.line);
		Intent intent = getIntent();
		name = intent.getStringExtra("teaherName");
		tvName.setText(intent.getStringExtra("TrueName"));
		userId = intent.getStringExtra("UserId");
		avatar = intent.getStringExtra("avatar");
		// Avatar order: the URL from the Intent, then the avatar stored in preferences, then a
		// default image resource for the user's role.
		if (!StringUtil.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, ivHead);
		} else if (!StringUtil.isEmpty(UserPrefsHelper.getAvatar(mPreferences))) {
			ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatar(mPreferences), ivHead);
		} else {
			ivHead.setImageResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(getSharedPreferences())));
		}
		startTimeInfo = intent.getStringExtra("startDate");
		endTimeInfo = intent.getStringExtra("endDate");
		// Each extra must contain a space. For "a b", startTime gets "a" (text before the first
		// space) and startDate gets " b" (from the last space on, leading space included).
		startTime = startTimeInfo.substring(0, startTimeInfo.indexOf(" "));
		startDate = startTimeInfo.substring(startTimeInfo.lastIndexOf(" "));
		endTime = endTimeInfo.substring(0, endTimeInfo.indexOf(" "));
		endDate = endTimeInfo.substring(endTimeInfo.lastIndexOf(" "));
		// The text before the space goes into tvStartDate and the text after it into tvStartTime;
		// the end views follow the same pattern.
		tvStartTime.setText(startDate);
		tvStartDate.setText(startTime);
		tvEndTime.setText(endDate);
		tvEndDate.setText(endTime);
		// Only "1" and "0" set the meal text; any other value leaves the view as the layout
		// defines it.
		if (intent.getStringExtra("launch").equals("1")) {
			tvQCInfo.setText("在校用餐");
		} else if (intent.getStringExtra("launch").equals("0")) {
			tvQCInfo.setText("不在校用餐");
		}
		tvQKMSInfo.setText(intent.getStringExtra("reason"));
		id = intent.getStringExtra("Id");
		isAudit = intent.getStringExtra("isAudit");
		// Parents never get the approve and reject buttons; they only see the review result row.
		if (AccountPrefsHelper.isParent(this)) {
			bottomLinearLayout.setVisibility(View.GONE);
			jshzRelativeLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			if(isAudit.equals("1")){
				tvJSHZInfo.setText(name+"已批准");
			}else if(isAudit.equals("2")){
				tvJSHZInfo.setText(name+"未批准");
			}else if(isAudit.equals("0")){
				tvJSHZInfo.setText("暂未审核");
			}
		} else if (AccountPrefsHelper.isTeacher(this)) {
			if(isAudit.equals("1")){
				bottomLinearLayout.setVisibility(View.GONE);
				jshzRelativeLayout.setVisibility(View.VISIBLE);
				tvJSHZInfo.setText(name+"已批准");
				line.setVisibility(View.VISIBLE);
			}else if(isAudit.equals("2")){
				bottomLinearLayout.setVisibility(View.GONE);
				jshzRelativeLayout.setVisibility(View.VISIBLE);
				tvJSHZInfo.setText(name+"未批准");
				line.setVisibility(View.VISIBLE);
			}else if(isAudit.equals("0")){
				bottomLinearLayout.setVisibility(View.VISIBLE);
				jshzRelativeLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// "1" approves the leave request, "2" rejects it
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAudit = "1";
				// The send goes through the handler rather than calling syncContacts directly, so
				// it runs from the handler's message queue.
				mHandler.sendEmptyMessage(START_SEND);
			}
		});
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAudit = "2";
				mHandler.sendEmptyMessage(START_SEND);
			}
		});
	}
	
	@Override
	protected void processLogic() {
		
	}
	/**
	 * 99 keeps this code apart from the status codes 0, -1, -2 and 1 that the request listener and
	 * onLoadSuccess post.
	 */
	private final int START_SEND = 99;
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity.
	 * Listener callbacks post here so dialog and toast calls happen on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SEND:
				syncContacts(isAudit);
				break;
			case 0:
				CustomProgressDialog.showProgressDialog(XxtVacateUpdateAct.this, false, "提交中");
				break;
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int error = msg.arg1;
				// A generic failure toast is shown only when NetworkErrorHandler reports that it
				// showed nothing for this error code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, error)) {
					CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试",false);
				}
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试",false);
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				// Every message with code 1 comes from onComplete and carries the parsed response
				// object.
				BaseJson baseJson = (BaseJson) msg.obj;
				onLoadSuccess(baseJson);
				break;
			}
		}

	};
	
	/**
	 * isAduit is the decision sent as the isadu parameter: "1" approves and "2" rejects.
	 */
	final void syncContacts(String isAduit) {
		RequestListener l = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int error) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = error;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object result) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// Every query value passes through encodeParam, so spaces and non-ASCII names reach the
		// server escaped. lvid is the request Id taken from the Intent.
		String url = "http://i.school-portal.example/xq/UpdateStudentLeave?teachercode="+encodeParam(teacherCode)+"&lvid="+encodeParam(id)+"&teachername="+encodeParam(teacherName)+"&isadu="+encodeParam(isAduit);
		mAppContext.taskRunner.getJson(l, url);
	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null value into the text "null" instead of throwing.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java platforms, so this fallback returns the text
			// unencoded only in theory.
			return text;
		}
	}

	final void onLoadSuccess(BaseJson o) {
		if (o == null) {
			// A null response is treated the same as a non-1 result code: both post -2, which
			// shows the generic failure toast.
			mHandler.sendEmptyMessage(-2);
		} else {
			if (o.getResultCode() == 1) {
				EnvironmentUtil.toastMessage(getApplicationContext(), "提交成功");
				// commit writes synchronously, so the flag is stored before finish returns to the
				// previous screen, which can read ListDeal.VACATE_UPDATE.
				getSharedPreferences().edit().putString(ListDeal.VACATE_UPDATE, "1").commit();
				finish();
			} else {
				mHandler.sendEmptyMessage(-2);
			}
		}
	}
}
