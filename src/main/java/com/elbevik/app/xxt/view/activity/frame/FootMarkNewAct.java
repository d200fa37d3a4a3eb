package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home-screen panel with two tabs, school and class, each showing a paged list backed by a local
 * cache. The same ListView and paging fields serve whichever tab is active.
 */
public class FootMarkNewAct extends BaseInflaterView {

	String userCode, schoolCode, className, schoolName, id;

	private String classCode;

	/*** 是否是学校成长轨迹 */
	boolean isSchool = true;

	/**
	 * 图像显示选项
	 */
	DisplayImageOptions displayImageOptions;

	/**
	 * 学校列表
	 */
	List<XxtGrowPathSchool> schoolDatas;
	DBHelper<XxtGrowPathSchool> schoolDBHelper;
	XxtGrowPathSchoolAdapter schoolAdapter;
	List<XxtGrowPathSchool> schoolCacheList;

	/**
	 * 班级列表
	 */
	List<XxtGrowPathClass> classDatas;
	XxtGrowPathClassAdapter classAdapter;
	DBHelper<XxtGrowPathClass> classDBHelper;
	List<XxtGrowPathClass> classCacheList;

	private View mContentView;
	TextView tvSchool, tvClass;
	PullToRefreshListView listView;
	private ImageButton ibHeadRight;

	SharedPreferences sharedPreferences;
	String trueName;

	/**
	 * Next page to request, not the last page shown. After a load it is one past the server's
	 * CurrentPage.
	 */
	int currentPage = 1;
	int totalPage = 1;
	private int bcm = 1;
	private int mmcount = 5;
	private int scrollRefresh = 0;

	/** 0 表示列表数据加载 1 表示赞 */
	int requestType = 0;

	/**
	 * 当前使用者类型
	 */
	private int useType;

	private int index = 0;

	protected static final int REFRESH_LIST = 0;

	public FootMarkNewAct(Context context, Activity activity) {
		// Order matters: initView needs the inflater and activity from initContext, initEvent
		// needs the views, and processLogic starts the first school load.
		initContext(context, activity);
		initView();
		initEvent();
		processLogic();
	}

	/**
	 * Finishes the refresh on a later pass of the message loop, not inside the refresh callback
	 * that asked for it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加记录返回成功，刷新列表
	 */
	public void onPublishCallback() {
		// Whoever sets these flags to "1" is asking for a reload. Each flag is set back to "0"
		// after handling so the reload happens once.
		if (sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0")
				.equals("1")) {
			currentPage = 1;
			if (isSchool) {
				schoolDatas.clear();
				// Rebuilds the adapter on the cached rows so the list has something to show while
				// page 1 reloads.
				schoolAdapter = new XxtGrowPathSchoolAdapter(this, mAppContext,
						schoolCacheList);
				listView.setAdapter(schoolAdapter);
				syncEventsSchool();
			} else {
				classDatas.clear();
				classAdapter = new XxtGrowPathClassAdapter(this, mActivity,
						classCacheList);
				listView.setAdapter(classAdapter);
				syncEventsClass();
			}
			sharedPreferences.edit()
					.putString(ListDeal.GROW_PATH_RECORD, "0").commit();
		}
		if (sharedPreferences.getString(ListDeal.GROW_PATH_DEL, "0")
				.equals("1")) {
			currentPage = 1;
			if (isSchool) {
				schoolDatas.clear();
				syncEventsSchool();
			} else {
				classDatas.clear();
				syncEventsClass();
			}
			sharedPreferences.edit().putString(ListDeal.GROW_PATH_DEL, "0")
					.commit();
		}
	}

