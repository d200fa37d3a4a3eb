/*
 * Shows a paged feed of growth-record posts for either the whole school or the user's own class,
 * switched by two header tabs, with the class feed shown first. The constructor runs initContext,
 * initView, initEvent and processLogic in that order. initView reads the user's codes from shared
 * preferences and fills both adapters from rows cached in the local database, and processLogic
 * then requests page 1 of the class feed. Pull-down, pull-up, tab taps and onPublishCallback all
 * go through syncEventsSchool or syncEventsClass, whose responses land in onLoadSchoolList or
 * onLoadClassList; these append rows, advance currentPage and rewrite the database cache. isSchool
 * decides which feed each of these shared steps acts on.
 */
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
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;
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
 * 功能：孩子个人成长历程
 */
public class FootMarkParentsChildAct extends BaseInflaterView {
	EditText editText;
	/**
	 * Rebuilt by initDialog on each call, including every tab switch.
	 */
	Dialog dialog;

	/**
	 * Class rows loaded from the server across pages; cleared before a fresh page 1 and appended
	 * to by onLoadClassList.
	 */
	List<XxtGrowPathClass> classDatas;
	FootMarkParentsChildClassAdapter classAdapter;
	List<XxtGrowPathSchool> schoolDatas;
	FootMarkParentsChildSchoolAdapter schoolAdapter;
	DBHelper<XxtGrowPathClass> classDBHelper;
	DBHelper<XxtGrowPathSchool> schoolDBHelper;
	/**
	 * Rows read from the local class table when the class tab is built, so the list has content
	 * before the first response; emptied when page 1 arrives.
	 */
	List<XxtGrowPathClass> classCacheList;
	List<XxtGrowPathSchool> schoolCacheList;

	TextView tvSchool;
	TextView tvClass;
	private ImageButton ibHeadRight;

	/**
	 * The only message the handler acts on: it ends the list's refresh animation.
	 */
	protected static final int REFRESH_LIST = 0;
	/** The extras of a poster's page, as XxtGrowPathPersonalAct (which changeTo opens) reads them */
	static final String CHILD_ID = "id";
	static final String CHILD_NAME = "name";
	static final String CLASS_NAME = "classname";
	/** Carried along; the personal page does not read these two */
	static final String IS_CHILD = "isChild";
	static final String CHILD_IMAGE_URL = "avatar";

	/**
	 * Holds the next page to request, not the one last shown: after each load it is the server's
	 * CurrentPage plus one, while that is at most totalPage.
	 */
	int currentPage = 1;
	int totalPage = 1;
	/**
	 * bcm and mmcount are sent unchanged in every list request.
	 */
	private int bcm = 1;
	private int mmcount = 5;
	private int scrollRefresh = 0;
	/**
	 * Passed to syncGet alongside the listener; both sync methods set it to 0 before each request.
	 */
	int requestType = 0;

	String content;
	String[] expressionImageNames;
	String[] expressionImageNames1;
	int[] expressionImages;
	int[] expressionImages1;
	ViewPager viewpager;
	ArrayList<GridView> gridViews;
	GridView gridView1;
	GridView gridView2;
	PhotoAdapter photoAdapter;
	int index = 0;
	int prePostion;

	String schoolCode;
	String userCode;
	private int useType;
	String trueName;
	private String classCode;
	String className;
	String schoolName;
	String id;
	PullToRefreshListView listView;
	DisplayImageOptions displayImageOptions;
	SharedPreferences sharedPreferences;
	/**
	 * True while the school tab is active; starts false, so the class feed is shown first.
	 */
	boolean isSchool = false;
	private View mContentView;

	/**
	 * Lets onRefreshComplete run as a separate message, which pull-up uses when there is no
	 * further page.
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
	 * The order matters: initView creates the list and adapters that initEvent wires and
	 * processLogic fills, and initContext runs before any of them.
	 */
	public FootMarkParentsChildAct(Context context, Activity activity) {
		initContext(context, activity);
		initView();
		initEvent();
		processLogic();
	}

