/*
 * Shows a paged feed of growth-record posts for either the user's school or class, in a
 * pull-to-refresh list that first shows rows cached in a local database. The constructor runs
 * initView, initEvent and processLogic in that order. The two tab labels swap between
 * FootMarkNewSchoolAdapter and the inner XxtGrowPathClassAdapter, then call syncEventsSchool or
 * syncEventsClass, whose GET result goes to onLoadSchoolList or onLoadClassList to append rows,
 * advance currentPage and rewrite the cache. Like and comment requests made from a class row come
 * back as Handler messages that edit that row's item and redraw. The tabs, loaders and adapters
 * share isSchool, currentPage, totalPage, requestType and prePostion.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseInflaterView, which supplies mInflater, mActivity, mAppContext, syncGet and
 * getSharedPreferences as used below; getView hands back the layout built in initView.
 */
public class FootMarkNewAct extends BaseInflaterView {

	/**
	 * Session values read from preferences once in initView and used to build request URLs and the
	 * header row; id is overwritten by DiscussClickListener with the post whose discussion area
	 * was toggled last.
	 */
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
	/**
	 * Local table of school posts: emptied when page 1 arrives, then rewritten with every row
	 * shown after each non-empty page.
	 */
	DBHelper<XxtGrowPathSchool> schoolDBHelper;
	FootMarkNewSchoolAdapter schoolAdapter;
	/**
	 * Rows read from the table and handed to a new school adapter, so something shows before the
	 * first page arrives; onLoadSchoolList then swaps in schoolDatas through setDatas.
	 */
	List<XxtGrowPathSchool> schoolCacheList;

	/**
	 * 班级列表
	 */
	List<XxtGrowPathClass> classDatas;
	XxtGrowPathClassAdapter classAdapter;
	DBHelper<XxtGrowPathClass> classDBHelper;
	/**
	 * Class rows read from the table when the class tab opens or a record is published, shown
	 * until onLoadClassList swaps in classDatas.
	 */
	List<XxtGrowPathClass> classCacheList;

	private View mContentView;
	TextView tvSchool, tvClass;
	PullToRefreshListView listView;
	private ImageButton ibHeadRight;

	SharedPreferences sharedPreferences;
	String trueName;

	/**
	 * Next page to request. After a load it is the server's CurrentPage plus one while that page
	 * is within TotalPage; for example CurrentPage 2 of 3 leaves 3.
	 */
	int currentPage = 1;
	/**
	 * Page count reported by the server; pull-up stops asking once currentPage minus one reaches
	 * it.
	 */
	int totalPage = 1;
	/**
	 * Sent unchanged as the bcm and mmcount query parameters on both list requests.
	 */
	private int bcm = 1;
	private int mmcount = 5;
	/**
	 * Gates the toast shown when a page comes back empty; only a value above zero shows it.
	 */
	private int scrollRefresh = 0;

	/** 0 表示列表数据加载 1 表示赞 */
	int requestType = 0;

	/**
	 * 当前使用者类型
	 */
	private int useType;

	private int index = 0;

	/**
	 * Message code for handler: ends the pull-to-refresh animation.
	 */
	protected static final int REFRESH_LIST = 0;

	/**
	 * The order of these calls is required: initEvent attaches listeners to views found by
	 * initView, and processLogic's first load writes into the adapter that initView created.
	 */
	public FootMarkNewAct(Context context, Activity activity) {
		initContext(context, activity);
		initView();
		initEvent();
		processLogic();
	}

	/**
	 * Bound to the thread that builds this object. Posting REFRESH_LIST lets onRefreshComplete run
	 * after the pull-up callback has returned rather than inside it.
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
		// Each flag is a preference string, read as set only when it equals "1" and reset to "0"
		// once handled, so one set flag causes one reload.
		if (sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0")
				.equals("1")) {
			// A new record rebuilds the current tab's adapter over its cached rows before page 1
			// is requested, so the list is not empty while the request runs.
			currentPage = 1;
			if (isSchool) {
				schoolDatas.clear();
				releaseAudio();
				schoolAdapter = new FootMarkNewSchoolAdapter(this, mAppContext,
						schoolCacheList);
				listView.setAdapter(schoolAdapter);
				syncEventsSchool();
			} else {
				classDatas.clear();
				releaseAudio();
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
			// A deletion only empties the current list and reloads page 1 into the adapter already
			// shown.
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

	/**
	 * Releases the players of both adapters. Called before an adapter is replaced: the one shown
	 * may be playing, and each new adapter makes its own player.
	 */
	private void releaseAudio() {
		if (schoolAdapter != null) {
			schoolAdapter.audioPlayer.release();
		}
		if (classAdapter != null) {
			classAdapter.audioPlayer.release();
		}
	}

