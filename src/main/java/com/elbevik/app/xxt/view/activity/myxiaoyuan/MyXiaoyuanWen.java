/*
 * Shows a module's items as a paged list fetched from the school server, ten per page, keeps a
 * copy of each fetched page in a local database table, and opens a detail screen when a row is
 * tapped. initView shows the cached rows, then empties both the cache and the list when
 * hasNetwork() is true, and processLogic starts the first fetch. syncContacts sends the request
 * for currentPage, and its listener only posts messages to mHandler, which calls onLoadSuccess to
 * replace or append rows and move currentPage forward. The preference key "xinwenshuaxin" is
 * written by the detail screen and read in onResume: "1" reloads from page one, and any other
 * non-empty value only redraws the list.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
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
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.MyXiaoyuanWenDao;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.myxiaoyuan.MyxiaoyuanWenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXiaoyuanWen extends BaseActivity {
	PullToRefreshListView act_login_select_list;
	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	private Button btn_head_right;
	List<MyXiaoyuanWenDao> brands = null;
	DBHelper<MyXiaoyuanWenDao> db;
	/**
	 * currentPage is the page asked for by the next request; after a successful load it holds one
	 * past the last page loaded, and totalPage holds the server's TotalPage.
	 */
	int currentPage = 1;
	int totalPage = 1;
	private int scrollRefresh = 0;

	MyxiaoyuanWenAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.true_activity_listview);
	}

	@Override
	protected void initView() {
		act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);

		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);

		act_login_select_list.setMode(Mode.BOTH);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText(getIntent().getStringExtra("ModuleName"));

		getSharedPreferences().edit().putString("SendDateString", "").commit();
		brands = new ArrayList<MyXiaoyuanWenDao>();
		db = new DBHelper<MyXiaoyuanWenDao>(this);
		// The adapter is built over this same list object, so later clear or addAll calls on
		// brands appear after notifyDataSetChanged.
		brands = db.queryForAll(MyXiaoyuanWenDao.class);
		// Clears the flag so a value left from an earlier visit does not set off a reload in the
		// first onResume.
		getSharedPreferences().edit().putString("xinwenshuaxin", "").commit();
		adapter = new MyxiaoyuanWenAdapter(this, brands, getSharedPreferences());
		act_login_select_list.setAdapter(adapter);
		// With a network, the cache and the list are emptied so that the fetch started by
		// processLogic fills them again; without one, the cached rows stay on screen.
		if (hasNetwork()) {
			db.clearTable(MyXiaoyuanWenDao.class);
			brands.clear();
		}

		if (AccountPrefsHelper.isSpecialRole(mAppContext)) {
			btn_head_right.setVisibility(View.GONE);
		} else {
			btn_head_right.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is only acted on when it is non-empty, so a plain return to this screen
		// triggers nothing.
		if (!getSharedPreferences().getString("xinwenshuaxin", "").equals("")) {
			if (getSharedPreferences().getString("xinwenshuaxin", "").equals(
					"1")) {
				// currentPage goes back to 1 before syncContacts so that the request asks for the
				// first page again.
				currentPage = 1;
				db.clearTable(MyXiaoyuanWenDao.class);
				brands.clear();
				adapter.notifyDataSetChanged();
				syncContacts();
			} else {
				adapter.notifyDataSetChanged();
			}
			// The flag is cleared afterwards, so each value written by the detail screen is acted
			// on once.
			getSharedPreferences().edit().putString("xinwenshuaxin", "")
					.commit();
		}
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_head_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// ModuleType, ModuleName and DataId are passed on so the send screen works on the
				// same module as this list.
				Intent addact = new Intent(MyXiaoyuanWen.this,
						MyXiaoyuanWenSend.class);
				addact.putExtra("ModuleType",
						getIntent().getStringExtra("ModuleType"));
				addact.putExtra("ModuleName",
						getIntent().getStringExtra("ModuleName"));
				addact.putExtra("DataId", getIntent().getStringExtra("DataId"));
				startActivity(addact);
			}
		});

		act_login_select_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull down throws away the cached and shown rows and fetches again from
						// page one.
						db.clearTable(MyXiaoyuanWenDao.class);
						brands.clear();
						adapter.notifyDataSetChanged();
						currentPage = 1;
						syncContacts();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// After a load, currentPage is one past the page just loaded. For example,
						// with TotalPage 3, loading page 3 sets currentPage to 4, and 4 - 1 >= 3
						// holds, so no request is sent. Message 8 then ends the pull animation,
						// because no request is running that would end it.
						if (currentPage - 1 >= totalPage) {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.common_tips_load_full),
									false);
							CustomProgressDialog.hideProgressDialog();
							mHandler.sendEmptyMessage(8);
						} else {
							syncContacts();
						}
					}
				});

		act_login_select_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(android.widget.AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The row position is shifted by one before indexing brands, so row 1
						// opens brands.get(0).
						final int position = arg2 - 1;
						Intent intent = new Intent();

						intent.setClass(MyXiaoyuanWen.this,
								MyXiaoyuanWenData.class);
						intent.putExtra("title", brands.get(position)
								.getTitle());
						// TrueName is only sent when there is an author, so the detail screen
						// leaves its name view as laid out when there is none.
						if (brands.get(position).getAuthor() != null) {
							intent.putExtra("TrueName", brands.get(position)
									.getAuthor());
						}
						intent.putExtra("id", brands.get(position).getId());
						intent.putExtra("CreateDateString", brands
								.get(position).getListDateStr());
						intent.putExtra("Content", brands.get(position)
								.getContent());
						startActivity(intent);
					}
				});
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	/**
	 * Runs on the thread that created the activity, so the request callbacks can post here and the
	 * UI work happens in handleMessage. Codes: 0 shows progress, 1 passes the response to
	 * onLoadSuccess, 8 ends the refresh animation, -2 means a null response, and -1 carries an
	 * error code in arg1.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(
						MyXiaoyuanWen.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson bj = (BaseJson) msg.obj;
				onLoadSuccess(bj);
				break;
			case 8:
				act_login_select_list.onRefreshComplete();
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// A generic toast is shown only when NetworkErrorHandler shows none for this error
				// code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				act_login_select_list.onRefreshComplete();
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores the time this screen closed under XINWENGTIME in the shared preferences.
		String nowdate = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		getSharedPreferences().edit().putString("XINWENGTIME", nowdate).commit();
	}


	/**
	 * Builds the request URL with DataId as k, currentPage as p, and a fixed page size of 10.
	 */
	final void syncContacts() {
		RequestListener listener = new RequestListener() {

			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			public void onError(int error) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = error;
				mHandler.sendMessage(msg);
			}

			public void onComplete(Object response) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		};
		String troot = UserPrefsHelper.getSchoolServer(mPreferences);
		String requestUrl = troot + "/Manage/wap/GetNews" + "?uroot="
				+ UserPrefsHelper.getSchoolServer(this.mPreferences) + "&k="
				+ getIntent().getStringExtra("DataId") + "&p=" + currentPage
				+ "&ps=10&ut=0";

		mAppContext.taskRunner.getJson(listener, requestUrl);
	}

	final void onLoadSuccess(BaseJson bj) {
		// The refresh animation is ended first, so it stops even when the response is null or its
		// result code is not 1.
		act_login_select_list.onRefreshComplete();
		if (bj == null) {
			mHandler.sendEmptyMessage(-2);
		} else if (bj.getResultCode() == 1) {

			if (bj.getValue() != null) {

				try {
					JSONObject json = new JSONObject(bj.getValue());

					// The server's page numbers replace the local ones before the rows are
					// handled.
					currentPage = json.getInt("CurrentPage");

					totalPage = json.getInt("TotalPage");

					String date = json.getString("List");
					List<MyXiaoyuanWenDao> brandsdb = new ArrayList<MyXiaoyuanWenDao>();
					brandsdb = JSON.parseArray(date, MyXiaoyuanWenDao.class);
					if (brandsdb != null && brandsdb.size() > 0) {

						// On the first page, each row now listed is deleted from the cache by Id
						// and brands is replaced by a newly parsed list. The adapter still holds
						// the old list object, which is why it is rebuilt below when currentPage
						// becomes 2.
						if (currentPage <= 1) {
							for (int i = 0; i < brands.size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("Id", brands.get(i).getId());

								db.deleteForWhere(MyXiaoyuanWenDao.class, map);
							}
							brands.clear();
							brands = JSON.parseArray(date,
									MyXiaoyuanWenDao.class);
						} else {
							// Later pages are appended to the list the adapter already holds.
							brands.addAll(brandsdb);
							adapter.notifyDataSetChanged();
						}

						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
						if (scrollRefresh > 0) {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.common_tips_nomoredata),
									false);
						}
					}

					// Moves currentPage on to the next page. For example, CurrentPage 1 with
					// TotalPage 3 becomes 2; a CurrentPage above TotalPage is left as it is.
					if (currentPage <= totalPage) {
						currentPage++;
					}

					// Each row of this page is stored in the cache, and the null check in the loop
					// condition covers a List that parses to null.
					for (int i = 0; brandsdb != null && i < brandsdb.size(); i++) {
						db.create(brandsdb.get(i));
					}

				} catch (JSONException e) {
					// A missing CurrentPage, TotalPage or List key, or a malformed value, ends up
					// here; rows already written to the cache stay there.
					e.printStackTrace();
					CustomToast.toastMessage(mAppContext,
							getString(R.string.app_server_tips),
							false);
				}

				// currentPage equals 2 right after page 1 has loaded, because of the increment
				// above, so the adapter is rebuilt over the new brands list from the first-page
				// branch.
				if (currentPage == 2) {
					adapter = new MyxiaoyuanWenAdapter(this, brands,
							getSharedPreferences());
					act_login_select_list.setAdapter(adapter);
				}
			} else {
				CustomToast.toastMessage(mAppContext,
						getString(R.string.app_server_tips),
						false);
			}
		}
	}

}
