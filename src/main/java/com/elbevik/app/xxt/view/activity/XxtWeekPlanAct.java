/*
 * Shows a paged list of week plans fetched as JSON from a remote endpoint, with pull-down to
 * reload and pull-up to load more, and keeps received rows in a local DBHelper table. syncContacts
 * builds the request from the stored user identity and currentPage; the RequestListener callbacks
 * post codes to mHandler, which shows or hides progress, reports errors or hands the result to
 * onLoadSuccess. onLoadSuccess either appends a page to datas or replaces it on page 1, then
 * advances currentPage. onResume reloads from page 1 when another screen has set a flag in shared
 * preferences, and the push lifecycle calls record whether the screen was opened from a push.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.elbevik.app.xxt.model.XxtWeekPlan;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtWeekPlanAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtWeekPlanAct extends BaseActivity {

	private ImageButton ibBack;

	private Button btnHeadRight;

	private TextView tvTitle;

	PullToRefreshListView listView;

	private DisplayImageOptions displayImageOptions;

	DBHelper<XxtWeekPlan> dbHelper;

	/**
	 * Rows shown by the adapter; onLoadSuccess replaces this list with a new one on page 1 and
	 * appends to it on later pages, so the adapter is re-pointed after each load.
	 */
	List<XxtWeekPlan> datas = null;

	/**
	 * Page number sent with the next request; after a successful load it is one past the server's
	 * CurrentPage while that page is within totalPage.
	 */
	int currentPage = 1;
	int totalPage = 1;

	/**
	 * 0 until the user first pulls, then 1 for pull-down and 2 for pull-up; the shown code never
	 * sets it back to 0, so the empty-result message depends on whether any pull has happened.
	 */
	int scrollRefresh=0;
	/**
	 * Rows read from the cache table when the screen is built; it is cleared right after being
	 * handed to the adapter.
	 */
	List<XxtWeekPlan> cacheList;

	private XxtWeekPlanAdapter adapter;

	private SharedPreferences sharedPreferences;
	private String userCode = "";
	private int userType;
	private String school = "";
	/**
	 * Set to "xg" in onStart when the push manager returns an Intent, and checked in onDestroy.
	 */
	private String comeFrom;


	@Override
	protected void onResume() {
		super.onResume();
		// Each flag set to "1" restarts paging at page 1 with an empty list and is then reset to
		// "0", so a change reloads only once; if both flags are "1", two page-1 requests are sent.
		if (getSharedPreferences().getString(ListDeal.WEEK_PLAN_SEND, "0").equals("1")) {
			currentPage=1;
			datas.clear();
			processLogic();
			getSharedPreferences().edit().putString(ListDeal.WEEK_PLAN_SEND, "0").commit();
		}
		if (getSharedPreferences().getString(ListDeal.WEEK_PLAN_DEL, "0").equals("1")) {
			currentPage=1;
			datas.clear();
			processLogic();
			getSharedPreferences().edit().putString(ListDeal.WEEK_PLAN_DEL, "0").commit();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.plan_main);
	}

	@Override
	protected void initView() {

		displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true).showStubImage(R.drawable.app_default_image).showImageOnFail(R.drawable.app_default_image).build();

		dbHelper = new DBHelper<>(this);
		datas = new ArrayList<>();

		tvTitle = (TextView) findViewById(R.id.tv_publicheadtitle);
		tvTitle.setText("周计划");

		ibBack = (ImageButton) findViewById(R.id.ib_publiccheadback);
		btnHeadRight = (Button) findViewById(R.id.btn_publicheadright);
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("发布");

		listView = (PullToRefreshListView) findViewById(R.id.lv_base_list);
		listView.setMode(Mode.BOTH);


		// The previously cached rows are read and given to the adapter, then the table and
		// cacheList are emptied; onLoadSuccess refills the table from fresh responses.
		cacheList = dbHelper.queryForAll(XxtWeekPlan.class);
		adapter = new XxtWeekPlanAdapter(this, cacheList, displayImageOptions);
		listView.setAdapter(adapter);
		dbHelper.clearTable(XxtWeekPlan.class);
		cacheList.clear();

		// The user code, user type and school are read once here and used in every request URL
		// built by syncContacts.
		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		userType = UserPrefsHelper.getUserType(sharedPreferences);
		school = UserPrefsHelper.getSchoolCode(sharedPreferences);
	}

	@Override
	protected void initEvent() {

		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btnHeadRight.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(XxtWeekPlanAct.this, XxtWeekPlanSendAct.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				scrollRefresh=1;
				// With no rows yet, pull-down requests page 1 again without touching the cache table.
				if (datas.size()==0) {
					currentPage = 1;
					syncContacts();
				} else {
					// With rows already shown, the cached table and cacheList are also emptied
					// before page 1 is requested.
					currentPage = 1;
					dbHelper.clearTable(XxtWeekPlan.class);
					cacheList.clear();
					syncContacts();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				scrollRefresh=2;
				// currentPage already points past the last loaded page, so for example after page
				// 3 of 3 it is 4 and 4 - 1 >= 3 stops further requests; code 4 only ends the
				// refresh animation.
				if ((currentPage - 1) >= totalPage) {
					CustomToast.toastMessage(mAppContext, getString(R.string.xlistview_footer_hint_normal), false);
					mHandler.sendEmptyMessage(4);
				} else {
					syncContacts();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// List positions are offset by one from indices in datas, so position 1 maps to
				// datas.get(0).
				int position = i - 1;
				//查看周计划详情
				Intent intent = new Intent(XxtWeekPlanAct.this,XxtWeekPlanDataAct.class);
				intent.putExtra("Id", datas.get(position).getId());
				intent.putExtra("Title", datas.get(position).getTitle());
				intent.putExtra("UpdateDateString", datas.get(position).getUpdateDateString());
				intent.putExtra("FileUrl", datas.get(position).getFileUrl());
				intent.putExtra("WContext", datas.get(position).getWContext());

				intent.putExtra("TrueName", datas.get(position).getTruename());
				intent.putExtra("School", datas.get(position).getSchool());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

	}

	@Override protected void processLogic() {
		syncContacts();
	}

	/**
	 * Network callbacks post here: 0 shows progress, 1 delivers the parsed result, -1 carries an
	 * error code in arg1, -2 marks a null result and 4 just ends the pull animation.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(XxtWeekPlanAct.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson o = (BaseJson) msg.obj;
				onLoadSuccess(o);
				break;
			case -1:
				CustomProgressDialog.hideProgressDialog();
				listView.onRefreshComplete();
				int errorCode = msg.arg1;
				// showErrorToast returns whether the code was a network error it already reported;
				// otherwise the generic failure message is shown.
				boolean isNetworkError = NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
				if (!isNetworkError) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
				}
				break;
			case -2:
				// Sent only from onLoadSuccess, which has already ended the refresh animation, so
				// this case only hides the dialog.
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
				break;

			case 4:
				listView.onRefreshComplete();
				break;
			default:
			}
		}
	};

	/**
	 * Requests whatever page currentPage holds; callers set currentPage to 1 first for a reload,
	 * or leave it at the next page for pull-up.
	 */
	final void syncContacts() {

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
			public void onComplete(Object obj) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		};
		// p is the page to fetch and ps fixes the page size at 10 rows.
		String url = "http://api.example/xq/TPlanList?usercode=" + userCode + "&usertype=" + userType + "&school="
				+ school + "&p=" + currentPage + "&ps=10";
		mAppContext.taskRunner.getJson(listener, url);
	}

	/**
	 * The refresh animation ends first on every path; a result code other than 1 is otherwise
	 * ignored without a message.
	 */
	final void onLoadSuccess(BaseJson bj) {
		listView.onRefreshComplete();
		if (bj == null) {
			mHandler.sendEmptyMessage(-2);
		} else if (bj.getResultCode() == 1) {
			if (bj.getValue() != null && !StringUtil.isEmpty(bj.getValue().toString())) {
				JSONObject jsonObject = JSONObject.parseObject(bj.getValue());
				// The server's page numbers overwrite the local ones; getIntValue gives 0 when a
				// key is absent.
				currentPage = jsonObject.getIntValue("CurrentPage");
				totalPage = jsonObject.getIntValue("TotalPage");
				String listJson = jsonObject.getString("List");
				List<XxtWeekPlan> oList = JSON.parseArray(listJson, XxtWeekPlan.class);
				if (oList != null && oList.size() > 0) {
					if (currentPage > 1) {	//非第一页
						datas.addAll(oList);
					} else {  //第一页
						// On page 1 the old rows are deleted from the cache by Id, the table is
						// cleared and datas is replaced with a fresh parse of the same list JSON.
						for (int i = 0; i < datas.size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("Id", datas.get(i).getId());
							dbHelper.deleteForWhere(XxtWeekPlan.class, map);
						}
						dbHelper.clearTable(XxtWeekPlan.class);
						datas.clear();
						datas = JSON.parseArray(listJson, XxtWeekPlan.class);
					}
					// Needed because page 1 assigns a new list object to datas, which the adapter
					// would not otherwise see.
					adapter.setDatas(datas);
					adapter.notifyDataSetChanged();
				} else {
					// An empty list after any pull shows the "ready" footer hint, while an empty
					// first load shows the no-data hint.
					if (scrollRefresh>0) {
						CustomToast.toastMessage(mAppContext, getString(R.string.xlistview_footer_hint_ready), false);
					} else {
						CustomToast.toastMessage(mAppContext, getString(R.string.hint_nodata), false);
					}
				}
				// For example CurrentPage 2 and TotalPage 5 leave currentPage at 3; with
				// CurrentPage 5 of 5 it becomes 6, which the pull-up check then treats as the end.
				if (currentPage <= totalPage) {
					currentPage++;
				}
				// Every received row, on any page, is added to the cache table after page 1 has
				// emptied it, so the table holds the rows loaded since the last page-1 load.
				for (int i = 0; oList != null && i < oList.size(); i++) {
					dbHelper.create(oList.get(i));
				}
			} else {
				CustomToast.toastMessage(mAppContext, getString(R.string.hint_nodata), false);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A non-null Intent from the push manager marks this screen as opened from a push.
		Intent intent = XGPushManager.onActivityStarted(XxtWeekPlanAct.this);
		if (intent != null) {
			comeFrom = "xg";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(XxtWeekPlanAct.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen opened from a push calls ChatUtils.openMainFrame when it is destroyed.
		if (!StringUtil.isEmpty(comeFrom)&&comeFrom.equals("xg")) {
			ChatUtils.openMainFrame(XxtWeekPlanAct.this);
		}
	}
}
