/*
 * Shows a class's growth-record feed as a pull-to-refresh list, pages through it from a remote
 * list endpoint, and caches the rows in a local database. initView first fills the list from rows
 * cached under the class name. processLogic and the pull listeners call syncEvents, whose result
 * flows through onLoadCommentList into the shared datas list and the adapter. The inner adapter
 * binds each row (text with face expressions, photos, video thumbnail, sound clip, likes and
 * comments) and sends like and comment requests, reporting back through a per-row Handler.
 * onResume reads two preference flags to reload the feed or drop one record, and activity fields
 * such as editText, dialog, requestType and prePostion are shared by every row and by the comment
 * dialog.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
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
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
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
 * 班级成长记录
 */
public class XxtGrowPathClassAct extends BaseActivity {

	private TextView tvTitle;
	private ImageButton ibBack;
	PullToRefreshListView listView;
	/**
	 * Rows the feed builds up from the network. Pull-down clears it, and onLoadCommentList appends
	 * each page to its end, so its tail holds the page that was added last.
	 */
	List<XxtGrowPathClass> datas;
	XxtGrowPtahClassAdapter adapter;

	/**
	 * Rows read from the database for this class name, given to the first adapter so the list has
	 * content before the network answers. After the first successful load, setDatas switches the
	 * adapter over to datas.
	 */
	private List<XxtGrowPathClass> cacheList;
	private DBHelper<XxtGrowPathClass> dbHelper;

	private ImageButton ibHeadRight;
	private ImageView ivHead;
	private TextView tvSchoolName;
	private TextView tvClassName;
	private ImageView ivBg;

	/**
	 * Page sent as p on the next list request. onLoadCommentList overwrites it with the server's
	 * CurrentPage and then adds one while it does not exceed TotalPage. For example, CurrentPage 2
	 * and TotalPage 3 give 3, and CurrentPage 3 of 3 gives 4, so the next pull-up asks for a page
	 * past the end.
	 */
	int currentPage = 1;
	private int totalPage = 1;
	/**
	 * Sent unchanged as the bcm and mmcount query parameters on every list request.
	 */
	private int bcm = 1;
	private int mmcount = 5;

	/**
	 * Request code passed to syncGet and handed back to the listener: 0 for the list, 1 set before
	 * a like, 2 before a comment. The list listener only acts on 0.
	 */
	int requestType;
	/**
	 * 1 when the current list request came from pull-up, 0 otherwise. onLoadCommentList uses it to
	 * show the load-finished toast only when a pull-up brings back an empty page, not on a first
	 * load.
	 */
	private int scrollRefresh = 0;
	/**
	 * Created in initView and released in onDestroy; row sound playback goes through audioPlayer
	 * instead.
	 */
	private MediaPlayer mediaPlayer;
	AudioPlayer audioPlayer;

	SharedPreferences sharedPreferences;
	String userCode;
	String school;
	/**
	 * Id of the row whose comment toggle was tapped last; the toggle uses it to tell that row
	 * apart from the others.
	 */
	String id;
	String trueName;
	List<String> imageList;
	private String photoUrl;
	/**
	 * Set to 1 when the comment dialog opens; the dialog's outer layout dismisses it only while
	 * this is 1.
	 */
	int isHide = 0;
	Dialog dialog;
	String content;
	/**
	 * Input box of the comment dialog, looked up again each time the dialog opens. The
	 * comment-success handler reads it later, so the text it holds at that moment becomes the
	 * local copy of the comment.
	 */
	EditText editText;
	/**
	 * Face-panel state inside the comment dialog: 0 while the face pager is hidden, 1 while it is
	 * shown.
	 */
	int index = 0;
	/**
	 * Face drawables and their tags are parallel arrays. A face at grid index i inserts tag i
	 * drawn as image i, and the arrays ending in 1 serve the second pager page.
	 */
	int[] expressionImages;
	int[] expressionImages1;
	String[] expressionImageNames;
	String[] expressionImageNames1;
	GridView gridView1;
	GridView gridView2;
	ArrayList<GridView> gridViews;
	ViewPager viewpager;
	String className;
	private String classCode;
	private String soundPlayUrl;
	String soundSeconds;
	private String videoPlayUrl;

	String[] imageArray;
	PhotoAdapter photoAdapter;

	String videoImageUrl;

	/**
	 * List position whose sound button was tapped last. The next tap compares against it to decide
	 * whether stopping playback should also start the newly tapped clip.
	 */
	int prePostion;
	DisplayImageOptions displayImageOptions;

