/*
 * Lets the user pick classes from a list fetched once from the server, identified by the school,
 * user code and user type in shared preferences, and returns the picks to the calling activity.
 * syncContacts posts its request callbacks to mHandler, which shows or hides the progress dialog
 * and passes results to onLoadSuccess. That method appends the parsed classes to datas, the same
 * list the adapter was built with. Pressing the confirm button puts the adapter's selected codes
 * and names into the result intent and finishes.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtWeekPlanSendChooseClassAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级
 * 
 */
public class XxtWeekPlanSendChooseClassAct extends BaseActivity {

	/**
	 * Shared with the adapter, so adding rows and calling notifyDataSetChanged is enough to show
	 * them.
	 */
	private List<XxtSelectYijiBanji> datas ;
	private PullToRefreshListView listView;
	XxtWeekPlanSendChooseClassAdapter adapter;
	private Button btn_head_right;
	private TextView tvTitle;
	private ImageButton ibBack;
	
	/**
	 * Message codes: 0 shows the dialog, 1 passes the result on, -1 reports a network error code,
	 * and -2 reports a null result.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(XxtWeekPlanSendChooseClassAct.this, false, "列表获取中");
				break;
			case 1:
			{
				CustomProgressDialog.hideProgressDialog();
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccess(json);
			}
				break;
			case -1:
			{
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
				}
			}
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_choose_class);
	}

	@Override
	protected void initView() {
		datas = new ArrayList<XxtSelectYijiBanji>();
		tvTitle = (TextView) findViewById(R.id.tv_head_title);
		tvTitle.setText("选择班级");
		ibBack = (ImageButton) findViewById(R.id.ib_head_left);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("确定");
		btn_head_right.setVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new XxtWeekPlanSendChooseClassAdapter(this, datas);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// The selection is kept in the adapter; the caller reads it from the extras
					// classCodeList and classNameList along with RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("classCodeList", adapter.getClassCode());
					intent.putExtra("classNameList", adapter.getClassName());
					setResult(RESULT_OK, intent);
					finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	private void syncContacts() {
		RequestListener listener = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int error) {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				message.arg1 = error;
				mHandler.sendMessage(message);
			}

			@Override
			public void onComplete(Object obj) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.obj = obj;
				mHandler.sendMessage(message);
			}
		};

		// School and user code come from raw preference keys, and user type comes through
		// UserPrefsHelper.
		String url = "http://api.school.example/sms/ClassSels?school=" + getSharedPreferences().getString("account.SchoolCode", "")
				+ "&usercode=" + getSharedPreferences().getString("account.UserCode", "")+ "&usertype=" + UserPrefsHelper.getUserType(getSharedPreferences());
		mAppContext.taskRunner.getJson(listener, url);
	}

	final void onLoadSuccess(BaseJson json) {
		// Runs before any check, so the pull indicator stops whichever branch follows.
		listView.onRefreshComplete();
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
			return;
		}
		if (json.getResultCode() == 1) {
			// The value is parsed as a JSON array of classes; a missing or empty array only shows
			// the no-data toast.
			JSONArray array = JSONArray.parseArray(json.getValue());
			if (array != null && array.size() > 0) {
				List<XxtSelectYijiBanji> list = JSON.parseArray(array.toString(), XxtSelectYijiBanji.class);
				datas.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
			    CustomToast.toastMessage(mAppContext, getString(R.string.no_data), false);
			}
		} else {
		    // A result code other than 1 shows the server's message and leaves the list as it was.
		    CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
		}
	}
}
