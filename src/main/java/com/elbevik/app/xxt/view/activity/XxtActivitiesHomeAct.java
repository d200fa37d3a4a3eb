/*
 * Shows a paged pull-to-refresh list of activity entries, cached in a local table through DBHelper
 * and refreshed from a JSON endpoint. The BaseActivity hooks build the views, attach the Home*
 * listeners and start the first fetch. syncContacts requests page currentPage, HomeSyncListener
 * relays the reply through mHandler, and onLoadSuccess parses it, merges it into brands, stores
 * the rows and advances currentPage. The package-visible fields brands, adapter, db, currentPage,
 * totalPage and mHandler form the shared state those listeners read and change.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.XxtActivitisHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtHuodongHomeAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XxtActivitiesHomeAct extends BaseActivity {
	PullToRefreshListView act_login_select_list;
	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	private Button btn_head_right;
	XxtHuodongHomeAdapter adapter;
	List<XxtActivitisHome> brands = null;
	DBHelper<XxtActivitisHome> db;
	/**
	 * Page to request next. It starts at 1 and after a load becomes one past the page the server
	 * reported.
	 */
	int currentPage = 1;
	int totalPage = 1;
	private int scrollRefresh = 0;
	/**
	 * Set to "xg" in onStart and checked in onDestroy.
	 */
	private String comeFrom;

	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_act_login_select);
	}

	@Override
	protected void initView() {
		// 初始化自定义标题
		act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		// BOTH enables pull-down and pull-up, which call the two HomeRefreshListener methods.
		act_login_select_list.setMode(PullToRefreshBase.Mode.BOTH);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("活动");
		getSharedPreferences().edit().putString("SendDateString", "").commit();
		brands = new ArrayList<XxtActivitisHome>();
		db = new DBHelper<XxtActivitisHome>(this);
		// This replaces the empty list with the cached rows, so the adapter first shows cached
		// data.
		brands = db.queryForAll(XxtActivitisHome.class);
		getSharedPreferences().edit().putString("huodongshuaxin", "").commit();
		adapter = new XxtHuodongHomeAdapter(XxtActivitiesHomeAct.this, brands,
				getSharedPreferences());
		act_login_select_list.setAdapter(adapter);
		// When online, the cache and the list the adapter holds are emptied, leaving only what the
		// first fetch returns.
		if (hasNetwork()) {
			
			db.clearTable(XxtActivitisHome.class);	
			brands.clear();
		}

		// This overrides the visibility set above, so parent accounts get no publish button.
		if (AccountPrefsHelper.isParent(mAppContext)) {
			btn_head_right.setVisibility(View.GONE);
		} else {
			btn_head_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The huodongshuaxin preference is only acted on when non-empty. A value of "1" reloads
		// from page 1; any other value just redraws. It is then reset so this runs once.
		if (!getSharedPreferences().getString("huodongshuaxin", "").equals("")) {
			if (getSharedPreferences().getString("huodongshuaxin", "").equals(
					"1")) {
				currentPage = 1;
				db.clearTable(XxtActivitisHome.class);
				brands.clear();
				syncContacts();
			} else {
				adapter.notifyDataSetChanged();
			}

			getSharedPreferences().edit().putString("huodongshuaxin", "")
					.commit();
		}

	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new HomeBackClickListener(this));
		btn_head_right.setOnClickListener(new HomeCreateClickListener(this));
		act_login_select_list
				.setOnRefreshListener(new HomeRefreshListener(this));
		act_login_select_list
				.setOnItemClickListener(new HomeItemClickListener(this));
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	/**
	 * Created in the field initializer, so it exists before any hook or listener posts to it.
	 */
	Handler mHandler = new HomeMessageHandler(XxtActivitiesHomeAct.this);

	final void syncContacts() {
		RequestListener listener = new HomeSyncListener(this);

		// Requests 10 rows per page. School and user codes fall back to empty strings when missing
		// from preferences.
		String url = "https://api.school-portal.example/"
				+ "sms/NewsAndAtvList?type=1&p=" + currentPage + "&ps=10&"
				+ "school="
				+ getSharedPreferences().getString("account.SchoolCode", "")
				+ "&loginuser="
				+ getSharedPreferences().getString("account.UserCode", "");
		mAppContext.taskRunner.getJson(listener, url);
	}

	final void onLoadSuccess(BaseJson result) {
	
		// The refresh animation is stopped first, whatever the result.
		act_login_select_list.onRefreshComplete();
		if (result == null) {
			mHandler.sendEmptyMessage(-2);
		} else {

			// Only resultCode 1 is handled. Other codes get no toast.
			if (result.getResultCode() == 1) {

				// 成功，根据自己的业务进行处理
				if (result.getValue() != null) {
					try {

						JSONObject jsonObject = new JSONObject(
								result.getValue());
						// currentPage takes the server's page number, which is advanced further
						// below.
						currentPage = jsonObject.getInt("CurrentPage");
						totalPage = jsonObject.getInt("TotalPage");

						String returnvalue = jsonObject.getString("List");

						List<XxtActivitisHome> list = new ArrayList<XxtActivitisHome>();

						list = JSON.parseArray(returnvalue,
								XxtActivitisHome.class);

						if (list != null && list.size() > 0) {
							// For page 1, each previously shown row is deleted from the table by
							// Id. brands is then replaced by a new list, which the adapter does
							// not hold yet.
							if (currentPage <= 1) {
								for (int i = 0; i < brands.size(); i++) {

									Map<String, Object> whereMap = new HashMap<String, Object>();
									whereMap.put("Id", brands.get(i).getId());
									db.deleteForWhere(
											XxtActivitisHome.class,
											whereMap);

								}

								brands.clear();
								brands = JSON.parseArray(returnvalue,
										XxtActivitisHome.class);

							} else {
								brands.addAll(list);
								adapter.notifyDataSetChanged();
							}
							adapter.notifyDataSetChanged();
						} else {
							if (scrollRefresh > 0) {
								CustomToast.toastMessage(
										mAppContext,
										getString(R.string.list_no_more_data),
										false);
							} else {
								CustomToast.toastMessage(
										mAppContext,
										getString(R.string.list_loaded_empty),
										false);
							}
						}

						// Example: a reply with CurrentPage 1 and TotalPage 3 leaves currentPage
						// at 2. A reply with CurrentPage 3 and TotalPage 3 leaves it at 4.
						if (currentPage <= totalPage) {
							currentPage++;
						}
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {

								// Every row of every loaded page is written to the cache table.
								db.create(list.get(i));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A missing CurrentPage, TotalPage or List key ends up here with the
						// failure toast.
						mHandler.sendEmptyMessage(-2);
					}

					// currentPage is 2 only right after page 1 loads. Rebinding then makes the
					// adapter use the replaced brands list.
					if (currentPage == 2) {
						adapter = new XxtHuodongHomeAdapter(this, brands,
								getSharedPreferences());
						act_login_select_list.setAdapter(adapter);

					}
				} else {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.list_loaded_empty), false);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A non-null result from XGPushManager.onActivityStarted marks this launch with comeFrom
		// "xg".
		if (XGPushManager.onActivityStarted(this) != null) {
			comeFrom = "xg";
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//统计时长
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the time the list was last seen: rows older than it lose their red dot (XxtHuodongHomeAdapter)
		getSharedPreferences().edit().putString("HUODONGTIME", StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss")).commit();
		// Screens marked with comeFrom "xg" call ChatUtils.openMainFrame as they are destroyed.
		if(!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")){
			ChatUtils.openMainFrame(this);
		}
	}

}
