/*
 * Shows a paged list of recipes fetched from a web API, 10 items per page, with pull-down to
 * reload and pull-up to load more. syncContacts builds the request for currentPage. The request
 * callbacks post codes to mHandler, which shows or hides the progress dialog, reports errors and
 * passes results to onLoadSuccess. onLoadSuccess replaces or extends datas, updates the adapter,
 * moves currentPage on to the next page and writes each received item into the local recipe table.
 * onResume reloads page 1 when a send or delete screen has set a flag in shared preferences. A
 * screen opened from a push notification opens the main frame when it is destroyed.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtRecipe;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtRecipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtRecipeAct extends BaseActivity {

	private TextView tvTitle;
	private ImageButton ibBack;
	private Button btnHeadRight;

	private XxtRecipeAdapter adapter;
	/**
	 * The list the adapter shows after each load. On page 1 it is swapped for a newly parsed list,
	 * and on later pages it grows by appending.
	 */
	List<XxtRecipe> datas = null;
	PullToRefreshListView listView;

	/**
	 * After a successful load this holds the next page to request, not the page on screen.
	 */
	int currentPage = 1;
	int totalPage = 1;

	/**
	 * 0 until the user pulls, then 1 for pull-down and 2 for pull-up. It is never set back to 0,
	 * and it only picks which toast appears when a page comes back empty.
	 */
	int scrollRefresh = 0;

	private String userCode = "";
	private String school = "";
	private SharedPreferences sharedPreferences;

	/**
	 * Filled from the recipe table once in initView and then emptied again. It is cleared again on
	 * each pull-down that already has data.
	 */
	List<XxtRecipe> cacheList;
	DBHelper<XxtRecipe> dbHelper;
	private String comeFrom;
	private DisplayImageOptions displayImageOptions;

	// 发布或删除食谱后返回时刷新列表
	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is "1" only when another screen has set it. After reloading from page 1, the
		// flag is set back to "0" so the reload happens once. If both flags are set, two requests
		// are sent.
		if (getSharedPreferences().getString(ListDeal.RECIPE_SEND, "0").equals("1")) {
			currentPage = 1;
			datas.clear();
			processLogic();// 接口调用,加载条目内容
			getSharedPreferences().edit().putString(ListDeal.RECIPE_SEND, "0").commit();
		}

		if (getSharedPreferences().getString(ListDeal.RECIPE_DEL, "0").equals("1")) {
			currentPage = 1;
			datas.clear();
			processLogic();// 接口调用,加载条目内容
			getSharedPreferences().edit().putString(ListDeal.RECIPE_DEL, "0").commit();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxt_meal_recipe);
	}

	@Override
	protected void initView() {
		displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.im1).showImageOnFail(R.drawable.im1).build();

		dbHelper = new DBHelper<XxtRecipe>(this);
		datas = new ArrayList<XxtRecipe>();
		tvTitle = (TextView) findViewById(R.id.tv_head_center_title);
		tvTitle.setText("食谱");
		ibBack = (ImageButton) findViewById(R.id.ib_head_back);
		btnHeadRight = (Button) findViewById(R.id.btn_head_right);
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("发布");
		listView = (PullToRefreshListView) findViewById(R.id.prlv_cases);
		// BOTH turns on the pull-down header and the pull-up footer, which drive the two refresh
		// callbacks below.
		listView.setMode(Mode.BOTH);
		// The adapter is built over the rows stored from the previous session; right after that,
		// the table and the list are emptied.
		cacheList = dbHelper.queryForAll(XxtRecipe.class);
		adapter = new XxtRecipeAdapter(this, cacheList, displayImageOptions);
		listView.setAdapter(adapter);
		// 清空表
		dbHelper.clearTable(XxtRecipe.class);
		cacheList.clear();

		sharedPreferences = getSharedPreferences();
		// Both values go into the request URL in syncContacts.
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		school = UserPrefsHelper.getSchoolCode(sharedPreferences);
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnHeadRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转发布食谱
				Intent intent = new Intent(XxtRecipeAct.this, XxtRecipeSendAct.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded yet, pull-down requests page 1 again without touching the
				// cache table.
				if (datas.size() == 0) {
					currentPage = 1;
					scrollRefresh = 1;
					syncContacts();
				} else {
					currentPage = 1;
					scrollRefresh = 1;

					// 清空表
					dbHelper.clearTable(XxtRecipe.class);
					cacheList.clear();
					syncContacts();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				scrollRefresh = 2;
				// Because currentPage already points one past the loaded page, this stops at the
				// end. For example, after page 3 of 3 loads, currentPage is 4 and 4 - 1 >= 3, so
				// no request is sent.
				if ((currentPage - 1) >= totalPage) {
					CustomToast.toastMessage(mAppContext, getString(R.string.resultpagenumber), false);
					// Code 4 only closes the pull-up footer, since no request will come back to
					// close it.
					mHandler.sendEmptyMessage(4);
					return;
				}
				syncContacts();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (datas.size() == 0) {
					return;
				} else {
					// 列表带有下拉头部，位置需减一
					int p = position - 1;
					Intent intent = new Intent(XxtRecipeAct.this, XxtRecipeDataAct.class);
					// p indexes datas directly. The position - 1 shift matches the header row only
					// while datas is the list the adapter was last given.
					intent.putExtra("Id", datas.get(p).getId());
					intent.putExtra("Title", datas.get(p).getTitle());
					intent.putExtra("UpdateDateString", datas.get(p).getUpdateDateString());
					intent.putExtra("FileUrl", datas.get(p).getFileUrl());
					intent.putExtra("WContext", datas.get(p).getWContext());

					intent.putExtra("TrueName", datas.get(p).getTruename());
					intent.putExtra("School", datas.get(p).getSchool());
					intent.putExtra("type", 1);

					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	final void syncContacts() {
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int e) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = e;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object o) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = o;
				mHandler.sendMessage(msg);
			}
		};
		// The page number is currentPage and the page size is fixed at 10, which matches the
		// paging done in onLoadSuccess.
		String postUrl = "http://api.example/xq/TFoodList?usercode=" + userCode + "&school=" + school + "&p=" + currentPage + "&ps=10";

		// The listener turns each stage of the request into a message, so the UI work runs in
		// mHandler on the thread that created it.
		mAppContext.taskRunner.getJson(listener, postUrl);
	}// 加载条目内容

	/**
	 * Codes: 0 means the request started, 1 means a result arrived, -1 means a request error with
	 * its code in arg1, -2 means a null result, and 4 means only to close the refresh header or
	 * footer.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				CustomProgressDialog.showProgressDialog(XxtRecipeAct.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				// onComplete puts the raw result object into obj, and it is cast to BaseJson here.
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;

			case -1:
				CustomProgressDialog.hideProgressDialog();
				listView.onRefreshComplete();
				int errorcode = msg.arg1;
				// A generic message is shown only when NetworkErrorHandler did not show its own
				// toast for this code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorcode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
				}
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
				break;
			case 4:
				listView.onRefreshComplete();
				break;
			}

		}
	};

	final void onLoadSuccess(BaseJson json) {
		// The refresh header or footer is closed first, so it closes whatever the outcome below.
		listView.onRefreshComplete();

		if (json == null) {

			mHandler.sendEmptyMessage(-2);
			return;
		}

		int errorcode = json.getResultCode();
		// A result code other than 1 changes nothing and shows no message.
		if (errorcode == 1) {
			if (json.getValue() != null && !StringUtil.isEmpty(json.getValue().toString())) {
				JSONObject obj = JSONObject.parseObject(json.getValue());
				// The page counters come from the server, not from what was requested.
				currentPage = obj.getIntValue("CurrentPage");
				totalPage = obj.getIntValue("TotalPage");

				String lis = obj.getString("List");

				List<XxtRecipe> list = JSON.parseArray(lis, XxtRecipe.class);
				if (list == null || list.size() <= 0) {
					// An empty page after a pull shows the "no more" toast. An empty first load,
					// before any pull, shows "no record".
					if (scrollRefresh > 0) {
						CustomToast.toastMessage(mAppContext, getString(R.string.novalidorder), false);
					} else {
						CustomToast.toastMessage(mAppContext, getString(R.string.norecord), false);
					}
				} else {

					// On page 1 the old rows are deleted from the table, first by Id and then with
					// a full clear. After that, datas is replaced so the list shows only fresh
					// data.
					if (currentPage <= 1) {
						for (int i = 0; i < datas.size(); ++i) {
							Map<String, Object> WhereParams = new HashMap<String, Object>();
							WhereParams.put("Id", datas.get(i).getId());
							dbHelper.deleteForWhere(XxtRecipe.class, WhereParams);
						}
						dbHelper.clearTable(XxtRecipe.class);
						datas.clear();
						// This parses the same JSON a second time, so datas is a separate list
						// from list, which is used for caching below.
						datas = JSON.parseArray(lis, XxtRecipe.class);
					} else {
						// On later pages the new items are appended after those already shown.
						datas.addAll(list);
					}
					adapter.setDatas(datas);
					adapter.notifyDataSetChanged();

				}
				// For example, a reply of CurrentPage 2 and TotalPage 5 leaves currentPage at 3
				// for the next pull-up.
				if (currentPage <= totalPage) {
					currentPage += 1;
				}
				// 离线缓存
				for (int i = 0; list != null && i < list.size(); ++i) {
					dbHelper.create(list.get(i));
				}
			} else {
				CustomToast.toastMessage(mAppContext, getString(R.string.norecord), false);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 由信鸽推送打开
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
		// Only a screen opened from a notification opens the main frame on destroy, so closing it
		// does not leave the app with no screen behind it.
		if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
			ChatUtils.openMainFrame(this);
		}
	}

}
