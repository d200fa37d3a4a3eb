/*
 * Shows a paged, pull-to-refresh list of growth posts for either a school tab or a class tab, and
 * keeps a local database copy of the rows shown. processLogic sets up the two database helpers and
 * reads the user's codes and names from preferences; initView relies on schoolDBHelper already
 * being set, fills the school list from the cache and starts a school sync. initEvent wires the
 * add button, the refresh gestures and the two tab switches. Every sync calls syncGet with
 * requestType 0 and hands the reply to onLoadSchoolList or onLoadClassList, which replace or
 * append rows, move currentPage on and rewrite the cache. The like listener changes requestType,
 * and the class row handler reads trueName and editText from here.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildhoodTeacherFragment extends BaseFragment {

	/**
	 * The 1-based page number sent as p on the next list request. A pull-down resets it to 1, and
	 * each loaded reply sets it to the server's page plus one.
	 */
	int currentPage = 1;
	/**
	 * The server's page count from the last reply. It only limits when currentPage may be
	 * advanced.
	 */
	private int totalPage = 1;
	/**
	 * bcm and mmcount are passed unchanged as query parameters on both list URLs.
	 */
	private int bcm = 1;
	private int mmcount = 5;
	/**
	 * The "no more" toast on an empty page shows only while this is above 0.
	 */
	private int scrollRefresh = 0;

	private TextView headTitle;
	private ImageButton headRight;
	PullToRefreshListView listView;
	TextView tvSchool;
	TextView tvClass;

	String className;
	String schoolName;
	String schoolCode;
	String userCode;
	private int useType;

	/**
	 * These lists are handed to the adapters, so changes to them show up once notifyDataSetChanged
	 * is called.
	 */
	List<XxtGrowPathSchool> schoolDatas = new ArrayList<XxtGrowPathSchool>();
	List<XxtGrowPathClass> classDatas = new ArrayList<XxtGrowPathClass>();
	ChildhoodTeacherSchoolAdapter schoolAdapter;
	XxtGrowPathClassAdapter classAdapter;
	DBHelper<XxtGrowPathSchool> schoolDBHelper;
	DBHelper<XxtGrowPathClass> classDBHelper;
	DisplayImageOptions displayImageOptions;

	/**
	 * 0 is the list request. The list syncs build a URL only when this is 0, and ThumbUpListener
	 * sets it to 1, so the list syncs reset it first.
	 */
	int requestType = 0;
	int index = 0;
	/**
	 * True while the school tab is active. Refreshes, tab clicks and refreshDataList use it to
	 * pick syncEventsSchool or syncEventsClass.
	 */
	boolean isSchool = true;
	// 评论模块信息
	Dialog dialog;
	EditText editText;
	ViewPager viewpager;
	ArrayList<GridView> gridViews;
	GridView gridView1;
	GridView gridView2;
	String[] expressionImageNames;
	int[] expressionImages;
	String[] expressionImageNames1;
	int[] expressionImages1;

	String id;
	PhotoAdapter photoAdapter;
	int prePostion;
	String trueName;// 真实姓名
	String content;

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_database_childhood_teacher, container, false);
		return content;
	}

	@Override
	protected void initView(View view) {
		headTitle = (TextView) view.findViewById(R.id.txt_header_desc);
		headTitle.setText("数字童年");
		headRight = (ImageButton) view.findViewById(R.id.btn_header_desc2);
		headRight.setImageResource(R.drawable.selector_btn_add);
		headRight.setVisibility(View.VISIBLE);
		tvSchool = (TextView) view.findViewById(R.id.tv_data_school);
		tvClass = (TextView) view.findViewById(R.id.tv_data_class);

		listView = (PullToRefreshListView) view.findViewById(R.id.lv_childhood);
		// BOTH enables pull-down (reload page 1) and pull-up (load the next page).
		listView.setMode(Mode.BOTH);
		schoolDatas.clear();
		// Cached rows are shown at once, before the network reply arrives.
		schoolDatas.addAll(schoolDBHelper.queryForAll(XxtGrowPathSchool.class));
		schoolAdapter = new ChildhoodTeacherSchoolAdapter(ChildhoodTeacherFragment.this, mAppContext, schoolDatas);

		listView.setAdapter(schoolAdapter);
		initDialog();
		syncEventsSchool();
	}

	@Override
	protected void initEvent() {
		headRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
				mActivity.startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// requestType is reset here too, in case a like switched it to 1.
				requestType = 0;
				currentPage = 1;
				if (isSchool) {
					syncEventsSchool();
				} else {
					syncEventsClass();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// currentPage is left alone, so this requests the page that the last load advanced
				// to.
				requestType = 0;
				if (isSchool) {
					syncEventsSchool();
				} else {
					syncEventsClass();
				}
			}
		});
		tvSchool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when switching away from the class tab. classAdapter is never null on
				// this path, because the class tab can only be active after the class click
				// created it.
				if (!isSchool) {
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#4698d2"));
					tvClass.setTextColor(Color.parseColor("#666666"));
					initDialog();
					currentPage = 1;
					isSchool = true;
					classDatas.clear();
					classAdapter.notifyDataSetChanged();

					// The list is refilled from the cache only if the cache has rows. Otherwise
					// the current rows stay until the sync reply arrives.
					List<XxtGrowPathSchool> datas = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
					if (datas != null && datas.size() > 0) {
						schoolDatas.clear();
						schoolDatas.addAll(datas);
						listView.setAdapter(schoolAdapter);
						schoolAdapter.notifyDataSetChanged();
					}
					syncEventsSchool();
				}
			}
		});
		tvClass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when leaving the school tab. The school list is cleared, but its
				// adapter is detached, so nothing is redrawn for it.
				if (isSchool) {
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#666666"));
					tvClass.setTextColor(Color.parseColor("#4698d2"));
					initDialog();
					currentPage = 1;
					isSchool = false;
					schoolDatas.clear();
					List<XxtGrowPathClass> datas = classDBHelper.queryForAll(XxtGrowPathClass.class);
					if (datas != null && datas.size() > 0) {
						classDatas.clear();
						classDatas.addAll(datas);
					}
					// The class adapter is created lazily on the first switch and reused
					// afterwards.
					if (classAdapter == null) {
						classAdapter = new XxtGrowPathClassAdapter(ChildhoodTeacherFragment.this, mActivity, classDatas);
						listView.setAdapter(classAdapter);
					} else {
						listView.setAdapter(classAdapter);
						classAdapter.notifyDataSetChanged();
					}
					syncEventsClass();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		schoolDBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
		classDBHelper = new DBHelper<XxtGrowPathClass>(mActivity);

		// EXACTLY with RGB_565 decodes images at the target size with two bytes per pixel, and
		// cacheOnDisc keeps them on disk.
		displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		userCode = UserPrefsHelper.getUserCode(mPreferences);
		useType = UserPrefsHelper.getUserType(mPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
		trueName = UserPrefsHelper.getTrueName(mPreferences);
		className = UserPrefsHelper.getClassName(mPreferences);
		schoolName = UserPrefsHelper.getSchoolName(mPreferences);
	}

	@Override
	public void processResume() {
		refreshDataList();
	}

	/**
	 * Always a list load: requestType is set to 0 first, so the URL is never empty. ps=10
	 * asks for ten rows per page.
	 */
	final void syncEventsSchool() {
		// a list load, whatever request type a like or comment left behind
		requestType = 0;
		String url = "";
		if (requestType == 0) {
			url = "http://api.growth.example/xq/GrowingListSchool" + "?school=" + schoolCode + "&loginuser=" + userCode + "&p="
					+ currentPage + "&ps=10" + "&bcm=" + bcm + "&mmcount=" + mmcount;

		}

		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int action) {
				CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
			}

			@Override
			public void onSyncSuccess(int action, String resp) {
				// Only replies tagged with action 0, the list request, are parsed. Success leaves
				// hiding the progress dialog to onLoadSchoolList.
				if (action == 0) {
					onLoadSchoolList(resp);
				}
			}

			@Override
			public void onSyncError(int action) {
				// On failure the pull animation is stopped, and no error message is shown because
				// isShowErrorMsg returns false.
				CustomProgressDialog.hideProgressDialog();
				if (action == 0) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, requestType, url);
	}

	/**
	 * Same flow as syncEventsSchool but against the class-list endpoint. It also sends usercode
	 * and usertype, and its replies go to onLoadClassList.
	 */
	final void syncEventsClass() {
		requestType = 0;
		String url = "";
		if (requestType == 0) {
			url = "http://api.growth.example/xq/GrowingListMClass" + "?school=" + schoolCode + "&usercode=" + userCode
					+ "&usertype=" + useType + "&p=" + currentPage + "&ps=10" + "&bcm=" + bcm + "&mmcount=" + mmcount
					+ "&loginuser=" + userCode;
		}

		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int action) {
				CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
			}

			@Override
			public void onSyncSuccess(int action, String resp) {
				if (action == 0) {
					onLoadClassList(resp);
				}
			}

			@Override
			public void onSyncError(int action) {
				CustomProgressDialog.hideProgressDialog();
				if (action == 0) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, requestType, url);
	}

	/**
	 * Parses a school-list reply of the form {CurrentPage, TotalPage, List}. A null reply only
	 * hides the progress dialog and shows a failure toast. getIntValue yields 0 for a missing page
	 * field.
	 */
	final void onLoadSchoolList(String resp) {
		listView.onRefreshComplete();
		if (resp != null) {
			JSONObject jsonObject = JSONObject.parseObject(resp);

			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			JSONArray jsonArray = jsonObject.getJSONArray("List");

			// A non-empty page first deletes the cached copy of every row currently shown,
			// matching on Id. The rows are then re-stored below together with the new ones, so
			// none are stored twice.
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int j = 0; j < schoolDatas.size(); j++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Id", schoolDatas.get(j).getId());
					schoolDBHelper.deleteForWhere(XxtGrowPathSchool.class, map);
				}
				// Page 1 replaces the list, and any later page is appended. For example, page 2
				// with 10 rows grows a 10-row list to 20.
				if (currentPage == 1) {
					schoolDatas.clear();
				}
				for (Object object : jsonArray) {
					XxtGrowPathSchool data = new XxtGrowPathSchool((JSONObject) object);
					schoolDatas.add(data);
				}
				listView.setAdapter(schoolAdapter);
				schoolAdapter.notifyDataSetChanged();
			} else {
				// An empty first page means there are no posts, so the list and its cached rows
				// are wiped. An empty later page leaves both as they are.
				if (currentPage == 1) {
					for (int j = 0; j < schoolDatas.size(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Id", schoolDatas.get(j).getId());
						schoolDBHelper.deleteForWhere(XxtGrowPathSchool.class, map);
					}
					schoolDatas.clear();
					listView.setAdapter(schoolAdapter);
					schoolAdapter.notifyDataSetChanged();
				}
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.no_more_tip), false);
				}
			}
			// For example, a reply of CurrentPage 2 and TotalPage 3 sets currentPage to 3 for the
			// next pull-up. CurrentPage 3 of 3 gives 4, and asking for page 4 then returns an
			// empty list.
			if (currentPage <= totalPage)
				currentPage++;

			// every row shown is stored: the stored copies of those shown before were removed above
			for (int i = 0; jsonArray != null && jsonArray.size() > 0 && i < schoolDatas.size(); i++) {
				schoolDBHelper.create(schoolDatas.get(i));
			}
			CustomProgressDialog.hideProgressDialog();
		} else {
			CustomProgressDialog.hideProgressDialog();
			CustomToast.toastMessage(mAppContext, "列表获取失败，请稍后再试", false);
		}
	}

	/**
	 * Mirrors onLoadSchoolList step for step, using classDatas, classAdapter and classDBHelper.
	 */
	final void onLoadClassList(String resp) {
		listView.onRefreshComplete();
		if (resp != null) {
			JSONObject jsonObject = JSONObject.parseObject(resp);

			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			JSONArray jsonArray = jsonObject.getJSONArray("List");

			if (jsonArray != null && jsonArray.size() > 0) {
				for (int j = 0; j < classDatas.size(); j++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Id", classDatas.get(j).getId());
					classDBHelper.deleteForWhere(XxtGrowPathClass.class, map);
				}
				if (currentPage == 1) {
					classDatas.clear();
				}
				for (Object object : jsonArray) {
					XxtGrowPathClass data = new XxtGrowPathClass((JSONObject) object);
					classDatas.add(data);
				}
				listView.setAdapter(classAdapter);
				classAdapter.notifyDataSetChanged();
			} else {
				if (currentPage == 1) {
					for (int j = 0; j < classDatas.size(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Id", classDatas.get(j).getId());
						classDBHelper.deleteForWhere(XxtGrowPathClass.class, map);
					}
					classDatas.clear();
					listView.setAdapter(classAdapter);
					classAdapter.notifyDataSetChanged();
				}
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.no_more_tip), false);
				}
			}
			if (currentPage <= totalPage)
				currentPage++;

			// Runs only when the reply had rows. It then stores every row now shown, after the
			// deletes above.
			for (int i = 0; jsonArray != null && jsonArray.size() > 0 && i < classDatas.size(); i++) {
				classDBHelper.create(classDatas.get(i));
			}
			CustomProgressDialog.hideProgressDialog();
		} else {
			CustomProgressDialog.hideProgressDialog();
			CustomToast.toastMessage(mAppContext, "列表获取失败，请稍后再试", false);
		}
	}

	/**
	 * Builds a new untitled dialog and points the expression arrays at the normal and high face
	 * tables. It runs at start-up and on each tab switch.
	 */
	final void initDialog() {
		dialog = new Dialog(mActivity, R.style.dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
	}

	/**
	 * Called on resume. A "1" under either preference key means a post was recorded or deleted
	 * elsewhere, so the active tab reloads from page 1 and the key is reset to "0". If both keys
	 * are set, two syncs are started.
	 */
	public void refreshDataList() {
		if (mPreferences.getString(ListDeal.GROW_PATH_RECORD, "0").equals("1")) {
			currentPage = 1;
			if (isSchool) {
				syncEventsSchool();
			} else {
				syncEventsClass();
			}
			mPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();
		}
		if (mPreferences.getString(ListDeal.GROW_PATH_DEL, "0").equals("1")) {
			currentPage = 1;
			if (isSchool) {
				syncEventsSchool();
			} else {
				syncEventsClass();
			}
			mPreferences.edit().putString(ListDeal.GROW_PATH_DEL, "0").commit();
		}
	}

}
