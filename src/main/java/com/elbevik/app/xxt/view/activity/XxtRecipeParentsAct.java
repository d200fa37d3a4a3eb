/*
 * Shows the user's recipe list in a pull-to-refresh list, first from rows cached in a local
 * database and then page by page from the server. Pulls and onResume call syncContacts, whose
 * listener posts messages to mHandler. The handler runs the progress dialog and hands replies to
 * onLoadSuccess, which replaces or extends datas, refreshes the adapter, advances currentPage and
 * saves fetched items to the cache table. Tapping a row opens XxtRecipeDataAct with the row's
 * fields as extras.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.elbevik.app.xxt.model.XxtRecipeParents;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtRecipeParentsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtRecipeParentsAct extends BaseActivity {

	private ImageButton ibBack;
	private TextView tvTitle;
	private XxtRecipeParentsAdapter adapter;

	// 显示图片的配置
	private DisplayImageOptions displayImageOptions;
	private PullToRefreshListView listView;
	/**
	 * Rows fetched from the server; while this list is empty, the adapter and item clicks use
	 * cacheList instead.
	 */
	List<XxtRecipeParents> datas = null;
	/**
	 * Page to request next: 1 for a fresh load, otherwise the server's CurrentPage plus one as
	 * long as that page did not exceed TotalPage.
	 */
	int currentPage = 1;
	private int totalPage = 1;
	/**
	 * 1 after a pull-up, 0 after a pull-down or reload; it only decides which toast an empty page
	 * shows.
	 */
	private int scrollRefresh = 0;
	private List<XxtRecipeParents> cacheList;
	private DBHelper<XxtRecipeParents> dbHelper;
	private String userCode = "";
	private String school = "";
	private SharedPreferences sharedPreferences;
	private String comeFrom;

	@Override
	protected void onResume() {
		super.onResume();
		// A "recipeSend" value of "1" forces a reload from page 1, and the flag is reset to "0" so
		// it triggers only once.
		if (getSharedPreferences().getString("recipeSend", "0").equals("1")) {
			currentPage = 1;
			scrollRefresh = 0;
			datas.clear();
			processLogic();
			getSharedPreferences().edit().putString("recipeSend", "0").commit();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxt_recipe);

	}

	@Override
	protected void initView() {
		displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).showStubImage(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder).build();

		dbHelper = new DBHelper<XxtRecipeParents>(this);
		datas = new ArrayList<XxtRecipeParents>();

		tvTitle = (TextView) findViewById(R.id.tv_head);
		tvTitle.setText("食谱");
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		listView = (PullToRefreshListView) findViewById(R.id.swipemenu_listview);
		listView.setMode(Mode.BOTH);
		// The adapter starts on the cached rows so the list has content before the first reply.
		cacheList = dbHelper.queryForAll(XxtRecipeParents.class);
		adapter = new XxtRecipeParentsAdapter(this, cacheList, displayImageOptions);
		listView.setAdapter(adapter);

		sharedPreferences = getSharedPreferences();

		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		school = UserPrefsHelper.getSchoolCode(sharedPreferences);

	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				scrollRefresh = 0;
				syncContacts();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps currentPage, which onLoadSuccess has already advanced, so the next page is
				// fetched.
				scrollRefresh = 1;
				syncContacts();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifted by one to turn the list view's reported position into an index into the
				// shown list.
				position = position - 1;
				// before the first network page arrives the adapter shows the cached rows
				List<XxtRecipeParents> shown = datas.isEmpty() ? cacheList : datas;
				Intent intent = new Intent(XxtRecipeParentsAct.this, XxtRecipeDataAct.class);
				intent.putExtra("Id", shown.get(position).getId());
				intent.putExtra("Title", shown.get(position).getTitle());
				intent.putExtra("UpdateDateString", shown.get(position).getUpdateDateString());
				intent.putExtra("FileUrl", shown.get(position).getFileUrl());
				intent.putExtra("WContext", shown.get(position).getWContext());
				intent.putExtra("TrueName", shown.get(position).getTruename());
				intent.putExtra("School", shown.get(position).getSchool());
				// XxtRecipeDataAct considers showing its delete button only for type 1.
				intent.putExtra("type", 1);
				startActivity(intent);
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
			public void onError(int code) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = code;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object obj) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

		};
		// Pages hold 10 items (ps=10); p is currentPage as it stands when the URL is built.
		String RECIPE_URL = "http://xxt-api.example" + "/xq/" + "UFoodList?usercode=" + userCode + "&school=" + school + "&p=" + currentPage + "&ps=10";
		mAppContext.taskRunner.getJson(listener, RECIPE_URL);
	}

	/**
	 * The refresh gesture is ended before any check, so each reply, even a failed one, stops the
	 * spinner.
	 */
	final void onLoadSuccess(BaseJson json) {
		// 结束下拉刷新
		listView.onRefreshComplete();

		if (json == null) {
			mHandler.sendEmptyMessage(-2);
			return;
		} else if (json.getResultCode() == 1) {
			if (json.getValue() == null || StringUtil.isEmpty(json.getValue().toString())) {

				CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
				return;
			}
			JSONObject jsonObject = JSONObject.parseObject(json.getValue());
			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			String lis = jsonObject.getString("List");
			List<XxtRecipeParents> list = JSON.parseArray(lis, XxtRecipeParents.class);
			if (list != null && list.size() > 0) {
				// A first page replaces everything: cached rows with the current ids are deleted,
				// the whole table is cleared anyway, and datas becomes a new list parsed from the
				// same array. Later pages are appended.
				if (currentPage <= 1) {

					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> map2 = new HashMap<String, Object>();
						map2.put("Id", datas.get(i).getId());
						dbHelper.deleteForWhere(XxtRecipeParents.class, map2);
					}

					dbHelper.clearTable(XxtRecipeParents.class);
					datas.clear();
					datas = JSON.parseArray(lis, XxtRecipeParents.class);
				} else {
					datas.addAll(list);
				}
				// setDatas is called every time because datas may now be a different list object.
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
			} else {

				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext, getString(R.string.comm_app_older_tip), false);
				} else {
					CustomToast.toastMessage(mAppContext, getString(R.string.xxt_recipe_empty_msg), false);
				}
			}
			// Example: CurrentPage 2 with TotalPage 3 leaves currentPage at 3 for the next
			// pull-up. CurrentPage 3 with TotalPage 3 gives 4.
			if (currentPage <= totalPage) {
				currentPage++;
			}
			// Each fetched item is written to the cache table, so after a session it holds the
			// first page plus any pages appended after it.
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					dbHelper.create(list.get(i));
				}
			}
		} else {
			CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
		}

	}

	/**
	 * -1 also ends the refresh gesture and lets NetworkErrorHandler toast the code, with a
	 * fallback message. -2 needs only the toast, because onLoadSuccess has already ended the
	 * refresh.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				CustomProgressDialog.hideProgressDialog();
				listView.onRefreshComplete();
				int error = msg.arg1;
				// 统一处理网络错误码
				if (!NetworkErrorHandler.showErrorToast(mAppContext, error))
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				break;
			case 0:
				CustomProgressDialog.showProgressDialog(XxtRecipeParentsAct.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// A non-null result from the push SDK sets comeFrom to "xg", which makes onDestroy open
		// the main frame.
		if (XGPushManager.onActivityStarted(this) != null) {
			comeFrom = "xg";
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the stop to the push SDK, pairing with the start report in onStart.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
			ChatUtils.openMainFrame(this);
		}
	}
}
