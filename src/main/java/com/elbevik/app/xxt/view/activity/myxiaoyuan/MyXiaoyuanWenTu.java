/*
 * Shows a paged, pull-to-refresh list of items fetched for the DataId passed in the intent, and
 * keeps the loaded items in a local database table. processLogic, both pull gestures and onResume
 * call syncContacts, which requests page currentPage. Its callbacks become mHandler messages, and
 * message 1 passes the result to onLoadSuccess, which updates brands, the page counters and the
 * cache. The shared preference "xinwenshuaxin" carries requests from the detail screen: "1" after
 * a delete makes onResume reload from page 1, and any other non-empty value only redraws the list.
 * Tapping an item opens MyXiaoyuanWenTuData with that item's fields.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.MyXiaoyuanWenDao;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.myxiaoyuan.MyxiaoyuanWenTuAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXiaoyuanWenTu extends BaseActivity {
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_myxiaoyuanwentu);

	}

	PullToRefreshListView act_login_select_list;
	private ImageButton ib_head_back;
	private Button btn_head_right;
	private TextView tv_head_center_title;
	private String comeFrom;

	@Override
	protected void initView() {
		act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_login_select_list.setMode(PullToRefreshBase.Mode.BOTH);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText(getIntent().getStringExtra("ModuleName"));
		getSharedPreferences().edit().putString("SendDateString", "").commit();
		// Rows cached in an earlier session are shown first, so the list is not empty while
		// offline.
		brands = new ArrayList<MyXiaoyuanWenDao>();
		db = new DBHelper<MyXiaoyuanWenDao>(this);
		brands = db.queryForAll(MyXiaoyuanWenDao.class);
		// Starting with an empty flag means a value left from an earlier visit cannot trigger an
		// extra reload in onResume.
		getSharedPreferences().edit().putString("xinwenshuaxin", "").commit();
		adapter = new MyxiaoyuanWenTuAdapter(this, brands,
				getSharedPreferences());
		act_login_select_list.setAdapter(adapter);
		// With a network, the cached rows are dropped before processLogic fetches page 1; offline,
		// they stay visible.
		if (hasNetwork()) {
			db.clearTable(MyXiaoyuanWenDao.class);
			brands.clear();
			adapter.notifyDataSetChanged();
		}
		
		// Special-role accounts get no publish button, overriding the VISIBLE set above.
		if (AccountPrefsHelper.isSpecialRole(mAppContext)) {
			btn_head_right.setVisibility(View.GONE);
		} else {
			btn_head_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!getSharedPreferences().getString("xinwenshuaxin", "").equals("")) {
			if (getSharedPreferences().getString("xinwenshuaxin", "")
					.equals("1")) {
				// Resetting to page 1 makes onLoadSuccess replace the list and its cached rows
				// instead of appending.
				currentPage=1;
				db.clearTable(MyXiaoyuanWenDao.class);
				brands.clear();
				adapter.notifyDataSetChanged();

				syncContacts();
			} else {

				adapter.notifyDataSetChanged();
			}
			getSharedPreferences().edit().putString("xinwenshuaxin", "")
					.commit();

		}
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyXiaoyuanWenTu.this.finish();
			}
		});
		btn_head_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(MyXiaoyuanWenTu.this,
						MyXiaoyuanWenTuSend.class);
				// Forwards the module extras this screen received, so the publish screen gets the
				// same module type, name and DataId.
				it.putExtra("ModuleType", getIntent().getStringExtra(
						"ModuleType"));
				it.putExtra("ModuleName", getIntent().getStringExtra(
						"ModuleName"));
				it.putExtra("DataId", getIntent().getStringExtra("DataId"));
				startActivity(it);
			}
		});
		act_login_select_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						db.clearTable(MyXiaoyuanWenDao.class);
						// The table and list are emptied before the request, so a failed reload
						// leaves an empty list rather than stale rows.
						brands.clear();
						adapter.notifyDataSetChanged();
						currentPage = 1;
						syncContacts();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						if (currentPage - 1 >= totalPage) {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.tip_listview_no_more),
									false);
							CustomProgressDialog.hideProgressDialog();
							mHandler.sendEmptyMessage(8);
						} else {
							syncContacts();
						}
					}

				});
		act_login_select_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// list positions include the pull-to-refresh header
						final int pos = position - 1;
						Intent h = new Intent(MyXiaoyuanWenTu.this,
								MyXiaoyuanWenTuData.class);
						h.putExtra("title", brands.get(pos).getTitle());
						// TrueName is sent only when the author is set, and the detail screen
						// checks for it before showing it.
						if (brands.get(pos).getAuthor() != null)

							h.putExtra("TrueName", brands.get(pos).getAuthor());
						h.putExtra("id", brands.get(pos).getId());
						h.putExtra("CreateDateString",
								brands.get(pos).getListDateStr());
						h.putExtra("Content", brands.get(pos).getContent());
						startActivity(h);
					}
				});

	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String r = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		getSharedPreferences().edit().putString("XINWENGTIME", r).commit();
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1: the request failed. NetworkErrorHandler handles codes it knows; when it reports
			// that it did not handle the code, a generic toast is shown instead.
			case -1:

				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				boolean isErrorDeal = NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
				if (!isErrorDeal) {
					CustomToast.toastMessage(mAppContext,
							"获取失败，请稍后再试!", false);
				}
				act_login_select_list.onRefreshComplete();
				break;
			// -2: sent by onLoadSuccess when the result is null.
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!",
						false);
				break;
			case 0:
				CustomProgressDialog.showProgressDialog(MyXiaoyuanWenTu.this,
						false, "列表获取中");
				break;
			case 1:

				BaseJson obj = (BaseJson) msg.obj;
				CustomProgressDialog.hideProgressDialog();
				onLoadSuccess(obj);

				break;
			case 8:
				act_login_select_list.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * Backing list of the adapter. A page-1 load in onLoadSuccess replaces this object, and the
	 * adapter is then rebuilt around the new list.
	 */
	List<MyXiaoyuanWenDao> brands = null;
	MyxiaoyuanWenTuAdapter adapter;
	DBHelper<MyXiaoyuanWenDao> db;
	/**
	 * currentPage is the page the next request asks for; totalPage is the count last reported by
	 * the server.
	 */
	int currentPage = 1;
	int totalPage = 1;
	private int scrollRefresh = 0;

	/**
	 * Requests page currentPage with 10 items per page, using the school server as both host and
	 * uroot parameter and DataId as k. The listener only posts messages to mHandler (0 on start,
	 * -1 with the error code, 1 with the result), so all view changes happen in handleMessage.
	 */
	final void syncContacts() {
		String apiDomain = UserPrefsHelper.getSchoolServer(mPreferences);
		String strUrl = apiDomain + "/Manage/wap/GetNews" + "?uroot="
				+ UserPrefsHelper.getSchoolServer(mPreferences) + "&k="
				+ getIntent().getStringExtra("DataId") + "&p=" + currentPage
				+ "&ps=10&ut=0";
		mAppContext.taskRunner.getJson(new RequestListener() {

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
			public void onComplete(Object result) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}
		}, strUrl);

	}

	final void onLoadSuccess(BaseJson json) {
		// Ending the refresh first stops the pull indicator on every outcome; a result code other
		// than 1 changes nothing else.
		act_login_select_list.onRefreshComplete();
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (json.getResultCode() == 1) {
				if (json.getValue() != null) {
					try {
						JSONObject object = new JSONObject(json.getValue());
						currentPage = object.getInt("CurrentPage");
						totalPage = object.getInt("TotalPage");
						String subjects = object.getString("List");

						List<MyXiaoyuanWenDao> list = new ArrayList<MyXiaoyuanWenDao>();
						list = JSON.parseArray(subjects, MyXiaoyuanWenDao.class);
						if (list != null && list.size() > 0) {
							// On page 1, the old items are deleted from the table by Id and brands
							// becomes a fresh parse. The adapter still points at the old list
							// until it is rebuilt below.
							if (currentPage <= 1) {
								for (int i = 0; i < brands.size(); i++) {

									Map<String, Object> where = new HashMap<String, Object>();
									where.put("Id", brands.get(i).getId());
									db.deleteForWhere(MyXiaoyuanWenDao.class,
											where);
								}

								brands.clear();
								brands = JSON.parseArray(subjects,
										MyXiaoyuanWenDao.class);
							} else {
								// Later pages are appended to the same list the adapter already
								// holds.
								brands.addAll(list);
								adapter.notifyDataSetChanged();
							}
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
							if (scrollRefresh > 0) {
								CustomToast.toastMessage(mAppContext,
										getString(R.string.tip_listview_no),
										false);
							}
						}
						// Advances to the next page to request. CurrentPage 1 of 3 gives 2, and
						// CurrentPage 3 of 3 gives 4, which the pull-up check treats as the end.
						if (currentPage <= totalPage) {
							currentPage += 1;
						}
						// Every received item is cached, so the table holds the pages loaded since
						// the last reload.
						for (int i2 = 0; list != null && i2 < list.size(); i2++) {
							db.create(list.get(i2));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// currentPage is 2 only right after page 1 loaded, which is the case where
					// brands was reassigned. Binding a new adapter makes the view show the new
					// list.
					if (currentPage == 2) {
						adapter = new MyxiaoyuanWenTuAdapter(MyXiaoyuanWenTu.this, brands,
								getSharedPreferences());
						act_login_select_list.setAdapter(adapter);
					}
				} else {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.tip_listview_no_data), false);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A non-null result from the push service's start hook is recorded in comeFrom as a start
		// from a push.
		if (XGPushManager.onActivityStarted(MyXiaoyuanWenTu.this) != null) {
			comeFrom = "xg";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(MyXiaoyuanWenTu.this);

		// Only instances started from a push call ChatUtils.getChatActionName when stopping.
		if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
			ChatUtils.getChatActionName(this);
		}
	}
}
