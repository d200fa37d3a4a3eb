/*
 * Displays one week-plan entry handed over through Intent extras: a title, a date line, trimmed
 * text content and, optionally, the first of a pipe-separated list of image URLs. initView reads
 * the extras and decides whether the header's right button shows, from login state, a type extra
 * of 1, and either the stored user type or a match of school code and true name in shared
 * preferences. Tapping the image opens ImageShowActivity with every URL; confirming the right
 * button's dialog calls syncContacts, which requests removal of the entry by id. The request
 * listener posts messages to mHandler, which drives a progress dialog and, on completion, calls
 * onLoadSuccess. A result code of 1 writes a flag under ListDeal.WEEK_PLAN_DEL and closes the
 * screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XxtWeekPlanDataAct extends BaseActivity {

	private TextView tvHeadTitle;
	private ImageButton ibBack;
	private Button btnHeadRight;
	private TextView tvTitle;
	private TextView tvDate;
	private ImageView ivPics;
	private TextView tvNum;
	private RelativeLayout picsRelativeLayout;
	private WebView webView;
	private TextView tvContent;
	/**
	 * Entry id from the "Id" extra; syncContacts appends it to the request URL.
	 */
	private String id;
	/**
	 * Holds only the non-empty pieces of the "FileUrl" extra, in their original order.
	 */
	List<String> imageUrl;
	private int type;
	private String school;
	private String trueName;
	private SharedPreferences sharedPreferences;
	/**
	 * Cleared when there is no "FileUrl" extra, so a tap on the image opens nothing.
	 */
	boolean isImageShow = true;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxt_plan_data);

	}

	@Override
	protected void initView() {
		tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
		tvHeadTitle.setText("周计划");
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		btnHeadRight = (Button) findViewById(R.id.btn_head_right);
		btnHeadRight.setText("删除");
		tvTitle = (TextView) findViewById(R.id.tv_plan_data_title);
		tvDate = (TextView) findViewById(R.id.tv_plan_data_date);
		ivPics = (ImageView) findViewById(R.id.iv_plan_data_pics);
		tvNum = (TextView) findViewById(R.id.tv_plan_data_pics_num);
		picsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_plan_data_pics);
		webView = (WebView) findViewById(R.id.wv_plan_data_content);
		tvContent = (TextView) findViewById(R.id.tv_plan_data_content);
		sharedPreferences = getSharedPreferences();
		Intent intent = getIntent();
		id = intent.getStringExtra("Id");
		type = intent.getIntExtra("type", 0);
		school = intent.getStringExtra("School");
		trueName = intent.getStringExtra("TrueName");

		// Logged out hides the button. Logged in with school or trueName null leaves the layout's
		// default visibility. Otherwise it shows only for type 1, and then either for user type 1
		// or when both school and trueName equal the stored account values.
		if (!AccountPrefsHelper.isLoggedIn(this)) {
			btnHeadRight.setVisibility(View.GONE);
		} else {
			if (AccountPrefsHelper.isLoggedIn(this)) {
				if (school != null && trueName != null) {
					if (type == 1) {
						if (UserPrefsHelper.getUserType(getSharedPreferences()) == 1) {
							btnHeadRight.setVisibility(View.VISIBLE);
						} else {
							if (school.equals(getSharedPreferences().getString(
									"account.SchoolCode", ""))
									&& trueName
											.equals(getSharedPreferences()
													.getString(
															"account.TrueName",
															""))) {
								btnHeadRight.setVisibility(View.VISIBLE);
							} else {
								btnHeadRight.setVisibility(View.GONE);
							}
						}

					} else {
						btnHeadRight.setVisibility(View.GONE);
					}
				}

			}
		}

		tvTitle.setText(intent.getStringExtra("Title"));
		// The author's name is put straight before the update date when one was passed.
		if (!StringUtil.isEmpty(trueName)) {
			tvDate.setText(trueName + intent.getStringExtra("UpdateDateString"));
		} else {
			tvDate.setText(intent.getStringExtra("UpdateDateString"));
		}

		// Calls trim on the "WContext" extra directly, so that extra must be present.
		tvContent.setText(intent.getStringExtra("WContext").trim());
		imageUrl = new ArrayList<String>();
		if (getIntent().getStringExtra("FileUrl") == null
				|| getIntent().getStringExtra("FileUrl").equals("")) {
			picsRelativeLayout.setVisibility(View.GONE);
			isImageShow = false;
		} else {
			picsRelativeLayout.setVisibility(View.VISIBLE);
			tvNum.setVisibility(View.GONE);
			// The bar is escaped because split takes a regex. "a.jpg|b.jpg" gives 2 pieces and
			// tvNum shows "2". The count is taken before empty pieces are dropped: "a.jpg||b.jpg"
			// shows 3 while imageUrl keeps 2.
			String[] s = getIntent().getStringExtra("FileUrl").split("\\|");
			if (s.length > 1) {
				tvNum.setText(s.length + "");
				tvNum.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < s.length; i++) {
				if (s[i] != null && !s[i].equals("")) {
					imageUrl.add(s[i]);
				}
			}
			// Only the first URL is loaded here; the rest are shown by ImageShowActivity.
			if (!imageUrl.isEmpty() && imageUrl.get(0) != null
					&& !imageUrl.get(0).equals("")) {

				ivPics.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageUrl.get(0), ivPics);
			}

		}
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ivPics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isImageShow) {

					Intent intent = new Intent(XxtWeekPlanDataAct.this,
							ImageShowActivity.class);
					// The cast holds because imageUrl is always created as an ArrayList in
					// initView.
					intent.putStringArrayListExtra("imagetupianquanbu",
							(ArrayList<String>) imageUrl);
					startActivity(intent);
				}
			}
		});
		btnHeadRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						XxtWeekPlanDataAct.this);
				builder
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.alert_dialog_tips)
						.setMessage("是否删除")
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										// The confirm dialog closes at once; progress is shown
										// later through mHandler's message 0.
										syncContacts();
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}

		});
	}

	/**
	 * Maps listener callbacks to handler messages: onStart to 0, onError to -1 with the error code
	 * in arg1, onComplete to 1 with the response in obj. Routing through mHandler runs the dialog
	 * and toast work on the handler's thread.
	 */
	final void syncContacts() {
		RequestListener requestlistener = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);

			}

			@Override
			public void onError(int what) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = what;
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
		String url = "http://i.school.example/xq/RemovePlan?id=" + id;
		mAppContext.taskRunner.getJson(requestlistener, url);
	}

	/**
	 * A null response or any result code other than 1 sends message -2, which shows the generic
	 * failure toast.
	 */
	final void onLoadSuccess(BaseJson json) {
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (json.getResultCode() == 1) {
				EnvironmentUtil.toastMessage(getApplicationContext(), "删除成功");
				// commit writes the flag synchronously, so it is stored before finish closes the
				// screen.
				getSharedPreferences().edit()
						.putString(ListDeal.WEEK_PLAN_DEL, "1").commit();
				finish();
			} else {
				mHandler.sendEmptyMessage(-2);
			}
		}

	}

	/**
	 * Message codes: 0 shows progress, -1 is a network error, -2 is a rejected or empty result, 1
	 * is a completed response. Every case except 0 hides the progress dialog first.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(
						XxtWeekPlanDataAct.this, false, "删除中");
				break;
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int error = msg.arg1;
				// The generic failure toast appears only when NetworkErrorHandler returns false
				// for the error code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, error)) {
					CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试", false);
				}
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试", false);
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				// The cast assumes taskRunner delivers a BaseJson to onComplete.
				BaseJson resultObj = (BaseJson) msg.obj;
				onLoadSuccess(resultObj);
				break;
			}
		};
	};

	/**
	 * Left empty; all loading happens in initView from the Intent extras.
	 */
	@Override
	protected void processLogic() {
	}
}