	@Override
	protected void initView() {
		mContentView = mInflater.inflate(
				R.layout.activity_xxt_frame_footmark_new, null);

		schoolDBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
		classDBHelper = new DBHelper<XxtGrowPathClass>(mActivity);

		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

		sharedPreferences = getSharedPreferences(mActivity);
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		useType = UserPrefsHelper.getUserType(sharedPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
		trueName = UserPrefsHelper.getTrueName(sharedPreferences);
		classCode = UserPrefsHelper.getClassCode(sharedPreferences);
		className = UserPrefsHelper.getClassName(sharedPreferences);
		schoolName = UserPrefsHelper.getSchoolName(sharedPreferences);

		schoolDatas = new ArrayList<XxtGrowPathSchool>();
		classDatas = new ArrayList<XxtGrowPathClass>();

		tvSchool = (TextView) mContentView.findViewById(R.id.tvTabLze);
		tvClass = (TextView) mContentView.findViewById(R.id.tvTabBj);

		ibHeadRight = (ImageButton) mContentView
				.findViewById(R.id.common_head_right_ImageButton);
		listView = (PullToRefreshListView) mContentView
				.findViewById(R.id.listView);
		listView.setMode(Mode.BOTH);

		// Cached rows from the last session are shown before the first network load returns.
		schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
		schoolAdapter = new XxtGrowPathSchoolAdapter(this, mAppContext,
				schoolCacheList);
		listView.setAdapter(schoolAdapter);

		initDialog();
	}

	EditText editText;

	private String content;

	private Dialog dialog;

	private GridView gridView1;

	GridView gridView2;

	private ViewPager viewpager;

	private ArrayList<GridView> gridViews;

	private int[] expressionImages;
	String[] expressionImageNames;
	int[] expressionImages1;
	String[] expressionImageNames1;

	int prePostion;

	PhotoAdapter photoAdapter;

	/**
	 * 初始化弹框
	 */
	final void initDialog() {
		dialog = new Dialog(mActivity, R.style.dialog_download);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
	}

	@Override
	protected void initEvent() {
		ibHeadRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						XxtGrowPathRecordAct.class);
				mActivity.startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A like may have left requestType at 1. Without this reset, the list URL would be
				// empty.
				requestType = 0;

				currentPage = 1;
				if (isSchool) {
					schoolDatas.clear();
					syncEventsSchool();
				} else {
					classDatas.clear();
					syncEventsClass();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with TotalPage 3, loading page 3 leaves currentPage at 4, so 3 >= 3
				// stops further loads.
				if ((currentPage - 1) >= totalPage) {
					CustomToast.toastMessage(mAppContext,
							mAppContext.getString(R.string.tip_list_no),
							false);
					handler.sendEmptyMessage(REFRESH_LIST);
					return;
				}

				requestType = 0;
				if (isSchool) {
					syncEventsSchool();
				} else {
					syncEventsClass();
				}
			}
		});

		// 切换到学校
		tvSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only acts on a real tab change, so repeated taps on the active tab do not reload
				// it.
				if (!isSchool) {
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#4698d2"));
					tvClass.setTextColor(Color.parseColor("#666666"));

					initDialog();
					currentPage = 1;
					isSchool = true;
					classDatas.clear();
					// Re-reads the cache because it may have changed while the other tab was
					// active.
					schoolCacheList = schoolDBHelper
							.queryForAll(XxtGrowPathSchool.class);
					schoolAdapter = new XxtGrowPathSchoolAdapter(
							FootMarkNewAct.this, mActivity, schoolCacheList);
					listView.setAdapter(schoolAdapter);
					syncEventsSchool();
				}
			}
		});

		// 切换到班级
		tvClass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isSchool) {
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#666666"));
					tvClass.setTextColor(Color.parseColor("#4698d2"));

					initDialog();

					currentPage = 1;
					isSchool = false;
					schoolDatas.clear();
					classCacheList = classDBHelper
							.queryForAll(XxtGrowPathClass.class);
					classAdapter = new XxtGrowPathClassAdapter(
							FootMarkNewAct.this, mActivity, classCacheList);
					listView.setAdapter(classAdapter);
					syncEventsClass();
				}
			}
		});

	}

	@Override
	protected void processLogic() {
		syncEventsSchool();
	}

	/*
	 * 加载数据
	 */
	final void syncEventsSchool() {
		String urlStr = "";
		if (requestType == 0) {
			// ps is the page size, fixed at 10.
			urlStr = "http://api.growth.example/xq/GrowingListSchool" + "?school="
					+ schoolCode + "&loginuser=" + userCode + "&p="
					+ currentPage + "&ps=" + 10 + "&bcm=" + bcm + "&mmcount="
					+ mmcount;
		}
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int what) {
				CustomProgressDialog.showProgressDialog(mActivity, false,
						"列表获取中");
			}

			@Override
			public void onSyncSuccess(int what, String result) {
				CustomProgressDialog.hideProgressDialog();
				// Only what == 0 is a list load. The listener ignores other request types.
				if (0 == what) {
					onLoadSchoolList(result);
				}
			}

			@Override
			public void onSyncError(int what) {
				CustomProgressDialog.hideProgressDialog();
				if (0 == what) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, requestType, urlStr);
	}

	/*
	 * 加载数据
	 */
	final void syncEventsClass() {
		String urlStr = "";
		if (requestType == 0) {
			urlStr = "http://api.growth.example/xq/GrowingListMClass" + "?school="
					+ schoolCode + "&usercode=" + userCode + "&usertype="
					+ useType + "&p=" + currentPage + "&ps=" + 10 + "&bcm="
					+ bcm + "&mmcount=" + mmcount + "&loginuser=" + userCode;
		}
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int what) {
				CustomProgressDialog.showProgressDialog(mActivity, false,
						"列表获取中");
			}

			@Override
			public void onSyncSuccess(int what, String result) {
				CustomProgressDialog.hideProgressDialog();
				if (0 == what) {
					onLoadClassList(result);
				}
			}

			@Override
			public void onSyncError(int what) {
				CustomProgressDialog.hideProgressDialog();
				if (0 == what) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, requestType, urlStr);
	}

	/**
	 * Null data shows an error and leaves the paging fields untouched. Missing CurrentPage or
	 * TotalPage read as 0.
	 */
	final void onLoadSchoolList(String data) {
		listView.onRefreshComplete();
		if (data == null) {
			CustomToast.toastMessage(mAppContext,
					mAppContext.getString(R.string.tip_list_error), false);
			return;
		}
		JSONObject jobj = JSONObject.parseObject(data);
		currentPage = jobj.getIntValue("CurrentPage");
		totalPage = jobj.getIntValue("TotalPage");
		JSONArray array = jobj.getJSONArray("List");

		if (array != null && array.size() > 0) {
			// Removes cached rows for the items already shown before the new page is appended, so
			// they are not stored twice.
			for (int i = 0; i < schoolDatas.size(); i++) {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("Id", schoolDatas.get(i).getId());
				schoolDBHelper.deleteForWhere(XxtGrowPathSchool.class, values);
			}
			for (Object obj : array) {
				XxtGrowPathSchool model = new XxtGrowPathSchool(
						(JSONObject) obj);
				schoolDatas.add(model);
			}
			schoolAdapter.setDatas(schoolDatas);
			schoolAdapter.notifyDataSetChanged();
		} else {
			if (scrollRefresh > 0) {
				CustomToast.toastMessage(mAppContext,
						mActivity.getString(R.string.tip_load_scrollFail),
						false);
			}
		}
		// Example: CurrentPage 2 of 5 makes the next request page 3. CurrentPage 5 of 5 gives 6,
		// which the pull-up check rejects.
		if (currentPage <= totalPage) {
			currentPage++;
		}
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				schoolDBHelper.create(schoolDatas.get(i));
			}
		}
	}

	/**
	 * Class-tab counterpart of onLoadSchoolList, with the same paging and cache rules.
	 */
	final void onLoadClassList(String data) {
		listView.onRefreshComplete();
		if (data == null) {
			CustomToast.toastMessage(mAppContext,
					mAppContext.getString(R.string.tip_list_error), false);
			return;
		}
		JSONObject jobj = JSONObject.parseObject(data);
		currentPage = jobj.getIntValue("CurrentPage");
		totalPage = jobj.getIntValue("TotalPage");
		JSONArray array = jobj.getJSONArray("List");

		if (array != null && array.size() > 0) {
			for (int i = 0; i < classDatas.size(); i++) {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("Id", classDatas.get(i).getId());
				classDBHelper.deleteForWhere(XxtGrowPathClass.class, values);
			}
			for (Object obj : array) {
				XxtGrowPathClass model = new XxtGrowPathClass((JSONObject) obj);
				classDatas.add(model);
			}
			classAdapter.setDatas(classDatas);
			classAdapter.notifyDataSetChanged();
		} else {
			if (scrollRefresh > 0) {
				CustomToast.toastMessage(mAppContext,
						mActivity.getString(R.string.tip_load_scrollFail),
						false);
			}
		}
		if (currentPage <= totalPage) {
			currentPage++;
		}
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				classDBHelper.create(classDatas.get(i));
			}
		}
	}

	@Override
	protected View getView() {
		return mContentView;
	}

}