	@Override
	protected void onResume() {
		super.onResume();

		// A GROW_PATH_RECORD value of "1" reloads the feed from page 1. The flag is then written
		// back to "0" so the reload runs once for each time it is set.
		if (getSharedPreferences().getString(ListDeal.GROW_PATH_RECORD, "0")
				.equals("1")) {
			currentPage = 1;
			datas.clear();
			processLogic();// 请求数据
			getSharedPreferences().edit()
					.putString(ListDeal.GROW_PATH_RECORD, "0").commit();
		}
		// 删除记录后从列表中移除
		if (getSharedPreferences().getString(ListDeal.GROW_PATH_DEL, "0")
				.equals("1")) {
			// Removes the first row whose id equals XxtGrowPathMySelfAct.id. The GROW_PATH_DEL
			// flag is reset only when a match is found, so with no match it stays "1" and the scan
			// repeats on the next resume.
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getId().equals(XxtGrowPathMySelfAct.id)) {
					datas.remove(i);
					adapter.notifyDataSetChanged();
					getSharedPreferences().edit()
							.putString(ListDeal.GROW_PATH_DEL, "0").commit();
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the native player and drops the reference so it is not used after the activity
		// ends.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxt_grow_path_class);

	}

	@Override
	protected void initView() {
		dbHelper = new DBHelper<XxtGrowPathClass>(this);

		// One set of image options shared by every ImageLoader call in the rows: exact scaling,
		// RGB_565 bitmaps and a disk cache.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

		mediaPlayer = new MediaPlayer();
		audioPlayer = new AudioPlayer();
		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		school = UserPrefsHelper.getSchoolCode(sharedPreferences);
		trueName = UserPrefsHelper.getTrueName(sharedPreferences);

		imageList = new ArrayList<String>();
		datas = new ArrayList<XxtGrowPathClass>();

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("成长足迹");
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibHeadRight = (ImageButton) findViewById(R.id.ib_right);
		ibHeadRight.setVisibility(View.VISIBLE);
		ibHeadRight.setImageResource(R.drawable.icon_edit);

		listView = (PullToRefreshListView) findViewById(R.id.lv_grow_path_class);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which requests the next
		// page.
		listView.setMode(Mode.BOTH);
		Intent intent = getIntent();
		className = intent.getStringExtra("classname");
		classCode = intent.getStringExtra("classcode");

		// Reads cached rows whose ClassName equals the "classname" extra, so the list opens with
		// what was stored for this class.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ClassName", className);
		cacheList = dbHelper.queryForFieldValues(XxtGrowPathClass.class, map);
		adapter = new XxtGrowPtahClassAdapter(this, cacheList);
		listView.setAdapter(adapter);
		// Built once and reused. The comment button replaces its content view every time it opens
		// the dialog.
		dialog = new Dialog(this, R.style.Dialog_Loading_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Face-expression tables used by the comment dialog's two emoji pages.
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ibHeadRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(XxtGrowPathClassAct.this,
						XxtGrowPathRecordAct.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the rows and attaches a fresh adapter over the now-empty datas. This
				// makes the list stop showing cacheList while the page-1 request runs.
				datas.clear();
				currentPage = 1;
				adapter = new XxtGrowPtahClassAdapter(XxtGrowPathClassAct.this,
						datas);
				listView.setAdapter(adapter);
				processLogic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Leaves currentPage as the last load advanced it, so this requests the following
				// page and onLoadCommentList appends it.
				scrollRefresh = 1;
				requestType = 0;
				syncEvents();
			}
		});
	}

	@Override
	protected void processLogic() {
		// A reset to 0 keeps an empty first page from showing the load-finished toast.
		scrollRefresh = 0;
		requestType = 0;
		syncEvents();
	}

	final void syncEvents() {
		// The URL is only built for request type 0; any other type leaves it empty. Each request
		// asks for 10 rows (ps=10) of page currentPage for this class and the logged-in user.
		String url = "";
		if (requestType == 0) {
			url = "http://api.growpath.example/xq/GrowingList?classcode=" + classCode
					+ "&p=" + currentPage + "&ps=10"
					+ "&bcm=" + bcm + "&mmcount=" + mmcount + "&loginuser="
					+ userCode;
		}
		// syncGet reports back through this listener with the same request code. The start
		// callback shows a progress dialog, success hides it and sends type 0 results to
		// onLoadCommentList, and error hides it and stops the list's refresh spinner.
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncSuccess(int requestType, String strResult) {
				CustomProgressDialog.hideProgressDialog();
				switch (requestType) {
				case 0:
					onLoadCommentList(strResult);
					break;
				default:
					break;
				}
			}

			@Override
			public void onSyncStart(int requestType) {
				String title = "列表获取中";
				switch (requestType) {
				case 0:
					title = "列表获取中";
					break;
				default:
					break;
				}
				CustomProgressDialog.showProgressDialog(
						XxtGrowPathClassAct.this, false, title);
			}

			@Override
			public void onSyncError(int requestType) {
				CustomProgressDialog.hideProgressDialog();
				switch (requestType) {
				case 0:
					listView.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		}, requestType, url);
	}