	@Override
	protected void initView() {
		// Inflated without a parent; getView returns this view.
		mContentView = mInflater.inflate(
				R.layout.activity_xxt_frame_footmark_new, null);

		schoolDBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
		classDBHelper = new DBHelper<XxtGrowPathClass>(mActivity);

		// EXACTLY scales images to the target size, RGB_565 uses two bytes per pixel instead of
		// four, and cacheOnDisc keeps downloaded images on storage.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

		// Everything below that builds URLs or the header row depends on these values; they are
		// read here once.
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
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		listView.setMode(Mode.BOTH);

		// Cached school rows appear at once; processLogic then requests page 1 to replace them.
		schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
		schoolAdapter = new FootMarkNewSchoolAdapter(this, mAppContext,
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
		// Builds a title-less dialog with the dialog_download style and points the four expression
		// fields at the FaceResources tables; ExpressionPageChangeListener reads the two high
		// tables. Both tab switches call this again.
		dialog = new Dialog(mActivity, R.style.dialog_download);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
	}

	@Override
	protected void initEvent() {
		// The head's right button opens XxtGrowPathRecordAct for a new record.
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
				// Pull-down resets to page 1 and empties the current tab's list before loading, so
				// the new page 1 is not appended to the old rows; notifyDataSetChanged clears the
				// screen while waiting.
				requestType = 0;

				currentPage = 1;
				if (isSchool) {
					schoolDatas.clear();
					schoolAdapter.notifyDataSetChanged();
					syncEventsSchool();
				} else {
					classDatas.clear();
					classAdapter.notifyDataSetChanged();
					syncEventsClass();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a load with CurrentPage 3 and TotalPage 3, currentPage is 4 and 3
				// >= 3 stops here; with CurrentPage 2 it is 3, 2 >= 3 fails and page 3 is
				// requested.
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
				// Acts only when leaving the class tab, so tapping the active tab does nothing.
				// Audio is released before the class adapter is dropped, and the school adapter is
				// rebuilt from the table before page 1 is requested.
				if (!isSchool) {
					listView.onRefreshComplete();
					tvSchool.setTextColor(Color.parseColor("#4698d2"));
					tvClass.setTextColor(Color.parseColor("#666666"));

					initDialog();
					currentPage = 1;
					isSchool = true;
					releaseAudio();
					classDatas.clear();
					schoolCacheList = schoolDBHelper
							.queryForAll(XxtGrowPathSchool.class);
					schoolAdapter = new FootMarkNewSchoolAdapter(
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
				// Mirror of the school switch: runs only when leaving the school tab, reloads
				// class rows from the table, releases audio and requests class page 1.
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
					releaseAudio();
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
		// Start-up loads the school tab, matching the initial isSchool value of true.
		syncEventsSchool();
	}

	/*
	 * 加载数据
	 */
	final void syncEventsSchool() {
		// a list load, whatever request type a like or comment left behind
		requestType = 0;
		// currentPage goes out as p and a fixed 10 as ps, together with the school code and the
		// login user.
		String urlStr = "";
		if (requestType == 0) {
			urlStr = "http://api.growth.example/xq/GrowingListSchool" + "?school="
					+ schoolCode + "&loginuser=" + userCode + "&p="
					+ currentPage + "&ps=" + 10 + "&bcm=" + bcm + "&mmcount="
					+ mmcount;
		}
		// syncGet hands requestType back as what in each callback, and the result is handled only
		// when it is 0, a list load. Error messages are turned off, so a failed load only closes
		// the progress dialog and ends the refresh animation.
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
		// Same flow as syncEventsSchool, with usertype and usercode added to the URL and the
		// result sent to onLoadClassList.
		requestType = 0;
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
	 * Takes the list response, a JSON object with CurrentPage, TotalPage and List. Page 1 empties
	 * the table; a non-empty List first deletes the stored copies of rows already shown, appends
	 * the new rows and points the adapter at schoolDatas; then currentPage advances and every
	 * shown row is written back. Example: with 10 rows shown and page 2 bringing 10 more, the 10
	 * stored rows are deleted and all 20 are stored.
	 */
	final void onLoadSchoolList(String data) {
		// Ends the refresh animation before any check, so it also stops when data is null.
		listView.onRefreshComplete();
		if (data == null) {
			CustomToast.toastMessage(mAppContext,
					mAppContext.getString(R.string.tip_list_error), false);
			return;
		}
		JSONObject jobj = JSONObject.parseObject(data);
		// The server's page numbers replace the local ones; fastjson's getIntValue yields 0 when a
		// key is absent.
		currentPage = jobj.getIntValue("CurrentPage");
		totalPage = jobj.getIntValue("TotalPage");
		JSONArray array = jobj.getJSONArray("List");
		// page 1 starts the cache again, so the rows it held before are not stored twice
		if (currentPage == 1) {
			schoolDBHelper.clearTable(XxtGrowPathSchool.class);
		}

		if (array != null && array.size() > 0) {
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
			// From here on the adapter shows schoolDatas rather than the cached list it was built
			// with.
			schoolAdapter.setDatas(schoolDatas);
			schoolAdapter.notifyDataSetChanged();
		} else {
			if (scrollRefresh > 0) {
				CustomToast.toastMessage(mAppContext,
						mActivity.getString(R.string.tip_load_scrollFail),
						false);
			}
		}
		// Moves past the page just shown; with CurrentPage 3 and TotalPage 3 it becomes 4, and
		// pull-up then reports that no pages remain.
		if (currentPage <= totalPage) {
			currentPage++;
		}
		// every row shown is stored: the stored copies of those shown before were removed above
		if (array != null && array.size() > 0) {
			for (int i = 0; i < schoolDatas.size(); i++) {
				schoolDBHelper.create(schoolDatas.get(i));
			}
		}
	}

	/**
	 * Class counterpart of onLoadSchoolList, taking the same steps against classDBHelper and
	 * classDatas.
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
		// Page 1 restarts the class cache, as on the school side.
		if (currentPage == 1) {
			classDBHelper.clearTable(XxtGrowPathClass.class);
		}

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
		if (array != null && array.size() > 0) {
			for (int i = 0; i < classDatas.size(); i++) {
				classDBHelper.create(classDatas.get(i));
			}
		}
	}

	@Override
	protected View getView() {
		return mContentView;
	}

	/**
	 * Binds class posts to item_xxt_grow_path rows and owns their like, comment, media and
	 * navigation listeners. Every bind creates fresh listeners that hold that row's item, and like
	 * and comment results return as messages to a per-row ClassAdapterHandler that edits the item
	 * and redraws.
	 */
	class XxtGrowPathClassAdapter extends BaseAdapter {

		/**
		 * Names for the handler message codes; handleMessage switches on the same literal values 0
		 * to 3.
		 */
		private final int UPDATE_ZAN_SUC = 0;
		private final int UPDATE_ZAN_FAIL = 1;
		private final int UPDATE_COMMENT_SUC = 2;
		private final int UPDATE_COMMENT_FAIL = 3;

		final FootMarkNewAct footMarkNewAct;
		/**
		 * Shared by all bindings and reassigned on every getView call, so it is valid only within
		 * one call.
		 */
		ViewHolder holder;
		Context context;
		List<XxtGrowPathClass> datas;
		private int isHide = 0;
		/**
		 * Scratch values for the row being bound, overwritten on the next bind.
		 */
		private String videoImageUrl, soundSeconds;
		List<String> imageList;
		private String[] imageArray;
		/**
		 * One player per adapter; releaseAudio in the activity releases it before the adapter is
		 * replaced.
		 */
		AudioPlayer audioPlayer;

		/**
		 * datas is a raw List; it holds the cached rows until setDatas swaps in the live list.
		 */
		public XxtGrowPathClassAdapter(FootMarkNewAct act, Context context, List datas) {
			footMarkNewAct = act;
			this.context = context;
			this.datas = datas;
			imageList = new ArrayList<String>();
			audioPlayer = new AudioPlayer();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * getItem returns the position, not the post; the listeners read posts from datas or from
		 * the item they hold.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Keeps the reference to the passed list, so rows added to it later show after
		 * notifyDataSetChanged.
		 */
		public void setDatas(List<XxtGrowPathClass> datas) {
			this.datas = datas;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			XxtGrowPathClass data = null;
			// A new row inflates the layout and stores its views in the tag; a recycled row reuses
			// the tag, so the code below must set every view's visibility and listener again.
			if (convertView == null) {
				holder = new ViewHolder(this);
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_xxt_grow_path, null);
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.pics = (ImageView) convertView.findViewById(R.id.iv_pics);
				holder.photoCustomGridView = (CustomGridView) convertView
						.findViewById(R.id.ngIV_photo);
				holder.likeCount = (TextView) convertView
						.findViewById(R.id.tv_zan_count);
				holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
				holder.likeCountLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_bg_count_like);
				holder.video = (ImageView) convertView.findViewById(R.id.iv_video);
				holder.videoRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_video_bg);
				holder.soundRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_sound_bg);
				holder.soundCover = (ImageButton) convertView
						.findViewById(R.id.ibtn_cover);
				holder.soundSeconds = (TextView) convertView
						.findViewById(R.id.tv_seconds_sound);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.discuss = (ImageView) convertView
						.findViewById(R.id.iv_discuss);
				holder.like = (TextView) convertView.findViewById(R.id.tv_like);
				holder.likeLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_zan);
				holder.chatLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_chat_comment);

				holder.discussLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_discuss_parent);

				holder.discussListLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_discuss_list);

				holder.moreLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_more);
				holder.itemRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_root_item);
				holder.topRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.ll_top_head);
				holder.topHead = (ImageView) convertView
						.findViewById(R.id.iv_top_head);
				holder.schoolName = (TextView) convertView
						.findViewById(R.id.tv_school_name);
				holder.className = (TextView) convertView
						.findViewById(R.id.tv_class_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			data = datas.get(position);

			// Handles the results of the like and comment requests for this item
			ClassAdapterHandler handler = new ClassAdapterHandler(
					this, data);

			if (position == 0) {
				// The first item also shows the header with the current user
				holder.topRelativeLayout.setVisibility(View.VISIBLE);
				// Without a stored avatar URL, the header uses the role picture for the stored
				// user type.
				if (StringUtil.isEmpty(UserPrefsHelper
						.getAvatarUrl(footMarkNewAct.sharedPreferences))) {
					holder.topHead
							.setBackgroundResource(Account
									.getUserAvatarByRole(UserPrefsHelper
											.getUserType(footMarkNewAct.sharedPreferences)));
				} else {
					ImageLoader.getInstance().displayImage(
							UserPrefsHelper.getAvatarUrl(footMarkNewAct.sharedPreferences),
							holder.topHead, footMarkNewAct.displayImageOptions);
				}
				holder.schoolName.setText(footMarkNewAct.schoolName);
				holder.className.setText(footMarkNewAct.trueName + "  " + footMarkNewAct.className);
			} else {
				holder.topRelativeLayout.setVisibility(View.GONE);
				if (!(TextUtils.isEmpty(data.getAvatar()))) {
					ImageLoader.getInstance().displayImage(data.getAvatar(),
							holder.head, footMarkNewAct.displayImageOptions);
				} else {
					// The first character of the user id is read as a role digit; an id such as
					// "21005" gives 2. A first character that is not a digit makes parseInt throw
					// NumberFormatException.
					int defaultHeadId = Integer.parseInt(data.getUserId()
							.substring(0, 1));
					holder.head.setBackgroundResource(Account
							.getUserAvatarByRole(defaultHeadId));
				}

			}
			holder.topHead.setOnClickListener(new MySelfClickListener(this));
			// The row's own avatar is set for every position, including 0.
			if (!StringUtil.isEmpty(data.getAvatar())) {
				ImageLoader.getInstance().displayImage(data.getAvatar(),
						holder.head, footMarkNewAct.displayImageOptions);
			} else {
				int defaultHeadId = Integer.parseInt(data.getUserId().substring(0,
						1));
				holder.head.setImageResource(Account
						.getUserAvatarByRole(defaultHeadId));
			}

			holder.name.setText(data.getTruename());
			holder.content.setText(ExpressionSpanner.toFaceExpressionText(
					footMarkNewAct.mActivity, data.getContext(), false));

			holder.date.setText(data.getCreateDateString());
			// Comments are rebuilt from scratch on each bind. The more link shows at five or more:
			// four comments hide it, five show it.
			if (data.getCommentList().size() == 0) {
				holder.discussListLinearLayout.setVisibility(View.GONE);
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				if (data.getCommentList().size() < 5) {
					holder.moreLinearLayout.setVisibility(View.GONE);
				} else {
					holder.moreLinearLayout.setVisibility(View.VISIBLE);
				}
				holder.discussListLinearLayout.removeAllViews();
				holder.discussListLinearLayout.setVisibility(View.VISIBLE);

				for (int i = 0; i < data.getCommentList().size(); i++) {
					View view = LayoutInflater.from(footMarkNewAct.mActivity).inflate(
							R.layout.item_xxt_grow_path_discuss, null);
					TextView name = (TextView) view.findViewById(R.id.tv_name);
					TextView content = (TextView) view
							.findViewById(R.id.tv_content);
					name.setText(data.getCommentList().get(i).getTrueName() + ":");
					content.setText(ExpressionSpanner.toFaceExpressionText(
							footMarkNewAct.mActivity, data.getCommentList().get(i)
									.getContext(), false));
					holder.discussListLinearLayout.addView(view);
				}

			}

			if (StringUtil.isEmpty(data.getPhotoUrl())) {
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.GONE);
			} else {
				imageList.clear();
				// A "|" marks several URLs: "a.jpg|b.jpg" splits into two and fills a two-cell
				// grid; a single URL goes to the one ImageView with a tap to enlarge.
				if (data.getPhotoUrl().indexOf("|") != -1) {
					imageList.clear();
					holder.pics.setVisibility(View.GONE);
					holder.photoCustomGridView.setVisibility(View.VISIBLE);
					imageArray = data.getPhotoUrl().split("\\|");
					for (int i = 0; i < imageArray.length; i++) {
						imageList.add(imageArray[i]);
					}
					footMarkNewAct.photoAdapter = new PhotoAdapter(footMarkNewAct.mActivity,
							imageArray);
					holder.photoCustomGridView.setAdapter(footMarkNewAct.photoAdapter);
					holder.photoCustomGridView
							.setOnItemClickListener(new ImageListItemClickListener(this));
				} else {
					holder.pics.setVisibility(View.VISIBLE);
					holder.photoCustomGridView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(data.getPhotoUrl(),
							holder.pics, footMarkNewAct.displayImageOptions);
					holder.pics.setOnClickListener(new PhotoClickListener(this, data));
				}

			}

			if (!StringUtil.isEmpty(data.getVideoUrl())) {
				holder.videoRelativeLayout.setVisibility(View.VISIBLE);
				// The thumbnail URL is the video URL with ".mp4" changed to ".jpg", so
				// ".../clip.mp4" loads ".../clip.jpg".
				videoImageUrl = data.getVideoUrl().replace(".mp4", ".jpg");
				ImageLoader.getInstance().displayImage(videoImageUrl,
						holder.video, footMarkNewAct.displayImageOptions);
				holder.videoRelativeLayout
						.setOnClickListener(new VideoClickListener(this, data));
			} else {
				holder.videoRelativeLayout.setVisibility(View.GONE);
			}

			if (StringUtil.isEmpty(data.getSoundUrl())) {
				holder.soundRelativeLayout.setVisibility(View.GONE);
			} else {
				// A "_" in the URL selects the variant that shows a length and listens on the
				// cover button; without one, no length shows and the whole area listens. Each
				// branch clears the other listener because rows are recycled. Example:
				// ".../rec_12.amr" shows 12 seconds.
				if (!data.getSoundUrl().equals("")
						&& data.getSoundUrl().indexOf("_") != -1) {
					holder.soundRelativeLayout.setVisibility(View.VISIBLE);
					// The length in seconds sits between the last "_" and the extension
					soundSeconds = data.getSoundUrl().substring(
							data.getSoundUrl().lastIndexOf("_") + 1,
							data.getSoundUrl().lastIndexOf("."))
							+ "″";
					holder.soundSeconds.setText(soundSeconds);
					holder.soundRelativeLayout.setOnClickListener(null);
					holder.soundCover.setOnClickListener(new SoundCoverClickListener(this,
							position, data));

				} else if (!data.getSoundUrl().equals("")
						&& data.getSoundUrl().indexOf("_") == -1) {
					holder.soundRelativeLayout.setVisibility(View.VISIBLE);
					holder.soundSeconds.setText("");
					holder.soundCover.setOnClickListener(null);
					holder.soundRelativeLayout.setOnClickListener(new SoundPlayClickListener(this,
							position, data));
				}
			}

			// goodCount is a decimal string; "0" shows the no-likes text, any other value is shown
			// as the count.
			if (!data.getGoodCount().equals("0")) {
				holder.likeCount.setText("共有" + data.getGoodCount() + "人觉得很赞");
			} else {
				holder.likeCount.setText("还没有人赞过他");
			}

			if (data.isShowDiscuss()) {
				holder.discussLinearLayout.setVisibility(View.VISIBLE);
			} else {
				holder.discussLinearLayout.setVisibility(View.GONE);
			}

			holder.head.setOnClickListener(new UserClickListener(this, data));

			holder.discuss.setOnClickListener(new DiscussClickListener(this, data));

			// Only "1" counts as liked; null or any other value shows the plain like label.
			if (data.getIsZan() != null && data.getIsZan().equals("1")) {
				holder.like.setText("已赞");
			} else {
				holder.like.setText("赞");
			}

			// The like and reply listeners share this row's handler, so both results update the
			// same item.
			holder.likeLinearLayout.setOnClickListener(new ClassAdapterZanClickListener(this, data,
					handler));

			holder.chatLinearLayout.setOnClickListener(new ReplyClickListener(this, data, handler));
			holder.moreLinearLayout.setOnClickListener(new OpenCommentClickListener(this, data));
			return convertView;
		}

		/**
		 * Holds one row's views.
		 */
		class ViewHolder {
			final XxtGrowPathClassAdapter adapter;

			ImageView head;
			CustomGridView photoCustomGridView;
			LinearLayout chatLinearLayout;
			LinearLayout likeLinearLayout;
			TextView likeCount;
			TextView content;
			TextView date;
			TextView soundSeconds;
			LinearLayout discussListLinearLayout; // 评论区域
			LinearLayout discussLinearLayout;// 评论的主界面
			TextView name;
			TextView className;
			TextView like;
			ImageView discuss;
			ImageView ivLike;

			/**
			 * 视频播放区域
			 */
			RelativeLayout videoRelativeLayout; // 主视频界面
			ImageView video; // 视频播放或者显示

			/**
			 * 后面更多区域
			 */
			LinearLayout moreLinearLayout;

			RelativeLayout topRelativeLayout;
			ImageView topHead;
			TextView schoolName;
			ImageView pics;

			RelativeLayout soundRelativeLayout;
			ImageButton soundCover;

			RelativeLayout itemRelativeLayout;
			LinearLayout likeCountLinearLayout;

			ViewHolder(final XxtGrowPathClassAdapter adapter) {
				this.adapter = adapter;
			}
		}

		/**
		 * Created in getView on the UI thread, so its messages are handled there and may touch
		 * views. Each instance edits only the item it was built with.
		 */
		class ClassAdapterHandler extends Handler {
			private final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			ClassAdapterHandler(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xagm) {
				this.adapter = adapter;
				this.data = xagm;
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					CustomToast.toastMessage(adapter.footMarkNewAct.mAppContext, "赞成功", false);
					// Example: a count of "4" becomes "5", and "0" becomes "1". Integer.valueOf
					// needs a decimal string here or it throws.
					if (Integer.valueOf(data.getGoodCount()) == 0) {
						data.setGoodCount("1");
					} else {
						data.setGoodCount(Integer.valueOf(data.getGoodCount()) + 1
								+ "");
					}
					// Marking the item liked changes its label on redraw and makes
					// ClassAdapterZanClickListener refuse a second request.
					data.setIsZan("1");
					data.setShowDiscuss(false);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					CustomToast.toastMessage(adapter.footMarkNewAct.mAppContext, "服务器繁忙,请稍后再试",
							false);
					break;
				case 2:
					CustomToast.toastMessage(adapter.footMarkNewAct.mAppContext, "评论成功", false);
					XxtGrowPathCommentData d = new XxtGrowPathCommentData();
					List<XxtGrowPathCommentData> list = data.getCommentList();
					d.setTrueName(adapter.footMarkNewAct.trueName);
					// The text sent, carried by the message.
					SpannableString b = ExpressionSpanner.toFaceExpressionText(
							adapter.footMarkNewAct.mActivity,
							((String) msg.obj).trim(), false);
					d.setContext(b.toString());
					// The new comment goes first in the item's list, under the current user's
					// name, so it shows at the top after the redraw.
					list.add(0, d);
					data.setShowDiscuss(false);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					CustomToast.toastMessage(adapter.footMarkNewAct.mAppContext, "评论失败,请稍后再试",
							false);
					break;
				default:
					break;
				}
			}

		}

		/**
		 * Header avatar tap: opens the user's own page with the class name.
		 */
		class MySelfClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			MySelfClickListener(XxtGrowPathClassAdapter adapter) {
				this.adapter = adapter;
			}

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(adapter.footMarkNewAct.mActivity, XxtGrowPathMySelfAct.class);
				intent.putExtra("classname", adapter.footMarkNewAct.className);
				adapter.footMarkNewAct.mActivity.startActivity(intent);
			}
		}

		class PhotoClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			PhotoClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				// The whole photoUrl is passed; this listener is only set on the single-image
				// view.
				final Intent intent = new Intent(adapter.footMarkNewAct.mActivity, ImageShowActivity.class);
				intent.putExtra("photoUrl", data.getPhotoUrl());
				adapter.footMarkNewAct.mActivity.startActivity(intent);
			}
		}

		class ImageListItemClickListener implements AdapterView.OnItemClickListener {
			final XxtGrowPathClassAdapter adapter;

			ImageListItemClickListener(XxtGrowPathClassAdapter adapter) {
				this.adapter = adapter;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Intent intent = new Intent(adapter.footMarkNewAct.mActivity, ImageShowActivity.class);
				// The tapped position is ignored and the whole list of the tapped grid's post is sent.
				ArrayList<String> photos = new ArrayList<String>();
				for (int i = 0; i < parent.getCount(); i++) {
					photos.add((String) parent.getItemAtPosition(i));
				}
				intent.putStringArrayListExtra("imagetupianquanbu", photos);
				adapter.footMarkNewAct.mActivity.startActivity(intent);
			}
		}

		class VideoClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			VideoClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				Tools.playVideo(adapter.context, data.getVideoUrl());
			}
		}

		class SoundCoverClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final int position;

			private final XxtGrowPathClass data;

			SoundCoverClickListener(XxtGrowPathClassAdapter adapter, int position, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.position = position;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				// Toggle rule: if anything plays it stops; tapping the same row as last time
				// leaves it stopped, another row starts playing. Example: tap row 2 plays it, tap
				// row 2 again stops it, tap row 5 during row 2 switches. prePostion always records
				// the tap.
				if (adapter.audioPlayer.isPlaying()) {
					adapter.audioPlayer.stop(true);
					if (adapter.footMarkNewAct.prePostion == position) {
					} else {
						adapter.audioPlayer.play(data.getSoundUrl(),
								(ImageButton) v, false);
					}
				} else {
					adapter.audioPlayer.play(data.getSoundUrl(),
							(ImageButton) v, false);
				}
				adapter.footMarkNewAct.prePostion = position;
			}
		}

		class SoundPlayClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final int position;

			private final XxtGrowPathClass data;

			SoundPlayClickListener(XxtGrowPathClassAdapter adapter, int position, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.position = position;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				if (adapter.audioPlayer.isPlaying()) {
					adapter.audioPlayer.stop(true);
					if (adapter.footMarkNewAct.prePostion == position) {
					} else {
						// v is the sound area, so the cover button is looked up through its parent
						// and handed to the player, as the cover listener does with its own
						// button.
						adapter.audioPlayer.play(data.getSoundUrl(),
								(ImageButton) ((View) v.getParent()).findViewById(R.id.ibtn_cover), false);
					}
				} else {
					adapter.audioPlayer.play(data.getSoundUrl(),
							(ImageButton) ((View) v.getParent()).findViewById(R.id.ibtn_cover), false);
				}
				adapter.footMarkNewAct.prePostion = position;
			}
		}

		class UserClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			UserClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				// Posts by the current user open XxtGrowPathMySelfAct, all others
				// XxtGrowPathPersonalAct; both receive id, name and class name.
				if (data.getUserId()
						.equals(UserPrefsHelper.getUserCode(adapter.footMarkNewAct.sharedPreferences))) {
					final Intent intent = new Intent(adapter.context,
							XxtGrowPathMySelfAct.class);
					intent.putExtra("id", data.getUserId());
					intent.putExtra("name", data
							.getTruename());
					intent.putExtra("classname", adapter.footMarkNewAct.className);
					adapter.footMarkNewAct.mActivity.startActivity(intent);
				} else {
					final Intent intent = new Intent(adapter.context,
							XxtGrowPathPersonalAct.class);
					intent.putExtra("id", data.getUserId());
					intent.putExtra("name", data.getTruename());
					intent.putExtra("classname", adapter.footMarkNewAct.className);
					adapter.footMarkNewAct.mActivity.startActivity(intent);
				}
			}
		}

		class DiscussClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			DiscussClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				// Records which post's discussion area was toggled last.
				adapter.footMarkNewAct.id = data.getId();
				data.setShowDiscuss(!data.isShowDiscuss());
				// close the discussion area of every other item
				for (XxtGrowPathClass xgpc : adapter.datas) {
					if (xgpc.getId() == data.getId()) {
						continue;
					}
					xgpc.setShowDiscuss(false);
				}
				adapter.notifyDataSetChanged();
			}
		}

		class ClassAdapterZanClickListener implements View.OnClickListener {
			private final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			private final Handler handler;

			ClassAdapterZanClickListener(XxtGrowPathClassAdapter adapter,
					XxtGrowPathClass xagm, Handler handler) {
				this.adapter = adapter;
				this.data = xagm;
				this.handler = handler;
			}

			@Override
			public void onClick(View v) {
				// A post already liked gets a toast and no request; the liked state changes only
				// when message 0 arrives.
				if ("1".equals(data.getIsZan())) {
					CustomToast.toastMessage(adapter.footMarkNewAct.mAppContext, "你已经赞过了",
							false);
				} else {
					// Stored on the activity and passed to syncGet, which returns it as what.
					adapter.footMarkNewAct.requestType = 1;
					// category=6 is sent on the like and the comment request alike.
					String urlStr = "http://api.growth.example/xq/BZan"
							+ "?target="
							+ data.getId()
							+ "&category=6&school="
							+ adapter.footMarkNewAct.schoolCode
							+ "&usercode="
							+ adapter.footMarkNewAct.userCode;
					adapter.footMarkNewAct.syncGet(new ZanSyncListener(handler),
							adapter.footMarkNewAct.requestType, urlStr);
				}

			}

		}

		/**
		 * Turns any successful like response into message 0. The response body is not inspected, and
		 * errors become message 1.
		 */
		class ZanSyncListener extends OnSyncListener {
			private final Handler handler;

			ZanSyncListener(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void onSyncStart(int what) {

			}

			@Override
			public void onSyncSuccess(int what, String result) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			@Override
			public void onSyncError(int what) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}

		}

		/**
		 * Opens the emoji input dialog, then posts the text typed there as a comment on this row's item.
		 */
		class ReplyClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			private final Handler handler;

			ReplyClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data, Handler handler) {
				this.adapter = adapter;
				this.data = data;
				this.handler = handler;
			}

			@Override
			public void onClick(View v) {
				ChatUtils.showSureDialog(new OnDialogSureListener() {
					@Override
					public void onSure(String content) {
						try {
							// Marks the request as a comment. The raw text, not the encoded one,
							// goes to CommentSyncListener, so the inserted comment reads as typed.
							adapter.footMarkNewAct.requestType = 2;
							// The typed text is UTF-8 encoded because it goes into the query string.
							String wcontent = URLEncoder.encode(content, "UTF-8");
							String urlStr = "http://i.school.example/xq/BComment?" +
									"target=" + data.getId() +
									"&category=6" +
									"&school=" + adapter.footMarkNewAct.schoolCode +
									"&usercode=" + adapter.footMarkNewAct.userCode +
									"&wcontent=" + wcontent;
							adapter.footMarkNewAct.syncGet(new CommentSyncListener(handler, content), adapter.footMarkNewAct.requestType, urlStr);
						} catch (UnsupportedEncodingException e) {
							// If encoding fails, only the stack trace is printed and no request is
							// sent.
							e.printStackTrace();
						}
					}

					@Override
					public boolean cancelable() {
						// The dialog may be dismissed without sending anything.
						return true;
					}
				}, adapter.footMarkNewAct.mActivity);
			}
		}

		/**
		 * Turns any successful comment response into message 2, carrying the text sent. The response body
		 * is not inspected, and errors become message 3.
		 */
		class CommentSyncListener extends OnSyncListener {
			private final Handler handler;

			private final String text;

			CommentSyncListener(Handler handler, String text) {
				this.handler = handler;
				this.text = text;
			}

			@Override
			public void onSyncStart(int what) {

			}

			@Override
			public void onSyncSuccess(int what, String result) {
				Message msg = new Message();
				msg.what = 2;
				// The text travels in obj; message 2 in ClassAdapterHandler casts it back to
				// String.
				msg.obj = text;
				handler.sendMessage(msg);
			}

			@Override
			public void onSyncError(int what) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}

		}

		class OpenCommentClickListener implements View.OnClickListener {
			final XxtGrowPathClassAdapter adapter;

			private final XxtGrowPathClass data;

			OpenCommentClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
				this.adapter = adapter;
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				// Sends every field of the post as a string extra under these keys.
				final Intent intent = new Intent(adapter.context, XxtGrowPathCommentAct.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("name", data.getTruename());
				intent.putExtra("content", data.getContext());
				intent.putExtra("date", data.getCreateDateString());
				intent.putExtra("likeCount", data.getGoodCount());
				intent.putExtra("photoUrl", data.getPhotoUrl());
				intent.putExtra("videoPlayUrl", data.getVideoUrl());
				intent.putExtra("soundPlayUrl", data.getSoundUrl());
				intent.putExtra("isZan", data.getIsZan());
				intent.putExtra("useId", data.getUserId());
				intent.putExtra("avatar", data.getAvatar());
				adapter.footMarkNewAct.mActivity.startActivity(intent);
			}
		}

		class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
			final XxtGrowPathClassAdapter adapter;

			ExpressionPageChangeListener(XxtGrowPathClassAdapter adapter) {
				this.adapter = adapter;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				// Page 0 is left as it is; the page 1 grid is built again each time that page is
				// selected.
				switch (page) {
					case 0:
						break;
					case 1:// 表情
						final List<Map<String, Object>> listems1 = new ArrayList<Map<String, Object>>();
						// Exactly 20 cells. expressionImages1 and expressionImageNames1 each need
						// at least 20 entries, or the lookups throw.
						for (int i = 0; i < 20; i++) {
							final Map<String, Object> listem1 = new HashMap<String, Object>();
							listem1.put("image",
									adapter.footMarkNewAct.expressionImages1[i]);
							listems1.add(listem1);
						}

						final SimpleAdapter simpleAdapter = new SimpleAdapter(
								adapter.footMarkNewAct.mActivity,
								listems1,
								R.layout.view_school_toggle_chat_simple_adapter_new_face,
								new String[]{"image"},
								new int[]{R.id.ItemImage});
						// gridView2 and editText must already be set when page 1 is selected,
						// because these calls dereference them.
						adapter.footMarkNewAct.gridView2.setAdapter(simpleAdapter);
						adapter.footMarkNewAct.gridView2
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
															View arg1, int arg2, long arg3) {
										// 按下的位置对应的表情图片下标
										int k = arg2
												% adapter.footMarkNewAct.expressionImages1.length;
										// 取得相对应的表情图片
										final Bitmap bitmap = BitmapFactory
												.decodeResource(
														adapter.footMarkNewAct.mActivity.getResources(),
														adapter.footMarkNewAct.expressionImages1[k]);
										final ImageSpan imageSpan = new ImageSpan(
												adapter.footMarkNewAct.mActivity, bitmap);
										// The text stays the emoji name, so the edit box content carries
										// the name, not the image.
										final SpannableString spannableString = new SpannableString(
												adapter.footMarkNewAct.expressionImageNames1[arg2]);
										spannableString
												.setSpan(
														imageSpan,
														0,
														adapter.footMarkNewAct.expressionImageNames1[arg2]
																.length(),
														Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										// Appending keeps the earlier text and emoji in the box.
										adapter.footMarkNewAct.editText.append(spannableString);
									}

								});
						break;
				}
			}
		}
	}
}
