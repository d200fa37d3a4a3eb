/*
 * Shows a paged attendance list for a chosen date, fetched as JSON and mirrored into a local
 * table, and can also download and install a package file behind a progress dialog. The base
 * activity's hooks build the views, wire clicks and pull-to-refresh, and then processLogic sends
 * the first request. Every request goes through syncContacts, whose listener posts results to
 * mHandler, which calls onLoadSuccess. currentPage, totalPage, dangqiantime and brands are shared
 * by all request paths, and callers reset currentPage to 1 and clear brands before a fresh load.
 * The download runs on worker threads started from onPrepareDialog and reports progress,
 * completion and failure through the same handler.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.android.common.widget.timeselect.JudgeDate;
import com.elbevik.android.common.widget.timeselect.ScreenInfo;
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtAttendanceHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtAttendanceHomeAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XxtAttendanceHomeAct extends BaseActivity {

	PullToRefreshListView act_xxtattenddance_home_list;
	XxtAttendanceHomeAdapter adapter;
	/**
	 * Rows backing the adapter; onLoadSuccess can replace this reference on a first page, which is
	 * why the adapter is rebuilt when currentPage reaches 2.
	 */
	List<XxtAttendanceHome> brands = null;
	LayoutInflater mInflater;
	TextView act_xxtattenddance_home_time;
	DateFormat dateFormat;
	/**
	 * Today's date, fixed when the activity is created; the today button resets dangqiantime back
	 * to it.
	 */
	String time = StringUtil.getNowTime("yyyy-MM-dd");
	private LinearLayout act_xxtattenddance_home_lishishuju;
	WheelMain wheelMain;
	DBHelper<XxtAttendanceHome> db;
	/**
	 * Date sent as kqtime in the requests; set from the date picker or from time.
	 */
	String dangqiantime;
	/**
	 * Next page to request. After a successful response it holds the server's CurrentPage plus one
	 * while that is within TotalPage, e.g. CurrentPage 2 of TotalPage 3 leaves 3.
	 */
	int currentPage = 1;// 当前页数
	/**
	 * Compared with currentPage - 1 on pull-up: with totalPage 3 and currentPage 4, no further
	 * request is sent.
	 */
	int totalPage = 1;
	private int scrollRefresh = 0;
	private LinearLayout act_xxtattenddance_home_truedaty;
	public String APK_URL = "https://app.example/xxtempty.apk";
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;

	private Button btn_head_right;
	AlertDialog.Builder builder;

	final int FLAG_UPDATE_DIALOG_PROCESS = 5;
	/**
	 * Used both as the id of the download progress dialog and as the handler message that pushes
	 * progress into it.
	 */
	final int process_dialog = 11;
	Context context;
	String fileName = "";
	String currentTempFilePath = "";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Directory on external storage where the downloaded file is written; getDataSource creates it
	 * on demand.
	 */
	private String sdkCard = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/xiaoxuntong/";
	private int currentProcess = 0;
	/**
	 * Last percentage shown in the progress dialog, written by the download thread and read by the
	 * handler.
	 */
	int processbarStatus = 0;
	final int cancle_process = 12;
	final int anzhuang = 13;
	final int download_fail = 14;
	ProgressDialog pd;
	/**
	 * Set to "xg" in onStart when the push manager reports a result; onDestroy then opens the main
	 * screen.
	 */
	private String comeFrom;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxtattenddance_home);
	}

	@Override
	protected void initView() {
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		this.ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_xxtattenddance_home_list = (PullToRefreshListView) findViewById(R.id.act_xxtattenddance_home_list);
		act_xxtattenddance_home_time = (TextView) findViewById(R.id.act_xxtattenddance_home_time);
		act_xxtattenddance_home_lishishuju = (LinearLayout) findViewById(R.id.act_xxtattenddance_home_lishishuju);
		act_xxtattenddance_home_truedaty = (LinearLayout) findViewById(R.id.act_xxtattenddance_home_truedaty);
		act_xxtattenddance_home_list.setMode(PullToRefreshBase.Mode.BOTH);

		// Parses the date shown in the header so the picker opens on that date.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		tv_head_center_title.setText("考勤");

		btn_head_right.setText("查看");
		// The right header button keeps its layout visibility unless an account is logged in.
		if (AccountPrefsHelper.isLoggedIn(XxtAttendanceHomeAct.this)) {
			btn_head_right.setVisibility(View.VISIBLE);
		}
		mInflater = LayoutInflater.from(this);

		// The first request uses today's date.
		dangqiantime = time;

		brands = new ArrayList<XxtAttendanceHome>();
		db = new DBHelper<XxtAttendanceHome>(this);
		// Rows stored in an earlier session are shown straight away, before the network answers.
		brands = db.queryForAll(XxtAttendanceHome.class);
		// Clears the stored "jieguo" value each time the screen is built.
		this.getSharedPreferences().edit().putString("jieguo", "")
				.commit();
		adapter = new XxtAttendanceHomeAdapter(XxtAttendanceHomeAct.this,
				brands, mInflater, mHandler);
		act_xxtattenddance_home_list.setAdapter(adapter);
		// With a network the stored rows are dropped, so the list is filled only from the server;
		// offline the stored rows stay visible.
		if (hasNetwork()) {
			db.clearTable(XxtAttendanceHome.class);
			brands.clear();
		}
		// The application context is kept for install, which adds FLAG_ACTIVITY_NEW_TASK to its
		// intent.
		context = getApplicationContext();
		preferences = getSharedPreferences();
		editor = preferences.edit();
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxtAttendanceHomeAct.this,
						XxtAttendanceHomeSelectAct.class);
				XxtAttendanceHomeAct.this.startActivity(intent);
				// This screen closes after opening the selection screen, so back does not return
				// here.
				finish();
			}

		});

		act_xxtattenddance_home_lishishuju
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						View timepickerview = mInflater.inflate(
								R.layout.timepicker, null);
						ScreenInfo screenInfo = new ScreenInfo(
								XxtAttendanceHomeAct.this);
						wheelMain = new WheelMain(timepickerview, false);
						wheelMain.screenheight = screenInfo.getHeight();
						String time = act_xxtattenddance_home_time.getText()
								.toString();
						Calendar calendar = Calendar.getInstance();
						// If the header text is not a valid yyyy-MM-dd date, the picker starts at
						// the current date and time.
						if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
							try {
								calendar.setTime(dateFormat.parse(time));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DATE);
						int houer = calendar.get(Calendar.HOUR_OF_DAY);
						int minte = calendar.get(Calendar.MINUTE);
						wheelMain.initDateTimePicker(year, month, day, houer,
								minte);
						new AlertDialog.Builder(XxtAttendanceHomeAct.this)
								.setTitle("选择时间")
								.setView(timepickerview)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Once jiei is non-zero, type-four users send the
												// chosen date instead of an empty kqtime.
												jiei++;
												act_xxtattenddance_home_time
														.setText(wheelMain
																.getTime());
												dangqiantime = wheelMain
														.getTime();
												// A new date starts again from page 1 with an empty
												// list and table.
												currentPage = 1;
												db.clearTable(XxtAttendanceHome.class);
												brands.clear();
												syncContacts();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).show();
					}
				});

		act_xxtattenddance_home_truedaty
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Returns to today's date and reloads from page 1.
						dangqiantime = time;
						act_xxtattenddance_home_time.setText(dangqiantime);
						currentPage = 1;
						db.clearTable(XxtAttendanceHome.class);
						brands.clear();
						syncContacts();

					}
				});

		act_xxtattenddance_home_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 1 from scratch.
						currentPage = 1;
						db.clearTable(XxtAttendanceHome.class);
						brands.clear();
						syncContacts();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// currentPage already points one past the last loaded page, so currentPage
						// - 1 is that page. Once it reaches totalPage, no request is made and
						// message 8 just ends the refresh animation.
						if (currentPage - 1 >= totalPage) {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.pull_refresh_last),
									false);
							CustomProgressDialog.hideProgressDialog();

							mHandler.sendEmptyMessage(8);
						} else {
							syncContacts();
						}

					}

				});
	}

	@Override
	protected void processLogic() {

		// Shows the date that the first request will use.
		act_xxtattenddance_home_time.setText(dangqiantime);

		syncContacts();
	}

	final void syncContacts() {
		// Each callback only posts a message to mHandler, so the UI work happens in handleMessage:
		// 0 shows the progress dialog, 1 carries the result to onLoadSuccess and -1 carries the
		// error code.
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
			public void onComplete(Object result) {

				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		String url;
		// A non-empty "daiguo" extra queries the usercode passed in the intent; an empty one uses
		// the logged-in account's UserCode.
		if (getIntent().getStringExtra("daiguo") != null) {
			if (!getIntent().getStringExtra("daiguo").equals("")) {
				url = "http://app.example/sms/KxLogByUser"
						+ "?usercode="
						+ getIntent().getStringExtra("usercode")
						+ "&kqtime="
						+ dangqiantime
						+ "&p="
						+ currentPage
						+ "&ps=10";
			} else {
				url = "http://app.example/sms/KxLogByUser"
						+ "?usercode="
						+ this.getSharedPreferences().getString(
								"account.UserCode", "")
						+ "&kqtime=" + dangqiantime + "&ps=10" + "&p="
						+ currentPage;
			}
		} else {
			// On the first load (jiei is 0), type-four users replace a leading 4 in their user
			// code with 3 and leave kqtime empty, e.g. 4123 becomes 3123.
			if (UserPrefsHelper.isUserTypeFour(preferences)) {
				if (jiei == 0) {
					url = "http://app.example/sms/KxLogByUser"
							+ "?usercode="
							+ this.getSharedPreferences()
									.getString(
											"account.UserCode",
											"").replaceFirst("^4", "3")
							+ "&kqtime=&ps=10&p=" + currentPage;
				} else {
					url = "http://app.example/sms/KxLogByUser"
							+ "?usercode="
							+ this.getSharedPreferences()
									.getString(
											"account.UserCode",
											"")
							+ "&kqtime="
							+ dangqiantime
							+ "&ps=10"
							+ "&p="
							+ currentPage;
				}

			} else {
				// Other user types request the school-wide list, filtered by school, user code,
				// user type and date.
				url = "http://app.example/sms/KxLogList"
						+ "?school="
						+ this.getSharedPreferences().getString(
								"account.SchoolCode", "")
						+ "&usercode="
						+ this.getSharedPreferences().getString(
								"account.UserCode", "")
						+ "&usertype="
						+ UserPrefsHelper.getUserType(this
								.getSharedPreferences()) + "&kqtime="
						+ dangqiantime + "&p=" + currentPage + "&ps=10";
			}

		}
		// Sends the request; its outcome comes back only through listener.
		mAppContext.taskRunner.getJson(listener, url);
	}

	/**
	 * Counts confirmed date picks; syncContacts only tests it against 0.
	 */
	int jiei = 0;

	final void onLoadSuccess(BaseJson baseJson) {
		// Ends the pull-to-refresh animation whatever the outcome.
		act_xxtattenddance_home_list.onRefreshComplete();
		// A null value is treated as no data, and the list, the table and the adapter are reset.
		if (baseJson.getValue() == null) {
			CustomToast
					.toastMessage(mAppContext, getString(R.string.req_list_no),
							false);
			db.clearTable(XxtAttendanceHome.class);
			brands.clear();
			adapter = new XxtAttendanceHomeAdapter(
					XxtAttendanceHomeAct.this, brands,
					mInflater, mHandler);
			act_xxtattenddance_home_list.setAdapter(adapter);
		} else {
			// Any result code other than 1 leaves the list unchanged.
			if (baseJson.getResultCode() == 1) {
				try {
					JSONObject object = new JSONObject(baseJson.getValue());
					// The server's page numbers replace the local ones before the increment below.
					currentPage = object.getInt("CurrentPage");
					totalPage = object.getInt("TotalPage");
					String list = object.getString("List");
					List<XxtAttendanceHome> elist = new ArrayList<XxtAttendanceHome>();
					elist = JSON.parseArray(list, XxtAttendanceHome.class);
					if (elist != null && elist.size() > 0) {
						// Later pages are appended. Page 1 replaces brands with a freshly parsed
						// list, so the adapter is rebuilt below once currentPage becomes 2.
						if (currentPage > 1) {
							brands.addAll(elist);
						} else {
							db.clearTable(XxtAttendanceHome.class);
							brands.clear();
							brands = JSON.parseArray(list,
									XxtAttendanceHome.class);
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty page clears both the list and the table, even when earlier
						// pages had loaded.
						db.clearTable(XxtAttendanceHome.class);
						brands.clear();
						adapter.notifyDataSetChanged();
						if (scrollRefresh > 0) {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.list_no_more),
									false);
						} else {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.req_list_no), false);
						}
					}
					// Advances to the next page, e.g. CurrentPage 1 of TotalPage 1 gives 2, which
					// the pull-up check then treats as the end.
					if (currentPage <= totalPage) {
						currentPage++;
					}
					// Each received row is also written to the local table, so it can be shown on
					// the next start without a network.
					if (elist != null) {
						for (int i = 0; i < elist.size(); i++) {
							db.create(elist.get(i));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// currentPage is 2 right after page 1 loads, which is when brands was replaced, so
				// a new adapter binds the new list.
				if (currentPage == 2) {
					adapter = new XxtAttendanceHomeAdapter(
							XxtAttendanceHomeAct.this, brands,
							mInflater, mHandler);
					act_xxtattenddance_home_list.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (XGPushManager.onActivityStarted(this) != null) {
			comeFrom = "xg";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// A screen opened from a push returns to the main screen when it closes.
		if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
			ChatUtils.openMainFrame(this);
		}

	}

	@Override
	public Dialog onCreateDialog(int id, Bundle arg1) {
		// Only process_dialog builds a dialog; other ids return whatever pd already holds.
		switch (id) {
		case process_dialog:
			pd = new ProgressDialog(this);
			pd.setMax(100);
			pd.setTitle("下载中....");
			pd.setMessage("请稍后");
			// Cannot be cancelled by the user; it closes through the cancle_process or
			// download_fail messages.
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setIndeterminate(false);

			break;
		}
		return pd;
	};

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case process_dialog:
			// Each time the progress dialog is shown, a worker thread takes the file name from
			// APK_URL, between the last slash and the last dot, and starts the download.
			new Thread() {

				public void run() {

					final String APK_url = APK_URL;

					fileName = APK_url.substring(APK_url.lastIndexOf("/") + 1,
							APK_url.lastIndexOf("."));
					final String url = APK_url;

					getFile(url);
				}
			}.start();
			break;
		}
	}

	/**
	 * Returns without downloading for an empty url; otherwise the network work runs on another
	 * thread.
	 */
	public void getFile(final String url) {

		if ("".equals(url) || url == null) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				getDataSource(url);
			}
		}.start();

	}

	public void getDataSource(String downLoadUrl) {
		// Non-network URLs are ignored without reporting a failure.
		if (!URLUtil.isNetworkUrl(downLoadUrl)) {

		} else {
			URL myURL = null;
			try {
				myURL = new URL(downLoadUrl);
				HttpURLConnection conn = (HttpURLConnection) myURL
						.openConnection();
				// Connection attempts time out after 3 seconds.
				conn.setConnectTimeout(1000 * 3);
				conn.connect();
				// Total size, used for the percentage below.
				int fileLength = conn.getContentLength();
				InputStream is = conn.getInputStream();

				if (is == null) {
					throw new RuntimeException("stream is null");
				}

				File file1 = new File(sdkCard);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				FileOutputStream bos = new FileOutputStream(sdkCard + fileName);
				// The path is saved in preferences and in currentTempFilePath, which the anzhuang
				// message passes to install.
				currentTempFilePath = sdkCard + fileName;
				editor.putString("TempFilePathbofang", currentTempFilePath);
				editor.commit();

				byte[] buffer = new byte[1024 * 1024];
				int length = 0;
				int process = 0;
				// 检测连接状态
				if (conn.getResponseCode() >= 400) {
					// A status of 400 or above aborts before any bytes are written and ends as
					// download_fail.
					throw new Exception("连接超时");
				}
				// 下载
				while ((length = is.read(buffer)) != -1) {
					try {
						bos.write(buffer, 0, length);
					} catch (IOException e) {
						throw new IOException("网络故障");
					}
					// 获取当前下载量
					process += length;
					// Percentage so far, e.g. 524288 bytes of a 2097152-byte file gives 25.
					int mm = (process * 100) / fileLength;
					// The dialog is updated only when the percentage is at least two points past
					// the last shown value, which limits the messages.
					if ((mm - 1) > processbarStatus) {
						processbarStatus = mm;
						sendMsg(process_dialog);
					}
					// Once 100 is reached, the progress dialog is dismissed.
					if (processbarStatus >= 100) {
						sendMsg(cancle_process);
					}
				}
				try {
					// Short pause between the end of the copy and the install message.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					throw new IOException("网络故障");
				}

				// Asks the handler to start the installer with the saved path.
				sendMsg(anzhuang);
				try {
					is.close();
				} catch (Exception e) {
					throw new IOException("网络故障");
				}

			} catch (MalformedURLException e) {

				e.printStackTrace();
				mHandler.sendEmptyMessage(download_fail);
			} catch (RuntimeException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(download_fail);

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(download_fail);
			}
		}
	}

	/**
	 * Calls handleMessage directly, so the handler code runs on the calling thread instead of
	 * being queued.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		mHandler.handleMessage(msg);
	}

	/**
	 * Returns false without starting anything unless filePath names an existing, non-empty file.
	 * Otherwise it opens the package installer for that file in a new task and returns true.
	 */
	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if ((file == null) || (!file.exists()) || (file.length() <= 0L)
				|| (!file.isFile()))
			return false;
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	/**
	 * All UI updates pass through here: 0, 1, -1 and -2 drive the list request, 8 ends a refresh,
	 * 10 offers the download, and the download codes update or close the progress dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				CustomProgressDialog.hideProgressDialog();
				BaseJson baseJson = (BaseJson) msg.obj;

				onLoadSuccess(baseJson);
				break;
			}
			case -1: {
				CustomProgressDialog.hideProgressDialog();
				int error = msg.arg1;
				// A generic toast is shown only when the error handler showed no message of its
				// own for this code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, error)) {
					CustomToast
							.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				act_xxtattenddance_home_list.onRefreshComplete();
				break;
			}
			case -2: {
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!",
						false);
				break;
			}
			case 0: {
				CustomProgressDialog.showProgressDialog(
						XxtAttendanceHomeAct.this, false, "列表获取中");
				break;
			}
			case anzhuang:

				// 下载完成，安装文件
				if (XxtAttendanceHomeAct.install(context, currentTempFilePath)) {
					XxtAttendanceHomeAct.this.finish();
				}
				// The screen closes whether or not install started the installer.
				XxtAttendanceHomeAct.this.finish();
				break;
			case cancle_process:
				pd.dismiss();

				break;
			case download_fail:
				pd.dismiss();
				CustomToast.toastMessage(mAppContext, "下载失败，请稍后再试!", false);
				break;
			case process_dialog:
				pd.setProgress(processbarStatus);
				break;
			case 8:
				act_xxtattenddance_home_list.onRefreshComplete();
				break;
			case 10:
				// Asks whether to download; choosing download shows process_dialog, whose
				// onPrepareDialog starts the download.
				builder = new AlertDialog.Builder(XxtAttendanceHomeAct.this);
				builder.setTitle("安装提示");
				builder.setMessage("未安装专用打开播放器");
				builder.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							// 添加选择按钮并注册监听
							public void onClick(DialogInterface dialog,
									int which) {

								showDialog(process_dialog);

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// 添加选择按钮并注册监听
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setCancelable(false);
				AlertDialog alertDialog = builder.create(); // 创建对话框
				alertDialog.show(); // 显示对话框
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
