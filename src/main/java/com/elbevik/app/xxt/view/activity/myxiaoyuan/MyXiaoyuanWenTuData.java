/*
 * Displays one item handed over by the list screen through intent extras (title, author, date and
 * HTML content) and lets the user delete it on the server. After a confirmation dialog, the delete
 * request runs on a worker thread and reports back through mHandler as message 15 (success) or 16
 * (failure). Both ways of leaving write the shared preference "xinwenshuaxin" that the list screen
 * reads in onResume. Back writes "0" so the list only redraws, and a successful delete writes "1"
 * so the list reloads from page 1.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import java.util.Collections;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtActivitisDataPinglunHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXiaoyuanWenTuData extends BaseActivity {
	@Override
	protected void setContentView() {
		setContentView(R.layout.activitis_data);

	}

	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private TextView act_xxtactivitieshomedata_title;
	private TextView act_xxtactivitieshomedata_name;
	private TextView act_xxtactivitieshomedata_time;
	private WebView act_xxtactivitieshomedata_context;
	private Button btn_head_right;
	private Dialog dialog1;

	@Override
	protected void initView() {
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		act_xxtactivitieshomedata_title = (TextView) findViewById(R.id.act_xxtactivitieshomedata_title);
		act_xxtactivitieshomedata_name = (TextView) findViewById(R.id.act_xxtactivitieshomedata_name);
		act_xxtactivitieshomedata_time = (TextView) findViewById(R.id.act_xxtactivitieshomedata_time);
		act_xxtactivitieshomedata_context = (WebView) findViewById(R.id.act_xxtactivitieshomedata_context);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);

		tv_head_center_title.setText(getIntent().getStringExtra("title"));

		btn_head_right.setText("删除");
		dialog1 = new Dialog(this, R.style.act_xxtzhijiao_dialog);
		// requestWindowFeature must be called before the dialog is given any content.
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getSharedPreferences().edit().putString("xinwenshuaxin", "0")
						.commit();
				MyXiaoyuanWenTuData.this.finish();
			}
		});
		btn_head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyXiaoyuanWenTuData.this);
				builder.setMessage("确认删除吗？");

				builder.setTitle("提示");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The HTTP call runs off the main thread. Its outcome goes through
								// mHandler so toasts and finish() run in handleMessage rather than
								// on this worker thread.
								new Thread() {
									public void run() {
										super.run();
										try {
											String postUrl = "http://api.school.example/sms/RemoveNewsAndAtv";
											// Posts the item id from the intent as the only form
											// field.
											String resultGet = HttpRequester
													.post(
															postUrl, Collections.singletonMap("id",
															getIntent()
																	.getStringExtra(
																			"id")));
											JSONObject object = new JSONObject(
													resultGet);
											String jiegao = object
													.getString("ResultCode");
											// A ResultCode of "1" means the item was deleted. Any
											// other value sends 16, and so does any exception from
											// the request or the JSON parse, including a missing
											// ResultCode.
											if (jiegao.equals("1")) {
												mHandler.sendEmptyMessage(15);

											} else {
												mHandler.sendEmptyMessage(16);
											}

										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(16);
										}

									}
								}.start();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});

	}

	@Override
	protected void processLogic() {
		act_xxtactivitieshomedata_title
				.setText(getIntent().getStringExtra("title"));
		// Without TrueName, the name view keeps its layout text.
		if (getIntent().getStringExtra("TrueName") != null)
			act_xxtactivitieshomedata_name.setText(getIntent().getStringExtra(
					"TrueName"));
		act_xxtactivitieshomedata_time.setText(getIntent().getStringExtra(
				"CreateDateString"));
		if (getIntent().getStringExtra("Content") != null) {
			// The HTML is loaded from the Content extra with a placeholder base URL; without
			// Content, the WebView stays blank.
			act_xxtactivitieshomedata_context.loadDataWithBaseURL(
					"fake://not/needed",
					getIntent().getStringExtra("Content"), "text/html",
					"utf-8", "");
			// SINGLE_COLUMN lays the HTML out to fit the WebView's width.
			act_xxtactivitieshomedata_context.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				CustomToast.toastMessage(mAppContext, "删除成功!", false);
				// Writing "1" before finishing makes the list screen clear its cache and fetch
				// page 1 in onResume.
				getSharedPreferences().edit().putString("xinwenshuaxin", "1")
						.commit();
				MyXiaoyuanWenTuData.this.finish();
				break;
			case 16:
				CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试!", false);

				break;
			}
		}
	};

	List<XxtActivitisDataPinglunHome> brands = null;
	String pingluncontext = "";

	/**
	 * When ResultCode is 1, parses the "List" array of the value into brands. brands starts as an
	 * empty list, so a missing value or a JSONException leaves it empty rather than null. Any
	 * other code shows the server's result message as a toast.
	 */
	private void onLoadSuccess(BaseJson json) {
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (json.getResultCode() == 1) {
				brands = new ArrayList<XxtActivitisDataPinglunHome>();
				if (json.getValue() != null) {

					try {
						JSONObject object = new JSONObject(json.getValue());
						String subjects = object.getString("List");
						brands = JSON.parseArray(subjects,
								XxtActivitisDataPinglunHome.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				CustomToast.toastMessage(mAppContext,
						json.getResultMessage(), false);
			}
		}
	}
}
