/*
 * Shows one item's introduction as HTML in a WebView and lets the user delete that item.
 * processLogic starts the load through syncContacts, and a DELETE confirmation posts the item id
 * from a background thread. Both paths report back only through mHandler, using integer message
 * codes. The handler then updates progress, toasts and the WebView on its own thread. A successful
 * delete stores "1" under "xinwenshuaxin" in shared preferences and finishes, while the back
 * button stores "0".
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

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.MyXiaoyuanWenDao;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXiaoyuanJieshao extends BaseActivity {
	private ImageButton ib_head_back;
	private Button btn_head_right;
	private WebView act_webview_jieshao;
	private TextView tv_head_center_title;
	List<MyXiaoyuanWenDao> brands = null;
	private Dialog dialog1;
	String pingluncontext = "";

	/**
	 * Message codes: 0 shows the progress dialog, 1 carries a BaseJson in obj, -1 carries a
	 * network error code in arg1, -2 means the load returned null, and 15 and 16 report the delete
	 * outcome. The handler binds to the looper of the thread that constructs the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(
						MyXiaoyuanJieshao.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson baseJson = (BaseJson) msg.obj;
				onLoadSuccess(baseJson);
				break;
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int ernum = msg.arg1;
				// The generic failure toast appears only when showErrorToast returns false for
				// this error code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, ernum)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
							false);
				}
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!",
						false);
				break; 
			case 15:
				CustomToast
						.toastMessage(mAppContext, "删除成功!", false);
				// commit() writes the flag synchronously, so it is stored before finish() runs.
				getSharedPreferences().edit().putString("xinwenshuaxin", "1")
						.commit();
				finish();
				break;
			case 16:
				CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试!",
						false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_jieshaoxinxi);
	}

	@Override
	protected void initView() {
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		act_webview_jieshao = (WebView) findViewById(R.id.act_webview_jieshao);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);

		tv_head_center_title
				.setText(getIntent().getStringExtra("ModuleName"));
		btn_head_right.setText("删除");
		dialog1 = new Dialog(MyXiaoyuanJieshao.this,
				R.style.Dialog_Fullscreen);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		brands = new ArrayList<MyXiaoyuanWenDao>();
		db = new DBHelper<MyXiaoyuanWenDao>(this);

	}

	@Override
	protected void initEvent() {

		ib_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving through the back button records "0", unlike the successful delete path,
				// which records "1".
				getSharedPreferences().edit().putString("xinwenshuaxin", "0")
						.commit();
				finish();
			}

		});
		btn_head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyXiaoyuanJieshao.this);
				builder.setMessage("确认删除吗？");

				builder.setTitle("提示");

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {

								// The HTTP post runs off the UI thread, so its outcome reaches the
								// UI only as message 15 or 16.
								new Thread() {
									public void run() {
										super.run();
										try {
											String url = "http://i.school-service.example/sms/RemoveNewsAndAtv";
											String names = "id";
											// Reads the "id" extra, which is distinct from the
											// "DataId" extra used for loading.
											String values = getIntent()
													.getStringExtra("id");

											String responseString = HttpRequester
													.post(url, Collections.singletonMap(names, values));

											JSONObject jsonObject = new JSONObject(
													responseString);

											String errcode = jsonObject
													.getString("ResultCode");
											// Only ResultCode "1" counts as success. Any other
											// code sends 16, and so does a missing key, an
											// unparsable body or a network exception, since all of
											// these end in the catch.
											if (errcode.equals("1")) {
												mHandler.sendEmptyMessage(15);
											} else {
												mHandler.sendEmptyMessage(16);
											}
										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(16);
										}
									};
								}.start();

							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();

			}
		});
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	/**
	 * Runs on the handler's thread via message 1. A null result becomes message -2, and a non-1
	 * result code shows the server's message. A result code of 1 with a null value leaves the
	 * WebView unchanged and shows no toast.
	 */
	final void onLoadSuccess(BaseJson forumJson) {
		if (forumJson == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			int resultCode = forumJson.getResultCode();
			if (resultCode == 1) {
				brands = new ArrayList<MyXiaoyuanWenDao>();
				if (forumJson.getValue() != null) {
					try {
						// The value is itself a JSON string, so it is parsed a second time to
						// reach the Content field.
						JSONObject jsonobject = new JSONObject(
								forumJson.getValue());

						String Content = jsonobject.getString("Content");
						// Required fields; a missing one aborts loading
						jsonobject.getString("Author");
						jsonobject.getString("ListDateStr");

						String contentString = Content;
						// Content is rendered as an HTML string rather than loaded from a URL, so
						// the returned markup is shown as-is.
						act_webview_jieshao.loadDataWithBaseURL(
								"fake://not/needed", contentString, "text/html",
								"utf-8", "");
						// SINGLE_COLUMN is applied after the load call; it only affects how the
						// WebView lays out the content.
						act_webview_jieshao.getSettings().setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} else {
				CustomToast.toastMessage(mAppContext,
						forumJson.getResultMessage(), false);
			}
		}
	}

	private void syncContacts() {
		RequestListener listener = new RequestListener() {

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
		};

		// Both branches build the same URL, so login state does not change the request. For
		// example, server "S" and DataId "42" give "S/Manage/wap/GetIntroduction?uroot=S&k=42".
		// Values are concatenated without URL encoding.
		String url_ = UserPrefsHelper.getSchoolServer(mPreferences);

		if (AccountPrefsHelper.isLoggedIn(mAppContext)) {
			url_ = url_
					+ "/Manage/wap/GetIntroduction"
					+ "?uroot=" + UserPrefsHelper.getSchoolServer(mPreferences)
					+ "&k="
					+ getIntent().getStringExtra("DataId");
		} else {
			url_ = url_
					+ "/Manage/wap/GetIntroduction"
					+ "?uroot=" + UserPrefsHelper.getSchoolServer(mPreferences)
					+ "&k="
					+ getIntent().getStringExtra("DataId");
		}

		// taskRunner drives the listener. onStart sends 0, onError sends -1 with the code, and
		// onComplete sends 1 with the result, so UI work happens on the handler's thread.
		mAppContext.taskRunner.getJson(listener, url_);
	}

	private DBHelper<MyXiaoyuanWenDao> db;
}