	final void onLoadCommentList(String response) {
		// Stops the pull spinner first so it ends even when the response is null.
		listView.onRefreshComplete();
		if (response == null) {
			CustomToast.toastMessage(mAppContext, "列表获取失败，请稍后再试", false);
		} else {
			// The JSON needs CurrentPage, TotalPage and a List array; getIntValue yields 0 when a
			// field is absent.
			JSONObject jsonObject = JSONObject.parseObject(response);
			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			if (jsonArray != null && jsonArray.size() > 0) {
				// Before a non-empty page is appended, the database rows whose Id matches any row
				// already in datas are deleted. After a pull-down datas is empty, so nothing is
				// deleted and page 1's rows are simply stored.
				for (int i = 0; i < datas.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Id", datas.get(i)
							.getId());
					dbHelper.deleteForWhere(XxtGrowPathClass.class, map);
				}
				for (Object obj : jsonArray) {
					XxtGrowPathClass xgpclass = new XxtGrowPathClass(
							(JSONObject) obj);
					datas.add(xgpclass);
				}
				// Points the adapter at datas, which also replaces the cacheList it started with.
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
			} else {
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.load_finish), false);
				}
			}
			if (currentPage <= totalPage) {
				currentPage = currentPage + 1;
			}
			// 缓存到本地数据库
			for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
				dbHelper.create(datas.get(datas.size() - jsonArray.size() + i));
			}
		}
	}

	class XxtGrowPtahClassAdapter extends BaseAdapter {
		/**
		 * Message codes for the per-row Handler in getView. Network callbacks send them so the UI
		 * changes run through that Handler.
		 */
		private final int UPDATE_ZAN_SUC = 0;
		private final int UPDATE_ZAN_FAIL = 1;
		private final int UPDATE_COMMENT_SUC = 2;
		private final int UPDATE_COMMENT_FAIL = 3;
		private final int UPDATE_COMMENT_DIALOG = 4;
		List<XxtGrowPathClass> datas;
		Context context;
		/**
		 * Shared across getView calls and overwritten on every bind. Listeners that must reach the
		 * views of their own row use the rowHolder copy captured at bind time.
		 */
		ViewHolder holder = null;

		/**
		 * The list is either cacheList or the activity's datas, depending on which one the adapter
		 * was built with.
		 */
		public XxtGrowPtahClassAdapter(Context context, List datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the row object.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Replaces the backing list without refreshing the view; the caller must call
		 * notifyDataSetChanged.
		 */
		public void setDatas(List<XxtGrowPathClass> datas) {
			this.datas = datas;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_xxt_grow_path_class, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.iv_xxt_xgp_head);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_xxt_xgp_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_xxt_group_dynamic_content);
				holder.pics = (ImageView) convertView
						.findViewById(R.id.ny_xxt_xgp_pics);
				holder.photoCustomGridView = (CustomGridView) convertView
						.findViewById(R.id.rl_dynamic_item_grid);
				holder.likeCount = (TextView) convertView
						.findViewById(R.id.tv_xxt_xgp_likeCount);
				holder.ivLike = (ImageView) convertView
						.findViewById(R.id.iv_xxt_land_updata_like);
				holder.likeCountLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_like);
				holder.video = (ImageView) convertView
						.findViewById(R.id.ny_xxt_xgp_video);
				holder.videoRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.ny_xxt_xgp_RelativeLayout_video);
				holder.soundRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_play_sound);
				holder.soundCover = (ImageButton) convertView
						.findViewById(R.id.btn_Sound);
				holder.soundSeconds = (TextView) convertView
						.findViewById(R.id.tv_sound_duration);
				holder.date = (TextView) convertView
						.findViewById(R.id.tv_xxt_xgp_date);
				holder.discuss = (ImageView) convertView
						.findViewById(R.id.iv_xxt_xgp_discuss);
				holder.like = (TextView) convertView
						.findViewById(R.id.tv_xxt_land_updata_like);
				holder.likeLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ly_land_updata_like);
				holder.chatLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ly_land_updata_discus);
				holder.discussLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_discuss);
				holder.discussListLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_xxt_member_list);
				holder.moreLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_xxt_grow_path_record_more);
				holder.itemRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				holder.topRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_xxt_grow_path_top);
				holder.topHead = (ImageView) convertView
						.findViewById(R.id.iv_grow_path_top);
				holder.schoolName = (TextView) convertView
						.findViewById(R.id.tv_xxt_grow_path_school_name);
				holder.className = (TextView) convertView
						.findViewById(R.id.tv_xxt_grow_path_child_name_class);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final XxtGrowPathClass xgpc = datas.get(position);
			final ViewHolder rowHolder = holder;
			// Created in getView, so it handles messages on the UI thread even though it is fed
			// from network callbacks.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int count = 0;
					switch (msg.what) {
					// Raises the row's like count parsed as an integer, for example "4" becomes
					// "5" and "0" becomes "1". It also marks isZan "1" so the button reads "已赞"
					// after the redraw.
					case UPDATE_ZAN_SUC:
						CustomToast.toastMessage(mAppContext, "赞成功", false);
						count = Integer.valueOf(xgpc.getGoodCount());
						if (count == 0) {
							xgpc.setGoodCount("1");
						} else {
							count++;
							xgpc.setGoodCount(count + "");
						}
						xgpc.setIsZan("1");
						notifyDataSetChanged();
						break;
					case UPDATE_ZAN_FAIL:
						CustomToast.toastMessage(mAppContext, "服务器繁忙,请稍后再试",
								false);
						break;
					// Adds a local comment at index 0, so it is shown first without a refetch. The
					// comment uses the user's trueName and the trimmed dialog text run through
					// ExpressionSpanner.
					case UPDATE_COMMENT_SUC:
						CustomToast.toastMessage(mAppContext, "评论成功", false);
						XxtGrowPathCommentData data = new XxtGrowPathCommentData();
						List<XxtGrowPathCommentData> discussList = xgpc
								.getCommentList();
						data.setTrueName(trueName);
						data.setContext(ExpressionSpanner.toFaceExpressionText(
								XxtGrowPathClassAct.this,
								editText.getText().toString().trim(), false)
								.toString());
						discussList.add(0, data);
						notifyDataSetChanged();
						break;
					case UPDATE_COMMENT_FAIL:
						CustomToast.toastMessage(mAppContext, "评论失败,请稍后再试",
								false);
						break;
					case UPDATE_COMMENT_DIALOG:
						if (xgpc.isShowDiscuss()) {
							holder.discussLinearLayout.setVisibility(View.VISIBLE);
						} else {
							holder.discussLinearLayout.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				}
			};

			// Row 0 also shows a header with the logged-in user's avatar, school and class. When
			// no avatar URL is stored, a drawable chosen from the user type is used. All other
			// rows hide the header.
			if (position == 0) {
				holder.topRelativeLayout.setVisibility(View.VISIBLE);
				if (StringUtil.isEmpty(UserPrefsHelper
						.getAvatar(sharedPreferences))) {
					holder.topHead.setBackgroundResource(Account
							.getUserAvatarByRole(UserPrefsHelper
									.getUserType(sharedPreferences)));
				} else {
					ImageLoader.getInstance().displayImage(
							UserPrefsHelper.getAvatar(sharedPreferences),
							holder.topHead, displayImageOptions);
				}

				holder.schoolName.setText(school);
				holder.className.setText(trueName + "  " + className);
			} else {
				holder.topRelativeLayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(xgpc.getAvatar())) {
					ImageLoader.getInstance().displayImage(xgpc.getAvatar(),
							holder.head, displayImageOptions);
				} else {

					// The role for the fallback avatar is the first character of userId parsed as
					// a number, for example "2..." gives role 2. This expects userId to start with
					// a digit.
					int role = Integer
							.parseInt(xgpc.getUserId().substring(0, 1));
					holder.head.setBackgroundResource(Account
							.getUserAvatarByRole(role));
				}
			}
			// The header avatar opens the user's own record screen, passing only the class name.
			holder.topHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(XxtGrowPathClassAct.this,
							XxtGrowPathMySelfAct.class);
					intent.putExtra("classname", className);
					startActivity(intent);
				}
			});
			// Binds the row author's avatar for every position, row 0 included, with a role
			// drawable as the fallback image.
			if (!StringUtil.isEmpty(xgpc.getAvatar())) {
				ImageLoader.getInstance().displayImage(xgpc.getAvatar(),
						holder.head, displayImageOptions);
			} else {
				int role = Integer
						.parseInt(xgpc.getUserId().substring(0, 1));
				holder.head.setImageResource(Account
						.getUserAvatarByRole(role));
			}
			holder.name.setText(xgpc.getTruename());
			holder.content.setText(ExpressionSpanner.toFaceExpressionText(
					XxtGrowPathClassAct.this, xgpc.getContext(), false));
			holder.date.setText(xgpc.getCreateDateString());

			/**
			 * 评论列表
			 */

			if (xgpc.getCommentList().size() == 0) {
				holder.discussListLinearLayout.setVisibility(View.GONE);
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				// The "more" link appears once a row has five or more comments, for example 4
				// comments hide it and 5 show it. Every comment is rendered either way.
				if (xgpc.getCommentList().size() < 5) {
					holder.moreLinearLayout.setVisibility(View.GONE);
				} else {
					holder.moreLinearLayout.setVisibility(View.VISIBLE);
				}
				// Clears comment views that a recycled row view may still hold from the row it
				// showed before.
				holder.discussListLinearLayout.removeAllViews();
				holder.discussListLinearLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < xgpc.getCommentList().size(); i++) {
					View v = LayoutInflater.from(XxtGrowPathClassAct.this)
							.inflate(R.layout.item_xxt_grow_path_commet, null);
					TextView nameTextView = (TextView) v
							.findViewById(R.id.tv_xxt_xgp_name);
					TextView commentTextView = (TextView) v
							.findViewById(R.id.tv_xxt_group_dynamic_content);
					nameTextView.setText(xgpc.getCommentList().get(i)
							.getTrueName()
							+ ":");
					commentTextView.setText(ExpressionSpanner
							.toFaceExpressionText(XxtGrowPathClassAct.this,
									xgpc.getCommentList().get(i).getContext(),
									false));
					holder.discussListLinearLayout.addView(v);
				}
			}
			/**
			 * 照片
			 */
			if (StringUtil.isEmpty(xgpc.getPhotoUrl())) {
				holder.photoCustomGridView.setVisibility(View.GONE);
				holder.pics.setVisibility(View.GONE);
			} else {
				// A photo value containing "|" is a list shown in a grid, for example
				// "a.jpg|b.jpg" gives two cells. A value without "|" is a single image shown in
				// one ImageView.
				imageList.clear();
				if (xgpc.getPhotoUrl().indexOf("|") != -1) {
					imageList.clear();
					holder.pics.setVisibility(View.GONE);
					holder.photoCustomGridView.setVisibility(View.VISIBLE);
					imageArray = xgpc.getPhotoUrl().split("\\|");
					for (int i = 0; i < imageArray.length; i++) {
						imageList.add(imageArray[i]);
					}
					// imageList is an activity field reused by every bind. Copying it fixes the
					// URLs this row's click sends to ImageShowActivity.
					final ArrayList<String> rowImageList = new ArrayList<String>(imageList);
					photoAdapter = new PhotoAdapter(XxtGrowPathClassAct.this,
							imageArray);
					holder.photoCustomGridView.setAdapter(photoAdapter);
					holder.photoCustomGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent imageIntent = new Intent(
											XxtGrowPathClassAct.this,
											ImageShowActivity.class);
									imageIntent
											.putStringArrayListExtra(
													"imagetupianquanbu",
													rowImageList);
									startActivity(imageIntent);
								}
							});
				} else {
					holder.pics.setVisibility(View.VISIBLE);
					holder.photoCustomGridView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(
							xgpc.getPhotoUrl(), holder.pics,
							displayImageOptions);
					holder.pics.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(XxtGrowPathClassAct.this,
									ImageShowActivity.class);
							intent.putExtra("photoUrl", xgpc.getPhotoUrl());
							startActivity(intent);
						}
					});
				}
			}
			/**
			 * 视频
			 */
			if (!StringUtil.isEmpty(xgpc.getVideoUrl())) {
				holder.videoRelativeLayout.setVisibility(View.VISIBLE);
				// The thumbnail URL is the video URL with ".mp4" replaced by ".jpg", for example
				// "v1.mp4" becomes "v1.jpg".
				videoImageUrl = xgpc.getVideoUrl().replace(".mp4", ".jpg");
				ImageLoader.getInstance().displayImage(videoImageUrl,
						holder.video, displayImageOptions);
				holder.videoRelativeLayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Tools.playVideo(context, xgpc.getVideoUrl());
							}
						});
			} else {
				holder.videoRelativeLayout.setVisibility(View.GONE);
			}
			/**
			 * 音频
			 */
			if (StringUtil.isEmpty(xgpc.getSoundUrl())) {
				holder.soundRelativeLayout.setVisibility(View.GONE);
			} else {
				// A sound URL containing "_" carries its duration between the last "_" and the
				// last ".". For example, "rec_12.amr" shows "12″". Such a URL also needs a "."
				// after the last "_" for substring to work.
				if (!xgpc.getSoundUrl().equals("")
						&& xgpc.getSoundUrl().indexOf("_") != -1) {
					holder.soundRelativeLayout.setVisibility(View.VISIBLE);
					soundSeconds = xgpc.getSoundUrl().substring(
							xgpc.getSoundUrl().lastIndexOf("_") + 1,
							xgpc.getSoundUrl().lastIndexOf("."))
							+ "″";
					holder.soundSeconds.setText(soundSeconds);
					holder.soundCover.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// If anything is playing, it is stopped, and the clip starts again
							// only when a different position was tapped. Tapping row 3 while row 3
							// plays just stops it; tapping row 5 while row 3 plays switches to row
							// 5.
							if (audioPlayer.isPlaying()) {
								audioPlayer.stop(true);
								if (prePostion != position) {
									audioPlayer.play(xgpc.getSoundUrl(),
											rowHolder.soundCover, false);
								}
							} else {
								audioPlayer.play(xgpc.getSoundUrl(),
										rowHolder.soundCover, false);
							}
							prePostion = position;
						}
					});
				}
				// Sound URLs without "_" get no duration text, and the click listener goes on the
				// whole sound layout instead of the button.
				if (!xgpc.getSoundUrl().equals("")
						&& xgpc.getSoundUrl().indexOf("_") == -1) {
					holder.soundRelativeLayout.setVisibility(View.VISIBLE);
					holder.soundRelativeLayout
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									if (audioPlayer.isPlaying()) {
										audioPlayer.stop(true);
										if (prePostion != position) {
											audioPlayer.play(xgpc.getSoundUrl(),
													rowHolder.soundCover, false);
										}
									} else {
										audioPlayer.play(xgpc.getSoundUrl(),
												rowHolder.soundCover, false);
									}
									prePostion = position;
								}
							});
				}
			}
			/**
			 * 赞
			 */
			if (!xgpc.getGoodCount().equals("0")) {
				holder.likeCount.setText("共有" + xgpc.getGoodCount() + "人觉得很赞");
			} else {
				holder.likeCount.setText("还没有人赞过他");
			}
			// The comment panel's visibility follows the row's showDiscuss flag, which the discuss
			// button toggles.
			if (xgpc.isShowDiscuss()) {
				holder.discussLinearLayout.setVisibility(View.VISIBLE);
			} else {
				holder.discussLinearLayout.setVisibility(View.GONE);
			}
			holder.head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping an avatar opens the user's own record screen when the row's userId
					// equals the logged-in user code, and the personal screen otherwise. Both get
					// id, name and classname.
					if(xgpc.getUserId().equals(UserPrefsHelper.getUserCode(sharedPreferences))){
						Intent intent = new Intent(context,
								XxtGrowPathMySelfAct.class);
						intent.putExtra("id", xgpc.getUserId());
						intent.putExtra("name", xgpc.getTruename());
						intent.putExtra("classname", className);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,
								XxtGrowPathPersonalAct.class);
						intent.putExtra("id", xgpc.getUserId());
						intent.putExtra("name", xgpc.getTruename());
						intent.putExtra("classname", className);
						startActivity(intent);
					}
					
				}
			});
			holder.discuss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					id = xgpc.getId();
					// Flips this row's panel, then hides the panel on every row whose getId() is
					// not the same reference as id (the comparison uses !=). The redraw applies
					// all the flags.
					xgpc.setShowDiscuss(!xgpc.isShowDiscuss());
					for (XxtGrowPathClass xxtGrowPathClass : datas) {
						if (xxtGrowPathClass.getId() != id) {
							xxtGrowPathClass.setShowDiscuss(false);
						}
					}
					notifyDataSetChanged();
				}
			});

			if (xgpc.getIsZan() != null && xgpc.getIsZan().equals("1")) {
				holder.like.setText("已赞");
			} else {
				holder.like.setText("赞");
			}

			holder.likeLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// A second like is refused locally when isZan is already "1", so no request is
					// sent.
					if ("1".equals(xgpc.getIsZan())) {
						CustomToast.toastMessage(mAppContext, "你已经赞过了", false);
					} else {
						// Sends a BZan request for this row's id with category 6. Success or
						// failure is posted to this row's Handler.
						requestType = 1;
						String action = "BZan";
						String url = "http://api.growpath.example/xq/" + action
								+ "?target=" + xgpc.getId() + "&category=6" + "&school="
								+ school + "&usercode=" + userCode;

						syncGet(new OnSyncListener() {

							@Override
							public void onSyncStart(int requestType) {
							}

							@Override
							public void onSyncError(int requestType) {
								handler.sendEmptyMessage(UPDATE_ZAN_FAIL);
							}

							@Override
							public void onSyncSuccess(int requestType,
									String strResult) {
								Message message = new Message();
								message.what = UPDATE_ZAN_SUC;
								handler.sendMessage(message);
							}
						}, requestType, url);
					}
				}
			});

			holder.chatLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// Sets up the shared dialog afresh on every open: its layout, the face pager,
					// and listeners bound to this row's xgpc.
					isHide = 1;
					dialog.setContentView(R.layout.layout_chat_detail);
					TextView sendTextView = (TextView) dialog
							.findViewById(R.id.btn_send);
					LinearLayout chatFaceLinearLayout = (LinearLayout) dialog
							.findViewById(R.id.chat_face_container);
					LinearLayout chatFaceLinearLayout1 = (LinearLayout) dialog
							.findViewById(R.id.chat_face_container1);
					editText = (EditText) dialog.findViewById(R.id.et_sendmessage);
					LinearLayout linearLayout = (LinearLayout) dialog
							.findViewById(R.id.ly_layout_comment);
					// The face container is sized to the screen width and 80 pixels high.
					int width = getWindowManager().getDefaultDisplay()
							.getWidth();
					android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
							width, 80);
					chatFaceLinearLayout.setLayoutParams(layoutParams);
					editText.setFocusable(true);
					// The keyboard is toggled after a 500 ms delay, which gives the dialog time to
					// appear before the input method is asked for.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) editText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}

					}, 500);

					linearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (isHide == 1) {
								dialog.dismiss();
							}
						}
					});

					sendTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// Sends only non-empty text. It is URL-encoded as UTF-8 so spaces and
							// non-ASCII characters survive the query string; for example, a space
							// becomes "+".
							if (editText.getText() != null
									&& !StringUtil.isEmpty(editText.getText()
											.toString())) {
								try {
									requestType = 2;
									content = URLEncoder.encode(editText
											.getText().toString(), "UTF-8");
									String action = "BComment";
									String url = "http://api.growpath.example/xq/"
											+ action + "?target=" + xgpc.getId()
											+ "&category=6" + "&school="
											+ school + "&usercode=" + userCode
											+ "&wcontent=" + content;

									syncGet(new OnSyncListener() {

										@Override
										public void onSyncStart(
												int requestType) {
										}

										@Override
										public void onSyncError(
												int requestType) {
											handler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
										}

										@Override
										public void onSyncSuccess(
												int requestType, String strResult) {
											Message message = new Message();
											message.what = UPDATE_COMMENT_SUC;
											handler.sendMessage(message);
										}
									}, requestType, url);
									// The dialog closes as soon as the request is issued, before
									// the result arrives. editText keeps its text, and the success
									// message then copies it into the row.
									notifyDataSetChanged();
									dialog.dismiss();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

							} else {
								Toast.makeText(XxtGrowPathClassAct.this, "请先输入内容",
										Toast.LENGTH_SHORT).show();

							}
						}
					});

					viewpager = (ViewPager) dialog
							.findViewById(R.id.viewpager);
					LayoutInflater layoutInflater = LayoutInflater
							.from(XxtGrowPathClassAct.this);
					gridViews = new ArrayList<GridView>();
					gridView1 = (GridView) layoutInflater.inflate(
							R.layout.emotion_gridview1, null);
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

					// The first emoji page shows the first 24 face drawables, so faceResIds must
					// hold at least 24 entries.
					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages[i]);
						data.add(map);
					}

					SimpleAdapter simpleAdapter = new SimpleAdapter(
							XxtGrowPathClassAct.this, data, R.layout.emotion_item,
							new String[] { "image" },
							new int[] { R.id.emotion_item_img });
					gridView1.setAdapter(simpleAdapter);
					gridView1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View v, int arg2, long arg3) {
									// Inserts the face tag with an ImageSpan over its full length.
									// The box shows the picture while its text keeps the tag that
									// is later sent and encoded.
									Bitmap bitmap = null;
									bitmap = BitmapFactory.decodeResource(
											getResources(),
											expressionImages[arg2
													% expressionImages.length]);
									ImageSpan imageSpan = new ImageSpan(
											XxtGrowPathClassAct.this, bitmap);
									SpannableString spannableString = new SpannableString(
											expressionImageNames[arg2]);
									spannableString.setSpan(
											imageSpan,
											0,
											expressionImageNames[arg2].length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									editText.append(spannableString);
								}
							});
					gridViews.add(gridView1);
					gridView2 = (GridView) layoutInflater.inflate(
							R.layout.emotion_gridview2, null);
					gridViews.add(gridView2);
					// The pager shows the two emoji grids. It adds a grid when a page is created
					// and removes it when the page is destroyed.
					viewpager.setAdapter(new PagerAdapter() {
						public boolean isViewFromObject(View arg0, Object arg1) {
							return arg0 == arg1;
						}

						public int getCount() {
							return gridViews.size();
						}

						public void destroyItem(View container, int position,
								Object object) {
							((ViewPager) container)
									.removeView(gridViews.get(position));
						}

						public Object instantiateItem(View container, int position) {
							((ViewPager) container).addView(gridViews
									.get(position));
							return gridViews.get(position);
						}

						public void finishUpdate(View arg0) {
						}

						public void restoreState(Parcelable arg0, ClassLoader arg1) {
						}

						public Parcelable saveState() {
							return null;
						}

						public void startUpdate(View arg0) {
						}
					});

					// The second grid stays empty until its page is selected; the listener fills
					// it then.
					viewpager
							.setOnPageChangeListener(new ExpressionPageChangeListener());

					chatFaceLinearLayout1
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									// Each tap flips between showing the face pager with the
									// keyboard toggled at once, and hiding it with the keyboard
									// toggled after 500 ms. index records which of the two states
									// is current.
									if (index == 0) {
										viewpager.setVisibility(View.VISIBLE);
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager
												.toggleSoftInput(
														0,
														InputMethodManager.HIDE_NOT_ALWAYS);
										index = 1;
									} else {
										viewpager.setVisibility(View.GONE);
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												InputMethodManager inputManager = (InputMethodManager) editText
														.getContext()
														.getSystemService(
																Context.INPUT_METHOD_SERVICE);
												inputManager
														.toggleSoftInput(
																0,
																InputMethodManager.HIDE_NOT_ALWAYS);
											}

										}, 500);
										index = 0;
									}

								}
							});
					// Shown only after every view and listener in the dialog is in place.
					dialog.show();

				}
			});

			holder.moreLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the full comment screen and passes every field of the row as extras,
					// so that screen can show the record again.
					Intent intent = new Intent(context,
							XxtGrowPathCommentAct.class);
					intent.putExtra("id", xgpc.getId());
					intent.putExtra("name", xgpc.getTruename());
					intent.putExtra("content", xgpc.getContext());
					intent.putExtra("date", xgpc.getCreateDateString());
					intent.putExtra("likeCount", xgpc.getGoodCount());
					intent.putExtra("photoUrl", xgpc.getPhotoUrl());
					intent.putExtra("videoPlayUrl", xgpc.getVideoUrl());
					intent.putExtra("soundPlayUrl", xgpc.getSoundUrl());
					intent.putExtra("isZan", xgpc.getIsZan());
					intent.putExtra("useId", xgpc.getUserId());
					intent.putExtra("avatar", xgpc.getAvatar());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * One per inflated row view, stored as its tag so getView skips the findViewById calls
		 * when a view is recycled.
		 */
		class ViewHolder {
			ImageView head;
			TextView name;
			TextView content;
			ImageView pics;
			CustomGridView photoCustomGridView;
			ImageView video;
			RelativeLayout videoRelativeLayout;
			TextView date;
			TextView likeCount;
			RelativeLayout itemRelativeLayout;

			ImageView discuss;
			TextView like;
			ImageView ivLike;
			LinearLayout likeLinearLayout;
			LinearLayout chatLinearLayout;
			LinearLayout likeCountLinearLayout;
			LinearLayout discussLinearLayout;
			LinearLayout discussListLinearLayout;
			LinearLayout moreLinearLayout;

			// 语音控件
			RelativeLayout soundRelativeLayout;
			ImageButton soundCover;
			TextView soundSeconds;
			ImageView topHead;
			RelativeLayout topRelativeLayout;
			TextView schoolName;
			TextView className;
		}

		// 第二页表情在切换到该页时才加载
		class ExpressionPageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/**
			 * Selecting page 1 builds an adapter over the first 20 high face drawables and sets it
			 * on the second grid, replacing the previous one each time. Page 0 was filled when the
			 * dialog opened.
			 */
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 1:
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 20; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages1[i]);
						data.add(map);
					}

					SimpleAdapter simpleAdapter = new SimpleAdapter(
							XxtGrowPathClassAct.this, data, R.layout.emotion_item,
							new String[] { "image" },
							new int[] { R.id.emotion_item_img });
					gridView2.setAdapter(simpleAdapter);
					gridView2
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Bitmap bitmap = null;
									// The drawable index wraps with modulo, while the tag array is
									// read at the raw position, so both arrays must line up up to
									// the grid's size.
									bitmap = BitmapFactory.decodeResource(
											getResources(),
											expressionImages1[position
													% expressionImages1.length]);
									ImageSpan imageSpan = new ImageSpan(
											XxtGrowPathClassAct.this, bitmap);
									SpannableString spannableString = new SpannableString(
											expressionImageNames1[position]);
									spannableString
											.setSpan(
													imageSpan,
													0,
													expressionImageNames1[position]
															.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									editText.append(spannableString);
								}
							});
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Plays the given path, first stopping anything that is playing. A null or empty path is
	 * ignored.
	 */
	public void playSound(final Context context, String path) {
		if (!StringUtil.isEmpty(path)) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
				audioPlayer.play(path);
			} else {
				audioPlayer.play(path);
			}
		}
	}

}