	/**
	 * Reacts to two flags in shared preferences, each "1" or "0": GROW_PATH_RECORD reloads the
	 * active feed with a new adapter over the cached rows, while GROW_PATH_DEL only clears the
	 * rows and reloads. Each flag is reset once handled, so a later call does nothing until it is
	 * set again; if both are "1", two requests for page 1 are sent.
	 */
	public void onPublishCallback() {
		if (sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0").equals(
				"1")) {
			currentPage = 1;
			if(isSchool){
				schoolDatas.clear();
				releaseAudio();
				schoolAdapter = new FootMarkParentsChildSchoolAdapter(this, mAppContext,
						schoolCacheList);
				listView.setAdapter(schoolAdapter);
				syncEventsSchool();
			}else{
				classDatas.clear();
				releaseAudio();
				classAdapter = new FootMarkParentsChildClassAdapter(this, mActivity,
						classCacheList);
				listView.setAdapter(classAdapter);
				syncEventsClass();
			}
			// commit writes synchronously, so the flag is cleared before this method returns.
			sharedPreferences.edit()
					.putString(ListDeal.GROW_PATH_RECORD, "0").commit();
		}
		if (sharedPreferences.getString(ListDeal.GROW_PATH_DEL, "0").equals(
				"1")) {
			currentPage = 1;
			if(isSchool){
				schoolDatas.clear();
				syncEventsSchool();
			}else{
				classDatas.clear();
				syncEventsClass();
			}
			sharedPreferences.edit()
					.putString(ListDeal.GROW_PATH_DEL, "0").commit();
		}
	}

	/** Releases the players of both adapters before one is replaced; a new adapter makes its own. */
	private void releaseAudio() {
		// Both adapters must be non-null here; initView creates both before any caller can run.
		schoolAdapter.audioPlayer.release();
		classAdapter.audioPlayer.release();
	}

	@Override
	protected void initView() {
		mContentView = mInflater.inflate(R.layout.act_footmark_parents_child,
				null);

		schoolDBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
		classDBHelper = new DBHelper<XxtGrowPathClass>(mActivity);
		// Images are scaled to the exact target size, decoded as RGB_565 and cached on disk.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		sharedPreferences = this.getSharedPreferences(mActivity);
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		useType = UserPrefsHelper.getUserType(sharedPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
		trueName = UserPrefsHelper.getTrueName(sharedPreferences);
		classCode = UserPrefsHelper.getClassCode(sharedPreferences);
		className = UserPrefsHelper.getClassName(sharedPreferences);
		schoolName = UserPrefsHelper.getSchoolName(sharedPreferences);

		schoolDatas = new ArrayList<XxtGrowPathSchool>();
		classDatas = new ArrayList<XxtGrowPathClass>();

		tvSchool = (TextView) mContentView.findViewById(R.id.tv_head_school);
		tvClass = (TextView) mContentView.findViewById(R.id.tv_head_class);
		ibHeadRight = (ImageButton) mContentView
				.findViewById(R.id.ib_head_right);
		listView = (PullToRefreshListView) mContentView
				.findViewById(R.id.lst_list);
		listView.setMode(Mode.BOTH); // 允许上拉下拉
		// Both adapters are built from the local cache so releaseAudio and the tab handlers find
		// one of each; only the second setAdapter call stays on the list.
		schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
		schoolAdapter = new FootMarkParentsChildSchoolAdapter(this, mAppContext,
				schoolCacheList);
		listView.setAdapter(schoolAdapter);
		// the page opens on the class feed (isSchool is false): its adapter shows the cached rows
		classCacheList = classDBHelper.queryForAll(XxtGrowPathClass.class);
		classAdapter = new FootMarkParentsChildClassAdapter(this, mActivity, classCacheList);
		listView.setAdapter(classAdapter);
		initDialog();
	}

	/**
	 * Creates a new untitled dialog in the ChoosePhotoDialog style and loads the two face sets,
	 * tags paired with resource ids, from FaceResources; each call replaces the previous dialog
	 * object.
	 */
	final void initDialog() {
		dialog = new Dialog(mActivity, R.style.ChoosePhotoDialog);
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
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts over at page 1 with an adapter over the emptied data list, so
				// the cached rows leave the view until the response arrives.
				requestType = 0;
				currentPage = 1;
				if(isSchool){
					schoolDatas.clear();
					releaseAudio();
					schoolAdapter = new FootMarkParentsChildSchoolAdapter(
							FootMarkParentsChildAct.this, mActivity, schoolDatas);
					listView.setAdapter(schoolAdapter);
					syncEventsSchool();
				}else{
					classDatas.clear();
					releaseAudio();
					classAdapter = new FootMarkParentsChildClassAdapter(
							FootMarkParentsChildAct.this, mActivity, classDatas);
					listView.setAdapter(classAdapter);
					syncEventsClass();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// currentPage already points one past the last page loaded: after page 3 of 3 it
				// is 4, and 4 - 1 >= 3 shows the no-more toast; after page 2 of 3 it is 3, 2 >= 3
				// fails and page 3 is requested. At start 1 - 1 >= 1 fails, so the first pull-up
				// loads.
				if (currentPage - 1 >= totalPage) {
					CustomToast.toastMessage(mAppContext,
							mAppContext.getString(2131165306), false);
					// The spinner is stopped through the handler, as a separate message, instead
					// of directly inside this callback.
					handler.sendEmptyMessage(REFRESH_LIST);
				} else {
					requestType = 0;
					if(isSchool){
						syncEventsSchool();
					}else{
						syncEventsClass();
					}
				}
			}
		});

		// Acts only when switching away from the class tab; tapping the active tab does nothing.
		// The school cache is read again from the database, so it includes what the last school
		// load stored.
		tvSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isSchool){
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#4698d2"));
					tvClass.setTextColor(Color.parseColor("#666666"));
					initDialog();
					currentPage = 1;
					isSchool = true;
					classDatas.clear();
					schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
					releaseAudio();
					schoolAdapter = new FootMarkParentsChildSchoolAdapter(
							FootMarkParentsChildAct.this, mActivity, schoolCacheList);
					listView.setAdapter(schoolAdapter);
					syncEventsSchool();
				}
			}
		});
		// Mirror of the school tab: it acts only when leaving the school tab and rereads the class
		// table.
		tvClass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSchool){
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#666666"));
					tvClass.setTextColor(Color.parseColor("#4698d2"));
					initDialog();
					currentPage = 1;
					isSchool = false;
					schoolDatas.clear();
					classCacheList = classDBHelper.queryForAll(XxtGrowPathClass.class);
					releaseAudio();
					classAdapter = new FootMarkParentsChildClassAdapter(
							FootMarkParentsChildAct.this, mActivity, classCacheList);
					listView.setAdapter(classAdapter);
					syncEventsClass();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// The page opens on the class tab, so only the class feed is requested at start.
		syncEventsClass();
	}

	/**
	 * 校园圈列表（所有班级）列表获取
	 */
	final void syncEventsSchool() {
		// a list load, whatever request type a like or comment left behind
		requestType = 0;
		String url = "";
		if (requestType == 0) {
			// Asks for page currentPage with 10 rows per page, scoped to the user's school and
			// login code.
			url = "http://api.example/xq/GrowingListSchool?school=" + schoolCode
					+ "&loginuser=" + userCode + "&p=" + currentPage
					+ "&ps=10&bcm=" + bcm + "&mmcount=" + mmcount;
		}
		// onSyncStart shows a progress dialog; success and error both hide it, and only a from of
		// 0, the value passed here as requestType, leads on to parsing or to stopping the refresh.
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int from) {
				CustomProgressDialog.showProgressDialog(mActivity, false,
						"列表获取中");
			}

			@Override
			public void onSyncSuccess(int from, String data) {
				CustomProgressDialog.hideProgressDialog();
				if (from == 0) {
					onLoadSchoolList(data);
				}
			}

			@Override
			public void onSyncError(int from) {
				CustomProgressDialog.hideProgressDialog();
				if (from == 0) {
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
	 * 班级圈（单个班级）列表获取
	 */
	final void syncEventsClass() {
		requestType = 0;
		String url = "";
		if (requestType == 0) {
			// Same paging as the school request, but scoped only by classCode, without the login
			// user.
			url = "http://api.example/xq/GrowingList?classcode=" + classCode
					+ "&p=" + currentPage + "&ps=10&bcm=" + bcm
					+ "&mmcount=" + mmcount;
		}
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int from) {
				CustomProgressDialog.showProgressDialog(mActivity, false,
						"列表获取中");
			}

			@Override
			public void onSyncSuccess(int from, String data) {
				CustomProgressDialog.hideProgressDialog();
				if (from == 0) {
					onLoadClassList(data);
				}
			}

			@Override
			public void onSyncError(int from) {
				CustomProgressDialog.hideProgressDialog();
				if (from == 0) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, requestType, url);
	}

	final void onLoadSchoolList(String data) {
		// The refresh is stopped first, so the list is released on every outcome, including a null
		// body.
		listView.onRefreshComplete();
		if (data == null) {
			CustomToast.toastMessage(mAppContext,
					mAppContext.getString(R.string.tips_load_failure), false);
		} else {
			JSONObject jsonObject = JSONObject.parseObject(data);
			// getIntValue gives 0 when a key is missing, so a body without CurrentPage never
			// clears the cache, and the step below turns 0 of 0 into currentPage 1.
			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			JSONArray jsArray = jsonObject.getJSONArray("List");
			// page 1 starts the cache again, so the rows it held before are not stored twice
			if (currentPage == 1) {
				schoolDBHelper.clearTable(XxtGrowPathSchool.class);
				// the rows the adapter read from that table go with it, also when the page has none
				schoolCacheList.clear();
				schoolAdapter.notifyDataSetChanged();
			}
			if (jsArray != null && jsArray.size() > 0) {
				// Worked through: page 1 with 10 rows finds schoolDatas empty, deletes nothing,
				// appends 10 and stores 10; page 2 with 10 rows deletes those 10 by Id, appends 10
				// and stores all 20, so the table ends with one copy of each shown row.
				for(int i = 0; i < schoolDatas.size(); i++){
					Map<String, Object> where = new HashMap<String, Object>();
					where.put("Id", schoolDatas.get(i).getId());
					schoolDBHelper.deleteForWhere(XxtGrowPathSchool.class, where);
				}
				for (Object objObj : jsArray) {
					JSONObject jsonObj = (JSONObject) objObj;
					XxtGrowPathSchool model = new XxtGrowPathSchool(jsonObj);
					schoolDatas.add(model);
				}
				// The adapter switches from the cached rows to the loaded list.
				schoolAdapter.setDatas(schoolDatas);
				schoolAdapter.notifyDataSetChanged();
			} else {
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext,
							mActivity.getString(R.string.tips_no_data), false);
				} 
			}
			// With CurrentPage 2 and TotalPage 5 this leaves 3, so the next pull-up asks for page
			// 3.
			if (currentPage <= totalPage) {
				currentPage += 1;
			}
			// every row shown is stored: the stored copies of those shown before were removed above
			for(int i = 0; jsArray != null && jsArray.size() > 0 && i < schoolDatas.size(); i++){
				schoolDBHelper.create(schoolDatas.get(i));
			}
		}
	}

	/**
	 * Mirrors onLoadSchoolList on the class table, cache list and adapter, with the same page
	 * arithmetic and storing steps.
	 */
	final void onLoadClassList(String data) {
		listView.onRefreshComplete();
		if (data == null) {
			CustomToast.toastMessage(mAppContext,
					mAppContext.getString(R.string.tips_load_failure), false);
		} else {
			JSONObject jsonObject = JSONObject.parseObject(data);
			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			JSONArray jsArray = jsonObject.getJSONArray("List");
			if (currentPage == 1) {
				classDBHelper.clearTable(XxtGrowPathClass.class);
				// the rows the adapter read from that table go with it, also when the page has none
				classCacheList.clear();
				classAdapter.notifyDataSetChanged();
			}
			if (jsArray != null && jsArray.size() > 0) {
				for(int i = 0; i < classDatas.size(); i++){
					Map<String, Object> where = new HashMap<String, Object>();
					where.put("Id", classDatas.get(i).getId());
					classDBHelper.deleteForWhere(XxtGrowPathClass.class, where);
				}
				for (Object objObj : jsArray) {
					JSONObject jsonObj = (JSONObject) objObj;
					XxtGrowPathClass model = new XxtGrowPathClass(jsonObj);
					classDatas.add(model);
				}
				classAdapter.setDatas(classDatas);
				classAdapter.notifyDataSetChanged();
			} else {
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext,
							mActivity.getString(R.string.tips_no_data), false);
				} 
			}
			if (currentPage <= totalPage) {
				currentPage += 1;
			}
			for(int i = 0; jsArray != null && jsArray.size() > 0 && i < classDatas.size(); i++){
				classDBHelper.create(classDatas.get(i));
			}
		}
	}

	/** The signed-in user's own page, as a tap on the feed's header (FootMarkParentsChildSchoolMySelfClickListener) opens it */
	void changeMyInfo() {
		// The listener's onClick is called directly with a null view, so it must do its work
		// without one.
		new FootMarkParentsChildSchoolMySelfClickListener(schoolAdapter).onClick(null);
	}

	/** A poster's page (the one FootMarkParentsChildSchoolPersonalPageClickListener opens for others' posts), with the extras the intent carries */
	void changeTo(Intent intent) {
		// setClass changes and returns the caller's own Intent, so its extras, keyed by CHILD_ID
		// and the others above, go along unchanged.
		startActivity(intent.setClass(mActivity, XxtGrowPathPersonalAct.class));
	}

	void startActivity(Intent intent) {
		// changeTo routes through here to the host activity.
		mActivity.startActivity(intent);
	}

	/** Opens or closes a post's comment panel, as its comment icon (FootMarkParentsChildSchoolDiscussToggleClickListener) does */
	void postDiscuss(XxtGrowPathSchool bean) {
		new FootMarkParentsChildSchoolDiscussToggleClickListener(schoolAdapter, bean).onClick(null);
	}

	/**
	 * A like (type 2) or a comment (type 0) on a post, sent as the row's like (FootMarkParentsChildSchoolZanClickListener) and comment
	 * (FootMarkParentsChildSchoolCommentClickListener) buttons send them; the answer reaches the row through its handler (FootMarkParentsChildSchoolUpdateHandler). The last two
	 * name a comment replied to, which this feed's first-level comments do not have.
	 */
	void setReply(int type, XxtGrowPathSchool bean, String commentId, String commentName) {
		// One update handler per call, bound to this bean and the school adapter, goes to
		// whichever listener is chosen, so the answer updates that row. Any type other than 2
		// counts as a comment, and both listeners get a null view.
		FootMarkParentsChildSchoolUpdateHandler handler = new FootMarkParentsChildSchoolUpdateHandler(schoolAdapter, bean);
		if (type == 2) {
			new FootMarkParentsChildSchoolZanClickListener(schoolAdapter, bean, handler).onClick(null);
		} else {
			new FootMarkParentsChildSchoolCommentClickListener(schoolAdapter, bean, handler).onClick(null);
		}
	}

	/** Shows a post's new like count: the rows read it from their items, as after FootMarkParentsChildSchoolUpdateHandler's like */
	void UpGoodCountHead(String id, boolean isFamilyNotice) {
		// Only the school adapter is redrawn; the class list is left as it is.
		schoolAdapter.notifyDataSetChanged();
	}

	@Override
	protected View getView() {
		return mContentView;
	}
}
