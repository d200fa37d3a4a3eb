/*
 * Shows one person's growth-path feed as a pull-to-refresh list, where each post can carry text
 * with face emoticons, photos, a video, a sound clip, a like count and comments. Pages come from a
 * list endpoint through syncGet and land in onLoadList, which refreshes the local DBHelper cache
 * and the adapter; cached rows for the class are shown until the first page arrives. The shared
 * requestType field chooses which URL is built and is passed as the sync type, so the callbacks
 * branch on the same number. Like and comment taps in each row send their own requests, and their
 * results go to a Handler made for that row, which updates the model and redraws the list.
 * currentPage and totalPage are shared by the pull handlers and onLoadList to page forward.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.OnPlayListner;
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
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathPersonal;
import com.elbevik.app.xxt.util.ChatUtils;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XxtGrowPathPersonalAct extends BaseActivity {
	private String classCode;
	private String content;

	private ImageButton ibBack;
	private ImageView ivHead;
	private ViewPager viewpager;
	private TextView tvSchoolName;
	private TextView tvClassName;
	private ImageView ivBg;
	PullToRefreshListView listView;
	List<XxtGrowPathPersonal> datas;

	SharedPreferences sharedPreferences;

	EditText editText;

	private int[] expressionImages;
	String[] expressionImageNames;

	int[] expressionImages1;
	String[] expressionImageNames1;

	private GridView gridView1;
	GridView gridView2;
	private Dialog dialog;

	private ArrayList<GridView> gridViews;
	private List<String> discussLists;

	private MediaPlayer mediaPlayer;

	XxtGrowPtahPersonalAdapter adapter;

	String userCode;
	String schoolCode;

	String className;
	String schoolName;
	String trueName;
	String id;
	String postId;

	PhotoAdapter photoAdapter;
	List<String> imageList;
	String[] imageArray;

	int requestType;
	int prePostion;

	private String photoUrl;
	private String videoPlayUrl;
	String videoImageUrl;
	private String soundPlayUrl;

	String soundSeconds;
	AudioPlayer audioPlayer;
	private TextView tvTitle;

	/**
	 * After each load this holds the next page to request. onLoadList stores the server's
	 * CurrentPage and then adds one while it is not past TotalPage.
	 */
	int currentPage = 1;
	int totalPage = 1;
	/**
	 * bcm and mmcount are sent unchanged as the bcm and mmcount query parameters of every list
	 * request.
	 */
	private int bcm = 1;
	private int mmcount = 5;
	private int scrollRefresh = 0;
	private int isHide = 0;
	private DBHelper<XxtGrowPathPersonal> dbHelper;
	private String personalName;
	private int index = 0;
	DisplayImageOptions displayImageOptions;

	/**
	 * Rows read from the database for the class name given in the intent. The adapter starts on
	 * this list so cached posts appear before the network answers.
	 */
	private List<XxtGrowPathPersonal> cacheList = new ArrayList<XxtGrowPathPersonal>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_growpath_personal_listview);
	}

	@Override
	protected void initView() {
		// The user code and school code go into every request URL, and the true name and school
		// name fill the header row and locally added comments.
		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
		trueName = UserPrefsHelper.getTrueName(sharedPreferences);
		schoolName = UserPrefsHelper.getSchoolName(sharedPreferences);
		imageList = new ArrayList<String>();
		datas = new ArrayList<XxtGrowPathPersonal>();
		dbHelper = new DBHelper<XxtGrowPathPersonal>(this);

		// Photos are scaled exactly to the view and decoded as RGB_565, which uses two bytes per
		// pixel instead of four, and are cached on disk.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

		audioPlayer = new AudioPlayer();

		mediaPlayer = new MediaPlayer();

		discussLists = new ArrayList<String>();

		Intent intent = getIntent();
		personalName = intent.getStringExtra("name");
		// Only a non-empty classname extra loads cached rows, matched on the ClassName column;
		// otherwise className becomes "" and the list starts empty.
		if (!StringUtil.isEmpty(intent.getStringExtra("classname"))) {
			className = intent.getStringExtra("classname");
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("ClassName", className);
			List<XxtGrowPathPersonal> cacheData = dbHelper
					.queryForFieldValues(XxtGrowPathPersonal.class, fieldValues);
			if (cacheData != null && cacheData.size() > 0) {
				cacheList.addAll(cacheData);
			}
		} else
			className = "";

		id = intent.getStringExtra("id");

		tvTitle = (TextView) findViewById(R.id.tv_title);
		// With no name extra the title is only the fixed suffix.
		if (personalName != null && !StringUtil.isEmpty(personalName))
			tvTitle.setText(personalName + "的成长足迹");
		else
			tvTitle.setText("的成长足迹");
		ibBack = (ImageButton) findViewById(R.id.ibBack);

		listView = (PullToRefreshListView) findViewById(R.id.grow_path_lv);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		listView.setMode(Mode.BOTH);

		// This adapter is bound to cacheList; the first successful load swaps its list for datas
		// through setDatas.
		adapter = new XxtGrowPtahPersonalAdapter(this, cacheList);
		listView.setAdapter(adapter);

		dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reload empties datas, resets to page 1 and binds a fresh adapter over the
				// emptied list, so old rows disappear before the request runs.
				datas.clear();
				currentPage = 1;
				adapter = new XxtGrowPtahPersonalAdapter(XxtGrowPathPersonalAct.this,
						datas);
				listView.setAdapter(adapter);
				processLogic();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Since currentPage already points one past the last loaded page, currentPage - 1
				// is the last page shown. For example, after page 3 of 3 currentPage is 4 and 3 >=
				// 3, so no request is made.
				if (currentPage - 1 >= totalPage) {
					CustomToast
							.toastMessage(mAppContext, getString(R.string.str_nomoredata), false);
					// Message 4 lets mHandler end the pull-up indicator.
					mHandler.sendEmptyMessage(4);
				} else {
					requestType = 0;
					syncEvents();
				}
			}

		});
	}

	@Override
	protected void processLogic() {
		// Type 0 is the list request, so the first load and every pull-down fetch currentPage of
		// the feed.
		requestType = 0;
		syncEvents();
	}

	/**
	 * Builds the URL for the current requestType: 0 lists ten posts of page currentPage, 1 likes
	 * postId, and 2 comments on postId with the content field. Any other value leaves the URL
	 * empty. requestType is passed to syncGet as the type, and the callbacks below receive it
	 * back.
	 */
	final void syncEvents() {
		String url = "";
		if (requestType == 0) {
			url = "http://api.school.example/xq/GrowingList"
					+ "?usercode=" + id + "&p=" + currentPage + "&ps=10&bcm="
					+ bcm + "&mmcount=" + mmcount + "&loginuser=" + userCode;
		} else if (requestType == 1) {
			url = "http://api.school.example/xq/BZan"
					+ "?target=" + postId + "&category=6&school=" + schoolCode
					+ "&usercode=" + userCode;
		} else if (requestType == 2) {
			url = "http://api.school.example/xq/BComment"
					+ "?target=" + postId + "&category=6&school=" + schoolCode
					+ "&usercode=" + userCode + "&wcontent=" + content;
		}

		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int type) {
				// The blocking progress dialog is only shown for list loads.
				if (type == 0) {
					CustomProgressDialog.showProgressDialog(
							XxtGrowPathPersonalAct.this, false, "列表获取中");
				}
			}

			@Override
			public void onSyncSuccess(int type, String result) {
				CustomProgressDialog.hideProgressDialog();
				if (type == 0) {
					onLoadList(result);
				} else if (type == 1) {
					CustomToast.toastMessage(mAppContext, "赞成功", false);
				} else if (type == 2) {
					CustomToast.toastMessage(mAppContext, "评论成功", false);
				}
			}

			@Override
			public void onSyncError(int type) {
				CustomProgressDialog.hideProgressDialog();
				// Only a failed list load needs the pull indicator stopped. isShowErrorMsg
				// returning false keeps errors silent.
				if (type == 0) {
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
	 * Parses the page JSON. CurrentPage and TotalPage update paging, and List holds the posts. A
	 * null result only stops the indicator and shows a toast.
	 */
	final void onLoadList(String result) {
		listView.onRefreshComplete();
		CustomProgressDialog.hideProgressDialog();
		if (result == null) {
			CustomToast.toastMessage(mAppContext, getString(R.string.str_nomore), false);
		} else {
			JSONObject jsonObject = JSONObject.parseObject(result);
			String value = jsonObject.getString("Value");
			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");
			JSONArray array = jsonObject.getJSONArray("List");
			if (array != null && array.size() > 0) {
				// Drop the cached copies of the items already shown
				for (int i = 0; i < datas.size(); i++) {
					Map<String, Object> fieldValues = new HashMap<String, Object>();
					fieldValues.put("Id", datas.get(i).getId());
					dbHelper.deleteForWhere(XxtGrowPathPersonal.class,
							fieldValues);
				}

				// Each incoming post also has any cached row with the same Id deleted, so the
				// create calls below do not leave two rows for one Id.
				for (Object object : array) {
					XxtGrowPathPersonal person = new XxtGrowPathPersonal(
							(JSONObject) object);
					Map<String, Object> idValues = new HashMap<String, Object>();
					idValues.put("Id", person.getId());
					dbHelper.deleteForWhere(XxtGrowPathPersonal.class, idValues);
					datas.add(person);
				}

				// Points the adapter at datas. On the first load this replaces cacheList, so
				// cached rows are no longer shown.
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
			} else {
				if (scrollRefresh > 0) {
					CustomToast
							.toastMessage(mAppContext, getString(R.string.str_nomoredatas), false);
				}
			}

			// For example, CurrentPage 2 and TotalPage 3 leave currentPage at 3. CurrentPage 3 of
			// 3 gives 4, which the pull-up check then reports as no more data.
			if (currentPage <= totalPage) {
				currentPage++;
			}
			// The new posts are the last array.size() entries of datas, in order. For example,
			// with 15 entries after adding 5, i = 0 stores index 10 and i = 4 stores index 14.
			for (int i = 0; array != null && i < array.size(); i++) {
				dbHelper.create(datas.get(datas.size() - array.size() + i));
			}
		}
	}

	/**
	 * Created on the activity's main thread, so message 4 ends the pull indicator there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Renders one row per post and keeps the message codes its per-row handlers use for like and
	 * comment results.
	 */
	class XxtGrowPtahPersonalAdapter extends BaseAdapter {
		Context context;
		List<XxtGrowPathPersonal> datas;
		/**
		 * This is reassigned on every getView call, so listeners that run later use the final
		 * rowHolder copy instead.
		 */
		ViewHolder holder = null;

		private final int UPDATE_ZAN_SUC = 0;
		private final int UPDATE_ZAN_FAIL = 1;
		private final int UPDATE_COMMENT_SUC = 2;
		private final int UPDATE_COMMENT_FAIL = 3;

		public XxtGrowPtahPersonalAdapter(Context context,
				List<XxtGrowPathPersonal> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the position itself, not the post.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setDatas(List<XxtGrowPathPersonal> datas) {
			this.datas = datas;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A new row is inflated and its views are looked up once, then stored as the tag.
			// Recycled rows reuse that holder, so everything below must reset each view for the
			// current post.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.xxt_growpath_personal_item_layout, null);
				holder.recordDate = (TextView) convertView
						.findViewById(R.id.tvRecordDate);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.pics = (ImageView) convertView.findViewById(R.id.pics);
				holder.photoCustomGridView = (CustomGridView) convertView
						.findViewById(R.id.photos);
				holder.likeCount = (TextView) convertView
						.findViewById(R.id.like_count);
				holder.likeCountLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.like_count_layout);
				holder.video = (ImageView) convertView.findViewById(R.id.video);
				holder.videoRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.video_layout);
				holder.soundCover = (ImageButton) convertView
						.findViewById(R.id.sound_controller);
				holder.soundSeconds = (TextView) convertView
						.findViewById(R.id.sound_seconds);
				holder.date = (TextView) convertView
						.findViewById(R.id.discuss_date);
				holder.discuss = (ImageView) convertView
						.findViewById(R.id.discuss);
				holder.like = (TextView) convertView
						.findViewById(R.id.tvLikeName);
				holder.likeLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.likeLinearLayout);
				holder.chatLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.chatLinearLayout);
				holder.discussLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.discuss_layout);

				holder.discussListLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.discuss_list_layout);

				holder.moreLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.more_layout);

				holder.soundRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.sound_layout);
				holder.itemRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.all_layout);

				holder.topRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.top_layout);
				holder.topHead = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.schoolName = (TextView) convertView
						.findViewById(R.id.tvSchoolName);
				holder.className = (TextView) convertView
						.findViewById(R.id.tvClassName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final XxtGrowPathPersonal personal = datas.get(position);
			final ViewHolder rowHolder = holder;

			String recordDateString = personal.getRecordDateString();

			// Made for each row and closing over that row's post, so a like or comment result
			// updates the post it was sent for. Created during getView on the UI thread, it
			// handles messages there too, which lets it touch views after the sync callbacks.
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case UPDATE_ZAN_SUC:
						CustomToast.toastMessage(mAppContext, "赞成功", false);
						// Adds one to the string count, for example "4" becomes "5". A count that
						// is not numeric makes Integer.valueOf throw.
						if (Integer.valueOf(personal.getGoodCount()) == 0)
							personal.setGoodCount("1");
						else
							personal.setGoodCount((Integer.valueOf(personal
									.getGoodCount()) + 1)
									+ "");

						// Setting isZan to "1" makes the row show the liked label, and further
						// taps only show a toast instead of sending a request.
						personal.setIsZan("1");
						personal.setShowDiscuss(false);
						notifyDataSetChanged();
						break;
					case UPDATE_ZAN_FAIL:
						CustomToast.toastMessage(mAppContext, "服务器繁忙,请稍后再试", false);
						break;

					case UPDATE_COMMENT_SUC:
						CustomToast.toastMessage(mAppContext, "评论成功", false);

						XxtGrowPathCommentData comment = new XxtGrowPathCommentData();
						List<XxtGrowPathCommentData> comments = personal
								.getCommentList();
						comment.setTrueName(trueName);
						// The entered text, trimmed and passed through ExpressionSpanner, is
						// stored as plain text. Inserting it at index 0 puts the newest comment
						// first.
						comment.setContext(ExpressionSpanner.toFaceExpressionText(XxtGrowPathPersonalAct.this,((String) msg.obj).trim(), false).toString());

						comments.add(0, comment);
						personal.setShowDiscuss(false);

						notifyDataSetChanged();
						break;

					case UPDATE_COMMENT_FAIL:
						CustomToast.toastMessage(mAppContext, "评论失败,请稍后再试", false);
						break;
					}
				}
			};

			// Only the first row shows the header. It uses the avatar URL from preferences, or a
			// default image for the user's role when that URL is empty, plus the school name and
			// the true name followed by the class.
			if (position == 0) {
				holder.topRelativeLayout.setVisibility(View.VISIBLE);
				if (StringUtil.isEmpty(UserPrefsHelper
						.getAvatarUrl(sharedPreferences))) {
					holder.topHead.setBackgroundResource(Account
							.getUserAvatarByRole(UserPrefsHelper
									.getUserType(sharedPreferences)));
				} else
					ImageLoader.getInstance().displayImage(
							UserPrefsHelper.getAvatarUrl(sharedPreferences),
							holder.topHead, displayImageOptions);
				holder.schoolName.setText(schoolName);
				holder.className.setText(trueName + "  " + className);
			} else
				holder.topRelativeLayout.setVisibility(View.GONE);

			holder.topHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(XxtGrowPathPersonalAct.this,
							XxtGrowPathMySelfAct.class);
					intent.putExtra("classname", className);
					startActivity(intent);
				}
			});

			// Takes the five characters after the first '-'. For a value shaped YYYY-MM-DD hh:mm
			// this gives MM-DD. It throws when fewer than five characters follow the dash.
			if (!TextUtils.isEmpty(recordDateString)) {
				String recordDate = personal.getRecordDateString().substring(
						personal.getRecordDateString().indexOf("-") + 1,
						personal.getRecordDateString().indexOf("-") + 6);
				holder.recordDate.setText(recordDate);
			}

			holder.content.setText(ExpressionSpanner.toFaceExpressionText(
					XxtGrowPathPersonalAct.this, personal.getContext(), false));
			holder.date.setText(personal.getCreateDateString());

			// With no comments, both the list and the "more" link are hidden. The link appears
			// only from five comments up.
			if (personal.getCommentList().size() == 0) {
				holder.discussListLinearLayout.setVisibility(View.GONE);
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				if (personal.getCommentList().size() < 5) {
					holder.moreLinearLayout.setVisibility(View.GONE);
				} else {
					holder.moreLinearLayout.setVisibility(View.VISIBLE);
				}
				// Recycled rows may still hold another post's comment views, so the list is
				// cleared and rebuilt with one inflated line per comment.
				holder.discussListLinearLayout.removeAllViews();
				holder.discussListLinearLayout.setVisibility(View.VISIBLE);

				for (int i = 0; i < personal.getCommentList().size(); i++) {
					View childView = LayoutInflater.from(
							XxtGrowPathPersonalAct.this).inflate(
							R.layout.xxt_growpath_personal_discuss_item_layout,
							null);
					TextView discuss_user_name = (TextView) childView
							.findViewById(R.id.discuss_user_name);
					TextView discuss_user_contentl = (TextView) childView
							.findViewById(R.id.content);

					discuss_user_name.setText(personal.getCommentList().get(i)
							.getTrueName()
							+ ":");

					discuss_user_contentl.setText(ExpressionSpanner
							.toFaceExpressionText(XxtGrowPathPersonalAct.this,
									personal.getCommentList().get(i)
											.getContext(), false));

					holder.discussListLinearLayout.addView(childView);
				}
			}

			// An empty photo URL hides both photo views. A '|'-separated value fills the grid, and
			// a single URL uses the one ImageView.
			if (StringUtil.isEmpty(personal.getPhotoUrl())) {
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.GONE);
			} else {

				imageList.clear();

				if (personal.getPhotoUrl().indexOf("|") != -1) {
					imageList.clear();
					holder.pics.setVisibility(View.GONE);
					holder.photoCustomGridView.setVisibility(View.VISIBLE);
					// split takes a regex, so the pipe is escaped to split on the literal
					// character. For example, "a.jpg|b.jpg" gives two cells.
					imageArray = personal.getPhotoUrl().split("\\|");

					for (int i = 0; i < imageArray.length; i++) {
						imageList.add(imageArray[i]);
					}

					photoAdapter = new PhotoAdapter(XxtGrowPathPersonalAct.this,
							imageArray);
					holder.photoCustomGridView.setAdapter(photoAdapter);
					holder.photoCustomGridView
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											XxtGrowPathPersonalAct.this,
											ImageShowActivity.class);
									// Passes the tapped cell index and the full URL list, rebuilt
									// from the post, so the viewer opens at that photo.
									intent.putExtra("dangqian", position);
									intent.putStringArrayListExtra(
											"imagetupianquanbu",
											new ArrayList<String>(Arrays.asList(personal.getPhotoUrl().split("\\|"))));
									XxtGrowPathPersonalAct.this
											.startActivity(intent);
								}
							});

				} else {
					holder.pics.setVisibility(View.VISIBLE);
					holder.photoCustomGridView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(
							personal.getPhotoUrl(), holder.pics,
							displayImageOptions);
					holder.pics.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									XxtGrowPathPersonalAct.this,
									ImageShowActivity.class);
							intent.putExtra("photoUrl", personal.getPhotoUrl());
							startActivity(intent);
						}
					});
				}
			}

			// The poster image is the video URL with ".mp4" replaced by ".jpg", for example
			// ".../clip.mp4" becomes ".../clip.jpg". getVideoUrl must not return null here.
			if (!personal.getVideoUrl().equals("")) {
				holder.videoRelativeLayout.setVisibility(View.VISIBLE);
				videoImageUrl = personal.getVideoUrl().replace(".mp4", ".jpg");
				ImageLoader.getInstance().displayImage(videoImageUrl,
						holder.video, displayImageOptions);
				holder.videoRelativeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Tools.playVideo(context, personal.getVideoUrl());
					}
				});
			} else
				holder.videoRelativeLayout.setVisibility(View.GONE);

			// A sound URL containing '_' carries its length between the last '_' and the last '.',
			// for example "rec_12.amr" shows 12″. Without '_' the layout is shown without setting
			// the seconds text, and the whole layout becomes the tap target.
			if (StringUtil.isEmpty(personal.getSoundUrl())) {
				holder.soundRelativeLayout.setVisibility(View.GONE);

			} else if (!personal.getSoundUrl().equals("")
					&& personal.getSoundUrl().indexOf("_") != -1) {
				holder.soundRelativeLayout.setVisibility(View.VISIBLE);

				soundSeconds = personal.getSoundUrl().substring(
						personal.getSoundUrl().lastIndexOf("_") + 1,
						personal.getSoundUrl().lastIndexOf(".")) + "″";
				holder.soundSeconds.setText(soundSeconds);

				holder.soundCover.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap while playing stops the clip, then starts this row's clip only if
						// the previous tap was on another row, so a second tap on the same row
						// just stops it. For example, while row 2 plays, tapping row 5 stops it
						// and plays row 5.
						if (audioPlayer.isPlaying()) {
							audioPlayer.stop(true);
							if (prePostion != position) {
								audioPlayer.play(personal.getSoundUrl(),
										rowHolder.soundCover, false);
							}
						} else
							audioPlayer.play(personal.getSoundUrl(),
									rowHolder.soundCover, false);

						prePostion = position;
					}
				});

			} else if (!personal.getSoundUrl().equals("")
					&& personal.getSoundUrl().indexOf("_") == -1) {
				holder.soundRelativeLayout.setVisibility(View.VISIBLE);

				holder.soundRelativeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (audioPlayer.isPlaying()) {
							audioPlayer.stop(true);
							if (prePostion != position) {
								audioPlayer.play(personal.getSoundUrl(),
										rowHolder.soundCover, false);
							}
						} else
							audioPlayer.play(personal.getSoundUrl(),
									rowHolder.soundCover, false);

						prePostion = position;
					}
				});
			}

			// A count of "0" shows the "no likes yet" text; any other count is shown in the total
			// sentence.
			if (!personal.getGoodCount().equals("0")) {
				holder.likeCount.setText("共有" + personal.getGoodCount()
						+ "人觉得很赞");
			} else {
				holder.likeCount.setText("还没有人赞过他");
			}

			// The comment panel's visibility comes from the post's showDiscuss flag, which the
			// discuss button toggles.
			if (personal.isShowDiscuss()) {
				holder.discussLinearLayout.setVisibility(View.VISIBLE);

			} else {
				holder.discussLinearLayout.setVisibility(View.GONE);
			}

			if (personal.getIsZan() != null && personal.getIsZan().equals("1")) {
				holder.like.setText("已赞");
			} else
				holder.like.setText("赞");

			// Tapping discuss records this post's id in postId, which the like and comment URLs
			// use as target. It then toggles this post's panel and clears the flag on posts whose
			// id does not match.
			holder.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					postId = personal.getId();
					personal.setShowDiscuss(!personal.isShowDiscuss());

					// Only the tapped item keeps its discuss panel open
					Iterator<XxtGrowPathPersonal> iterator = datas.iterator();
					while (iterator.hasNext()) {
						XxtGrowPathPersonal xxtGrowPathPersonal = iterator
								.next();
						if (xxtGrowPathPersonal.getId() == personal.getId()) {

						} else {
							xxtGrowPathPersonal.setShowDiscuss(false);
						}
					}

					notifyDataSetChanged();
				}
			});

			holder.likeLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Already-liked posts only get a toast, and no request is sent.
					if ("1".equals(personal.getIsZan())) {
						CustomToast.toastMessage(mAppContext, "你已经赞过了", false);
					} else {
						// Builds the same URL as case 1 of syncEvents, with the success or failure
						// sent to this row's handler instead of a toast.
						requestType = 1;
						String url = "http://api.school.example/xq/BZan"
								+ "?target=" + postId
								+ "&category=6&school=" + schoolCode
								+ "&usercode=" + userCode;
						syncGet(new OnSyncListener() {

							@Override
							public void onSyncStart(int type) {
							}

							@Override
							public void onSyncSuccess(int type, String result) {
								Message message = new Message();
								message.what = UPDATE_ZAN_SUC;
								handler.sendMessage(message);
							}

							@Override
							public void onSyncError(int type) {
								handler.sendEmptyMessage(UPDATE_ZAN_FAIL);
							}

							@Override
							public boolean isShowErrorMsg() {
								return false;
							}

						}, requestType, url);
					}
				}
			});

			holder.chatLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog hands back the entered text. It is URL-encoded as UTF-8 so
					// spaces, emoticon tags and non-ASCII text fit in the query string, while the
					// raw text travels in message.obj for local display.
					ChatUtils.showSureDialog(new OnDialogSureListener() {

						@Override
						public boolean cancelable() {
							return true;
						}

						@Override
						public void onSure(String pw) {
							try {
								requestType = 2;
								String content = URLEncoder.encode(
										pw, "UTF-8");
								String url = "http://api.school.example/xq/BComment"
										+ "?target=" + postId
										+ "&category=6&school="
										+ schoolCode + "&usercode=" + userCode
										+ "&wcontent=" + content;

								syncGet(new OnSyncListener() {

									@Override
									public void onSyncStart(int type) {
									}

									@Override
									public void onSyncSuccess(int type,
											String result) {
										Message message = new Message();
										message.what = UPDATE_COMMENT_SUC;
										message.obj = pw;
										handler.sendMessage(message);
									}

									@Override
									public void onSyncError(int type) {
										handler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
									}

									@Override
									public boolean isShowErrorMsg() {
										return false;
									}

								}, requestType, url);

							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}
					}, XxtGrowPathPersonalAct.this);

				}
			});

			// Opens the full comment page, passing every field of the post as an extra.
			holder.moreLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							XxtGrowPathCommentAct.class);
					intent.putExtra("id", personal.getId());
					intent.putExtra("name", personal.getTruename());
					intent.putExtra("content", personal.getContext());
					intent.putExtra("date", personal.getCreateDateString());
					intent.putExtra("likeCount", personal.getGoodCount());
					intent.putExtra("photoUrl", personal.getPhotoUrl());
					intent.putExtra("videoPlayUrl", personal.getVideoUrl());
					intent.putExtra("soundPlayUrl", personal.getSoundUrl());
					intent.putExtra("isZan", personal.getIsZan());
					intent.putExtra("useId", personal.getUserId());
					intent.putExtra("avatar", personal.getAvatar());
					startActivity(intent);

				}
			});
			return convertView;
		}

		class ViewHolder {

			TextView schoolName;
			TextView className;
			ImageView topHead;
			RelativeLayout topRelativeLayout;
			TextView recordDate;
			TextView content;
			ImageView pics;
			TableLayout photoTableLayout;
			CustomGridView photoCustomGridView;
			TextView likeCount;
			LinearLayout likeCountLinearLayout;
			ImageView video;
			RelativeLayout videoRelativeLayout;
			ImageButton soundCover;
			TextView soundSeconds;
			TextView date;
			RelativeLayout soundRelativeLayout;
			RelativeLayout itemRelativeLayout;
			LinearLayout discussListLinearLayout;
			LinearLayout discussLinearLayout;
			LinearLayout moreLinearLayout;
			ImageView discuss;
			TextView like;
			LinearLayout likeLinearLayout;
			LinearLayout chatLinearLayout;
		}

		/**
		 * When page 1 of the emoticon pager is selected, gridView2 is filled with the first twenty
		 * high-resolution faces. This needs at least twenty entries in expressionImages1.
		 */
		class ExpressionPageChangeListener implements OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 1:
					List<Map<String, Object>> emoji20 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 20; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages1[i]);
						emoji20.add(map);
					}
					SimpleAdapter emoji20Adapter = new SimpleAdapter(
							XxtGrowPathPersonalAct.this, emoji20,
							R.layout.chat_face_item_layout, new String[] { "image" },
							new int[] { R.id.image });
					gridView2.setAdapter(emoji20Adapter);

					gridView2.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// The tapped face's tag text is appended to editText with an ImageSpan
							// over its whole length, so the field shows the picture while its text
							// still holds the tag.
							Bitmap bitmap = BitmapFactory
									.decodeResource(
											XxtGrowPathPersonalAct.this.getResources(),
											expressionImages1[position
													% expressionImages1.length]);
							ImageSpan imageSpan = new ImageSpan(
									XxtGrowPathPersonalAct.this, bitmap);
							String str = expressionImageNames1[position];
							SpannableString spannableString = new SpannableString(
									str);
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames1[position].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							editText.append(spannableString);
						}
					});
					break;
				}
			}
		}

	}

	class OnPlayEvent extends OnPlayListner {

		public OnPlayEvent(Context context) {
			super(context);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	}

	/**
	 * Releases the MediaPlayer's native resources and drops the reference before the activity is
	 * torn down.
	 */
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Ignores an empty URL. Otherwise it stops any clip that is playing before starting the new
	 * one, so only one plays at a time.
	 */
	public void playSound(Context context, String url) {
		if (!StringUtil.isEmpty(url)) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
				audioPlayer.play(url);
			} else {
				audioPlayer.play(url);
			}
		}
	}

}
