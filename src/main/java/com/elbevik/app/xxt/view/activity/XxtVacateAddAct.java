/*
 * Composes and sends a student leave request. initView reads the user's identity fields from
 * shared preferences and shows the current date and time as the default start. initEvent wires the
 * back and send buttons, a two-way lunch toggle and two date-time picker dialogs. The send button
 * checks the reason and end time before syncContacts posts every field as JSON. Network callbacks
 * reach mHandler as message codes 0, -1 and 1, plus -2 posted locally, which drive the progress
 * dialog, toasts and the final close.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.timeselect.ScreenInfo;
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 添加请假界面
 */
public class XxtVacateAddAct extends BaseActivity {

	private ImageButton ibBack;
	private Button btn_head_right;
	private TextView tvTitle;
	private SharedPreferences sharedPreferences;
	TextView tvStartTime;
	TextView tvStartDate;
	TextView tvEndTime;
	TextView tvEndDate;
	TextView tvYc;
	TextView tvNoYc;
	/**
	 * Lunch value sent with the request: "1" after tapping tvYc, "0" after tapping tvNoYc, and "0"
	 * if neither was tapped.
	 */
	String lunch="0";
	EditText editText;
	/**
	 * Both hold picker text with ":00" appended for seconds; endTime stays null until the end
	 * picker is confirmed, which is what the send button checks.
	 */
	String startTime;
	String endTime;
	WheelMain startWheelMain;
	WheelMain endWheelMain;
	private LinearLayout startTimeLinearLayout;
	private LinearLayout endTimeLinearLayout;
	
