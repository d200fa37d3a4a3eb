/*
 * Shows one user's growth-path space: a paged list of posts with likes and comments, plus that
 * user's profile. Lifecycle hooks set up the views, request the profile (type 4) and the first
 * page (type 0), and show rows cached in the local database. Every server call goes through
 * syncOptions, which builds a GET URL from a request type, and one callback that routes each reply
 * by that same type. The profile reply creates the adapter over the shared dataList, so list pages
 * that arrive earlier are held in dataList until then. The currentPage and totalPage fields carry
 * paging state between replies and pull gestures.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.PersonalInfoStore;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathMySelf;
import com.elbevik.app.xxt.model.XxtGrowPathZanData;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.GrowPathAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserHomeV2Act extends BaseActivity {

	private TextView headTitle;
	private ImageButton headBack;
	private ImageButton headRight;

	GrowPathAdapter adapter;
	PullToRefreshListView listView;
	PersonalInfo personalInfo;
	private boolean isMine;
	/**
	 * After each list reply this holds the next page to request, not the page just shown.
	 */
	int currentPage = 1;
	int totalPage = 1;
	/**
	 * These three values and bzan are sent unchanged with every list request.
	 */
	private int bcm = 1;
	private int bzan = 1;
	private int mmcount = 20;// 最多评论数
	/**
	 * 0 is the initial or resume load, 1 is pull-down, 2 is pull-up; only 1 and 2 show the "no
	 * data" toast.
	 */
	int scrollRefresh = 0; // 是否刷新
	/**
	 * Shared with the adapter and mirrored in the database table, so both must be cleared and
	 * appended together.
	 */
	List<XxtGrowPathMySelf> dataList = new ArrayList<XxtGrowPathMySelf>();
	private String loginUserCode;
	private String trueName;
	private String className;
	private String userCode;
	private String target;
	private String category;
	private String school;
	private String wcontent;
	private DisplayImageOptions displayImageOptions;
	private boolean isShowTop;

	private DBHelper<XxtGrowPathMySelf> dbHelper;
	/**
	 * Row index from the adapter's last like or comment request, read later when that reply
	 * arrives.
	 */
	int adapterPosition;
	private static final int REFRESH_LIST = 1;
	/**
	 * Ending the refresh through a message makes it run after the refresh callback has returned,
	 * not inside it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				listView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Hands adapter actions (like, comment, delete) to syncOptions; params must carry the keys
	 * that the chosen request type reads.
	 */
	private OnAdapterSyncListener mOnAdapterSyncListener = new OnAdapterSyncListener() {
		@Override
		public void onSyncOptions(int style, HashMap<String, String> params) {
			syncOptions(style, params);
		}
	};

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.act_user_home_v2);
	}

	@Override
	protected void initView() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack = (ImageButton) findViewById(R.id.head_btn_back);
		headRight = (ImageButton) findViewById(R.id.head_btn_right);
		headRight.setBackgroundResource(R.drawable.skin_ic_rectangle_add);
		headBack.setVisibility(View.VISIBLE);
		headRight.setVisibility(View.VISIBLE);

		loginUserCode = UserPrefsHelper.getUserCode(mPreferences); // 当前登录用户
		userCode = getIntent().getStringExtra("userCode"); // 跳转用户
		trueName = getIntent().getStringExtra("trueName"); // 跳转用户
		className = getIntent().getStringExtra("className"); // 跳转用户
		// When the XG push library reports that a notification click started the activity, the
		// logged-in user's own space is shown instead of the intent's user.
		if (XGPushManager.onActivityStarted(this) != null) {
			userCode = loginUserCode;
			trueName = UserPrefsHelper.getTrueName(mPreferences);
		}
		isMine = UserPrefsHelper.isSameUser(mPreferences, userCode); // 是否是当前用户
		listView = (PullToRefreshListView) findViewById(R.id.xlistview);
		listView.setMode(Mode.BOTH);

		// 设置TITLE以及右键布局
		if (isMine) {
			headRight.setVisibility(View.VISIBLE);
			// The stored profile is loaded here because a like reply reads its name, even before
			// the profile request returns.
			personalInfo = PersonalInfoStore.loadPersonalInfo(mPreferences);
			personalInfo.setMine(isMine);
			headTitle.setText("我的空间");
		} else {
			headRight.setVisibility(View.GONE);
			headTitle.setText(trueName + "的空间");
		}

		// userCode must be non-null and start with a digit, or parseInt throws; a leading 1 or 2
		// turns isShowTop off, any other digit turns it on.
		if (Integer.parseInt(userCode.substring(0, 1)) == 2
				|| Integer.parseInt(userCode.substring(0, 1)) == 1) {
			isShowTop = false;
		} else {
			isShowTop = true;
		}

		// Profile request; its reply builds the adapter that makes the list visible.
		syncOptions(4, null);
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		headRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAppContext,
						XxtGrowPathRecordAct.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Pull-down restarts at page 1, so the reply replaces dataList and the cached
				// table.
				scrollRefresh = 1;
				currentPage = 1;
				syncOptions(0, null);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				scrollRefresh = 2;
				// 判断是否还有记录
				if (currentPage - 1 >= totalPage) {
					handler.sendEmptyMessage(REFRESH_LIST);
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext,
							getString(R.string.str_network_off), false);
				} else {
					syncOptions(0, null);
				}
			}
		});
	}

	@Override
	protected void processLogic() {

		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.build();
		// Cached rows fill dataList first so there is something to show if the network request
		// fails.
		dbHelper = new DBHelper<XxtGrowPathMySelf>(this.mAppContext);
		List<XxtGrowPathMySelf> listFamily = dbHelper
				.queryForAll(XxtGrowPathMySelf.class);
		if (listFamily != null && listFamily.size() > 0) {
			dataList.clear();
			dataList.addAll(listFamily);
		}
		// The cache is replaced only if this page-1 reply holds at least one row.
		syncOptions(0, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshDataList(); // 刷新数据，主要是发布新的日志后
	}

	/**
	 * requestType 0 to 5 selects list, like, comment, delete post, profile or delete comment; any
	 * other value returns without a request. Types 1, 2, 3 and 5 need a non-null params map.
	 */
	public void syncOptions(int requestType, HashMap<String, String> params) {
		String url = "";
		if (requestType == 0) {
			CustomProgressDialog.showProgressDialog(this, true, "列表获取中");
			url = "http://api.example/xq/GrowingList?usercode=" + userCode + "&p="
					+ currentPage + "&ps=10" + "&bcm=" + bcm + "&mmcount="
					+ mmcount + "&loginuser=" + loginUserCode + "&bzan="
					+ bzan;
		} else if (requestType == 1) {
			String target = params.get("target");
			String category = params.get("category");
			String school = params.get("school");
			// Throws NumberFormatException if the adapter did not send a numeric position.
			adapterPosition = Integer.parseInt(params.get("position"));
			url = "http://api.example/xq/BZan?target=" + target + "&category="
					+ category + "&school=" + school + "&usercode="
					+ loginUserCode;
		} else if (requestType == 2) {// 评论
			target = params.get("target");
			category = params.get("category");
			school = params.get("school");
			wcontent = params.get("wcontent");
			adapterPosition = Integer.parseInt(params.get("position"));
			try {
				// If encoding fails the exception is swallowed and the raw text goes into the URL.
				wcontent = URLEncoder.encode(wcontent, "UTF-8");
			} catch (Exception e) {
			}
			url = "http://api.example/xq/BComment?target=" + target + "&category="
					+ category + "&school=" + school + "&usercode="
					+ loginUserCode + "&wcontent=" + wcontent;
		} else if (requestType == 3) {
			url = "http://api.example/xq/RemoveGrowing?id=" + params.get("id");
		} else if (requestType == 4) {
			url = "http://api.example/muser/GetUserMessageInfo?userex=yes&usercode="
					+ userCode;
		} else if (requestType == 5) {
			url = "http://api.example/xq/RemoveComment?id=" + params.get("id");
		} else {
			return;
		}

		// The same requestType is passed to syncGet so each callback can tell which request it is
		// answering.
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncSuccess(int requestType, String json) {
				if (requestType == 0) {
					onLoadList(json);
				} else if (requestType == 1) {
					// The like reply is not read; the row is changed locally from adapterPosition
					// - 1, with goodCount parsed as an int, e.g. "4" becomes "5".
					XxtGrowPathMySelf item = adapter
							.getData(adapterPosition - 1);
					// 点赞人数
					int zan = Integer.parseInt(item.getGoodCount());
					item.setGoodCount(String.valueOf(zan + 1));
					// 添加赞列表
					List<XxtGrowPathZanData> listZan = item.getZanList();
					XxtGrowPathZanData itemZan = new XxtGrowPathZanData();
					itemZan.setTrueName(personalInfo.getTrueName());
					listZan.add(0, itemZan);
					adapter.notifyDataSetChanged();
				} else if (requestType == 2) { // 评论
					onloadComment(json);
				} else if (requestType == 3) { // 删除日志
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext, "删除成功", false);
					// Sets a preference flag so other screens can tell that a post was deleted.
					mPreferences.edit()
							.putString(ListDeal.GROW_PATH_DEL, "1").commit();
				} else if (requestType == 4) { // 加载用户信息
					loadUserInfo(json);
				} else if (requestType == 5) { // 删除评论
					CustomToast.toastMessage(mAppContext, "删除成功", false);
					// Only redraws; this method removes nothing from the row's comment list.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSyncError(int requestType) {
				// The dialog is hidden for every type; only types 0, 1 and 2 get further handling.
				CustomProgressDialog.hideProgressDialog();
				if (requestType == 0) {
					listView.onRefreshComplete();
				} else if (requestType == 1) {
					CustomToast.toastMessage(mAppContext, "服务器繁忙,请稍后再试",
							false);
				} else if (requestType == 2) {
					CustomToast.toastMessage(mAppContext, "评论失败,请稍后再试",
							false);
				}
			}

			@Override
			public void onSyncStart(int requestType) {

			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, requestType, url);
	}

	/**
	 * 加载用户信息
	 *
	 */
	final void loadUserInfo(String userInfo) {
		// A null result from fastjson means the reply could not be read, so no adapter is created
		// and the list stays hidden.
		personalInfo = JSONObject.parseObject(userInfo, PersonalInfo.class);

		if (personalInfo == null) {
			CustomProgressDialog.hideProgressDialog();
			CustomToast.toastMessage(mAppContext, "信息获取失败，请稍后再试!", false);
		} else {
			// The profile's name is the logged-in user's own name, which like and comment replies
			// show as the author; the viewed user's name goes in userHomeName.
			String trueName = UserPrefsHelper.getTrueName(mPreferences);
			personalInfo.setTrueName(trueName);
			personalInfo.setClassName(className);
			personalInfo.setSchoolName(UserPrefsHelper.getSchoolName(mPreferences));
			if (isMine) {
				PersonalInfoStore.savePersonalInfo(mPreferences, personalInfo);
			}
			personalInfo.setMine(isMine);
			personalInfo.setUserHomeName(this.trueName);
			// The adapter is built on the same dataList instance, so rows added by earlier list
			// replies show at once.
			adapter = new GrowPathAdapter(UserHomeV2Act.this, dataList,
					mOnAdapterSyncListener, UserPrefsHelper
							.isUserTypeOne(mPreferences), mPreferences,
					isShowTop, true, personalInfo);
			listView.setAdapter(adapter);
			CustomProgressDialog.hideProgressDialog();
		}
	}

	/**
	 * 加载列表
	 *
	 */
	final void onLoadList(String response) {
		// The refresh ends before parsing so the pull header closes on every reply, including
		// null.
		listView.onRefreshComplete();
		if (response == null) {
			CustomProgressDialog.hideProgressDialog();
			CustomToast.toastMessage(mAppContext,
					getString(R.string.str_network_off), false);
		} else {
			JSONObject json = null;
			JSONArray jsonArray = null;
			json = JSONObject.parseObject(response);
			// A missing key gives 0 from getIntValue.
			currentPage = json.getIntValue("CurrentPage");
			totalPage = json.getIntValue("TotalPage");
			jsonArray = json.getJSONArray("List");

			if (jsonArray != null && jsonArray.size() > 0) {
				// Only a non-empty first page replaces old data, so an empty reply keeps the
				// cached rows.
				if (currentPage == 1) {
					dataList.clear();
					dbHelper.clearTable(XxtGrowPathMySelf.class);
				}
				XxtGrowPathMySelf itemBean = null;
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					itemBean = new XxtGrowPathMySelf(jsonItem);
					dataList.add(itemBean);
					dbHelper.create(itemBean);
				}
				// the profile (requestType 4) may come back after the list: its adapter shows dataList then
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// The initial load (0) stays silent on an empty page; user pulls report it.
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.str_fanye_nodata), false);
				}
			}

			// Example: CurrentPage 2, TotalPage 5 gives currentPage 3; CurrentPage 5, TotalPage 5
			// gives 6, which the pull-up check then treats as the end.
			if (currentPage <= totalPage) {
				currentPage++;
			}

			CustomProgressDialog.hideProgressDialog();
		}
	}

	/**
	 * 如果在记录页面发布日志，则刷新数据
	 *
	 */
	public void refreshDataList() {
		// The record screen is expected to store "1" under this key after a new post; any other
		// value skips the reload.
		boolean deal = mPreferences.getString(ListDeal.GROW_PATH_RECORD, "0")
				.equals("1");
		if (deal) {
			// The flag is reset only after the reload is started, so each post causes one reload.
			currentPage = 1;
			syncOptions(0, null);
			mPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0")
					.commit();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any dialog still open from a request that has not yet answered.
		CustomProgressDialog.hideProgressDialog();
	}

	/**
	 * 加载评论记录
	 *
	 */
	final void onloadComment(String resultData) {
		if (resultData != null) {
			JSONObject json = JSONObject.parseObject(resultData);
			// Unlike the like path, this reads the row at adapterPosition without subtracting one.
			XxtGrowPathMySelf item = adapter.getData(adapterPosition);

			List<XxtGrowPathCommentData> listComment = item.getCommentList();
			XxtGrowPathCommentData data = new XxtGrowPathCommentData(json);
			data.setTrueName(personalInfo.getTrueName());
			// The new comment goes first in the row's list, matching the newest-first order of the
			// like list.
			listComment.add(0, data);
			adapter.notifyDataSetChanged();
		}

	}

}