	//发送请假时需要传的参数
	private String userCode,trueName,classCode,className,school;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxt_vacateadd);
	}

	@Override
	protected void initView() {
		sharedPreferences = getSharedPreferences();
		// Identity fields are read once here, so preference changes made while this screen is open
		// are not sent.
		userCode=UserPrefsHelper.getUserCode(sharedPreferences);
		trueName=UserPrefsHelper.getTrueName(sharedPreferences);
		classCode=UserPrefsHelper.getClassCode(sharedPreferences);
		className=UserPrefsHelper.getClassName(sharedPreferences);
		school=UserPrefsHelper.getSchoolCode(sharedPreferences);
		
		tvTitle = (TextView) findViewById(R.id.tv_header_bar_bg_title);
		tvTitle.setText("请假");
		ibBack = (ImageButton) findViewById(R.id.btn_header_bar_bg_back);
		btn_head_right = (Button) findViewById(R.id.btn_header_bar_bg_right);
		btn_head_right.setText("发送");
		btn_head_right.setVisibility(View.VISIBLE);
		tvStartTime = (TextView) findViewById(R.id.tv_vacateAdd_startTime);
		// Start date and start time are shown in two separate views; together they match the
		// default startTime built below.
		tvStartTime.setText(getTime());
		// Until the start picker is confirmed, startTime is the date and time shown, when the screen
		// opened.
		startTime=getDate()+" "+getTime()+":00";
		tvStartDate = (TextView) findViewById(R.id.tv_vacateAdd_startDate);
		tvStartDate.setText(getDate());
		tvEndTime = (TextView) findViewById(R.id.tv_vacateAdd_endTime);
		tvEndDate = (TextView) findViewById(R.id.tv_vacateAdd_endDate);
		tvYc = (TextView) findViewById(R.id.tv_isYc);
		tvNoYc = (TextView) findViewById(R.id.tv_noYc);
		editText = (EditText) findViewById(R.id.et_vacateAdd);
		startTimeLinearLayout = (LinearLayout) findViewById(R.id.ll_vacateAdd_startTime);
		endTimeLinearLayout = (LinearLayout) findViewById(R.id.ll_vacateAdd_endTime);
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_head_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// The reason is checked first, then the end time; startTime is not checked because
		    	// initView always gives it a value.
		    	if (StringUtil.isEmpty(editText.getText().toString().trim())) {
					CustomToast.toastMessage(mAppContext, "请正确填写请假内容", false);
				}
		    	else if (StringUtil.isEmpty(endTime)) {
					CustomToast.toastMessage(mAppContext, "请选择结束时间", false);
				}
		    	else {
		    		syncContacts();
				}
			}
		});
		tvYc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Besides setting the value, this swaps text colour and background so that only
				// the chosen option looks selected.
				lunch="1";
				tvYc.setTextColor(getResources().getColor(R.color.class_read));
				tvNoYc.setTextColor(getResources().getColor(R.color.black));
				tvYc.setBackgroundResource(R.drawable.xxt_vacateadd_choose);
				tvNoYc.setBackgroundResource(R.drawable.xxt_se_noread_bg);
			}
		});
		tvNoYc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the tvYc listener: restores tvYc's look and highlights tvNoYc.
				lunch="0";
				tvYc.setTextColor(getResources().getColor(R.color.black));
				tvNoYc.setTextColor(getResources().getColor(R.color.class_read));
				tvYc.setBackgroundResource(2130838201);
				tvNoYc.setBackgroundResource(R.drawable.xxt_vacateadd_choose);
			}
		});
		startTimeLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder;
				
				LayoutInflater inflater = LayoutInflater.from(XxtVacateAddAct.this);
				final View timepickerview = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(XxtVacateAddAct.this);
				// A new WheelMain is built on every tap, so the wheels reopen at the current time
				// rather than at the previous choice; the field is replaced so the dialog's
				// confirm handler reads this new instance.
				startWheelMain = new WheelMain(timepickerview, true);
				startWheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				startWheelMain.initDateTimePicker(year, month, day, hour, minute);
				builder = new AlertDialog.Builder(XxtVacateAddAct.this).setTitle("选择时间")
						.setView(timepickerview).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Splits the picker text at its first space: for a value
										// "D T", tvStartTime shows "T" and tvStartDate shows "D".
										tvStartTime.setText(startWheelMain
												.getTime().subSequence(
														startWheelMain
																.getTime()
																.indexOf(" ") + 1,
														startWheelMain
																.getTime()
																.length()));
										tvStartDate.setText(startWheelMain
												.getTime().substring(0,
														startWheelMain.getTime()
																.indexOf(" ")));
										// The ":00" suffix gives the same seconds form as the
										// default built in initView.
										startTime=startWheelMain.getTime()+":00";
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
		});
		endTimeLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder;
				LayoutInflater inflater = LayoutInflater.from(XxtVacateAddAct.this);
				final View timepickerview = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(XxtVacateAddAct.this);
				// Same flow as the start picker, but writes the end views and endTime.
				endWheelMain = new WheelMain(timepickerview, true);
				endWheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				endWheelMain.initDateTimePicker(year, month, day, hour, minute);
				builder = new AlertDialog.Builder(XxtVacateAddAct.this).setTitle("选择时间")
						.setView(timepickerview).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										tvEndTime.setText(endWheelMain.getTime()
												.subSequence(
														endWheelMain.getTime()
																.indexOf(" ") + 1,
																endWheelMain.getTime()
																.length()));
										tvEndDate.setText(endWheelMain.getTime()
												.substring(0,
														endWheelMain.getTime()
																.indexOf(" ")));
										// Once this is set, the send button's end-time check
										// passes.
										endTime=endWheelMain.getTime()+":00";
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
		});
	}

	@Override
	protected void processLogic() {

	}
	
	private String getTime(){
	    // A new formatter per call using the device's default time zone; gives 24-hour "HH:mm",
	    // for example "09:05".
	    SimpleDateFormat format =  new SimpleDateFormat("HH:mm");   
	    Date d = new Date();  
	    String time = format.format(d);
	    return time;
	}
	
	private String getDate(){
	    // Date in "yyyy-MM-dd" form; joined with getTime and ":00" it gives the default start
	    // string.
	    SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");   
	    Date d = new Date();  
	    String date = format.format(d);
	    return date;
	}
	
	/**
	 * 发送请假
	 */
	final void syncContacts() {
		// Keys are the request parameter names; the reason is trimmed the same way as in the send
		// button's empty check.
		Map<String, String> map = new HashMap<String, String>();
		map.put("usercode", userCode);
		map.put("truename", trueName);
		map.put("classcode", classCode);
		map.put("classname", className);
		map.put("school", school);
		map.put("reason", editText.getText().toString().trim());
		map.put("stime", startTime);
		map.put("etime", endTime);
		map.put("lunch", lunch);
	    // Each callback only posts a message, so progress, toasts and finishing all run in
	    // mHandler.handleMessage.
	    mAppContext.taskRunner.postJson(new RequestListener() {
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
			public void onComplete(Object object) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = object;
				mHandler.sendMessage(msg);
			}
		}, "http://api.school.example/xq/AddStudentLeave", map);
	}
	
	/**
	 * Built as a field initializer with no Looper argument, so it binds to the looper of the
	 * thread creating the activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code -2 is posted by onLoadSuccess when the response object is null.
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试", false);
				break;
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int error = msg.arg1;
				// showErrorToast returns whether it displayed a message for this code; if not, the
				// generic failure toast is shown instead.
				boolean handled = NetworkErrorHandler.showErrorToast(mAppContext,error);
				if (!handled) {
					CustomToast.toastMessage(mAppContext, "提交失败，请稍后再试", false);
				}
				break;
			case 0:			
				CustomProgressDialog.showProgressDialog(XxtVacateAddAct.this,false, "提交中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				// Assumes postJson hands back a BaseJson; a null object still reaches
				// onLoadSuccess, which turns it into code -2.
				BaseJson bjson = (BaseJson) msg.obj;
				onLoadSuccess(bjson);
				break;
			default:
				break;
			}
		};
	};

	final void onLoadSuccess(BaseJson baseJson) {
		if (baseJson == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			// Only result code 1 shows the success toast, writes the flag and closes the screen;
			// any other code leaves the form open as filled in.
			if (baseJson.getResultCode() == 1) {
				EnvironmentUtil.toastMessage(getApplicationContext(), "提交成功");
				// commit writes synchronously, so "vacateAdd" is "1" in preferences before finish
				// runs.
				getSharedPreferences().edit().putString("vacateAdd", "1").commit();
				finish();
			}
		}		
	}
		
}
