/*
 * Shows the signed-in user's own growth-record posts in a pull-to-refresh list, with photos,
 * video, sound, likes and comments. initView first fills the list from rows cached in the
 * database, then processLogic calls syncEvents, which builds a GET URL from the shared requestType
 * (0 loads a page, 3 deletes the post whose id is in the static field) and routes the reply by
 * type to onLoadList or to a full reload. onLoadList parses the JSON page into datas, points the
 * adapter at it and advances the page counters that pull-up checks. The inner adapter draws each
 * post and sends like and comment requests itself, posting the results to a per-row Handler.
 * Pull-down, a successful delete and onResume with the record flag set all clear datas, reset to
 * page 1, attach a new adapter and reload.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathMySelf;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长记录界面-我的成长过程界面
 */
public class XxtGrowPathMySelfAct extends BaseActivity {

	private ImageButton ibHeadRight, ibBack;
	private TextView tvTitle;

	PullToRefreshListView listView;
	XxtGrowPathMySelfAdapter adapter;
	List<XxtGrowPathMySelf> datas;
	AudioPlayer audioPlayer;

	private DBHelper<XxtGrowPathMySelf> dbHelper;
	private Dialog dialog;
	private MediaPlayer mediaPlayer;
	private ViewPager viewpager;
	private ArrayList<GridView> gridViews;
	private ImageView ivAdd, ivBg;
	/**
	 * currentPage is the page the next list request asks for; onLoadList sets both values from the
	 * server reply, and pull-up compares them to decide whether more pages exist.
	 */
	int currentPage = 1, totalPage = 1;
	/**
	 * Sent unchanged as the bcm and mmcount query parameters of every list request.
	 */
	private int bcm = 1, mmcount = 5;
	/**
	 * Stays 0 in the code shown, so the no-data toast in onLoadList needs it set positive
	 * elsewhere.
	 */
	private int scrollRefresh = 0;
	/**
	 * Row position of the last sound button tapped; a second tap on the same row stops playback
	 * instead of restarting it.
	 */
	int prePostion;

	private String photoUrl;

	GridView gridView2;
	PhotoAdapter photoAdapter;
	String[] imageArray;
	private ImageView ivHead;
	private TextView tvSchoolName;
	private TextView tvClassName;
	private String content;

	List<String> imageList;

	String soundPlayUrl;
	String soundSeconds;
	private String classCode;
	SharedPreferences sharedPreferences;
	DisplayImageOptions displayImageOptions;

	String userCode, trueName, className, schoolCode, schoolName;
	int userType;
	/**
	 * Request kind shared by all network calls: 0 list page, 1 like, 2 comment, 3 delete;
	 * syncEvents only builds URLs for 0 and 3.
	 */
	int requestType;

	private int[] expressionImages;
	String[] expressionImageNames;

	int[] expressionImages1;
	String[] expressionImageNames1;
	EditText editText;

	String videoPlayUrl;
	String videoImageUrl;
	private int isHide = 0;
	private GridView gridView1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_ac_grow_path_my_self_page);
	}

	@Override
	protected void initView() {
		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
		userType = UserPrefsHelper.getUserType(sharedPreferences);
		trueName = UserPrefsHelper.getRealName(sharedPreferences);
		className = UserPrefsHelper.getClassName(sharedPreferences);
		schoolName = UserPrefsHelper.getSchoolName(sharedPreferences);
		dbHelper = new DBHelper<XxtGrowPathMySelf>(XxtGrowPathMySelfAct.this);
		// Images are cached on disk and decoded as RGB_565, which uses two bytes per pixel instead
		// of four, reducing memory for list thumbnails and avatars.
		displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		audioPlayer = new AudioPlayer();
		mediaPlayer = new MediaPlayer();
		imageList = new ArrayList<String>();
		datas = new ArrayList<XxtGrowPathMySelf>();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的成长足迹");
		ibHeadRight = (ImageButton) findViewById(R.id.ibHeadRight);
		ibHeadRight.setVisibility(View.VISIBLE);// 一定要设为可见
		ibHeadRight.setImageResource(R.drawable.ic_photo_camera24);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		getIntent();
		
		// Rows cached in the database are shown straight away through cacheList; once the first
		// list reply arrives, onLoadList switches the adapter over to datas.
		List<XxtGrowPathMySelf> cList = dbHelper.queryForAll((XxtGrowPathMySelf.class));
		if (cList != null && cList.size() > 0) {
			cacheList.addAll(cList);
		} 
		listView = (PullToRefreshListView) findViewById(R.id.lvGrowPath);
		listView.setMode(Mode.BOTH);// 上下拉刷新
		adapter = new XxtGrowPathMySelfAdapter(XxtGrowPathMySelfAct.this,
				cacheList);
		listView.setAdapter(adapter);

		dialog = new Dialog(this, R.style.photo_overlay_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The low and high face sets are parallel arrays: index i of the id array and index i of
		// the tag array describe the same face.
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
				// A new adapter over the emptied datas is attached before reloading, so the rows
				// from the earlier load go away before the first page comes back.
				datas.clear();
				currentPage = 1;
				adapter = new XxtGrowPathMySelfAdapter(XxtGrowPathMySelfAct.this, datas);
				listView.setAdapter(adapter);
				processLogic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After a load, currentPage is one past the last page received, so for example
				// CurrentPage 3 of TotalPage 3 leaves currentPage at 4 and 4 - 1 >= 3 means no
				// more pages.
				if (currentPage - 1 >= totalPage) {
					CustomToast.toastMessage(mAppContext, getString(R.string.mysub_say_refresh_error), false);
					// onRefreshComplete goes through mHandler, so it runs on a later pass of the
					// message loop instead of inside this refresh callback.
					mHandler.sendEmptyMessage(4);
				} else {
					requestType = 0;
					syncEvents();
				}
			}
		});

		// 成长日志界面
		ibHeadRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxtGrowPathMySelfAct.this, XxtGrowPathRecordAct.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Always loads a page list; any like, comment or delete request that changed requestType
		// is overridden here.
		requestType = 0;
		syncEvents();
	}

	final void syncEvents() {
		String url = "";

		// The list URL asks for 10 items per page, with usercode and loginuser both set to the
		// current user.
		if (requestType == 0) {
			StringBuffer sb = new StringBuffer();
			String requestUrl = "http://school-api.example/xq/GrowingList?";
			sb.append(requestUrl);
			sb.append("usercode=");
			sb.append(userCode);
			sb.append("&");
			sb.append("p=");
			sb.append(currentPage);
			sb.append("&");
			sb.append("ps=");
			sb.append(10);
			sb.append("&");
			sb.append("bcm=");
			sb.append(bcm);
			sb.append("&");
			sb.append("mmcount=");
			sb.append(mmcount);
			sb.append("&");
			sb.append("loginuser=");
			sb.append(userCode);
			url = sb.toString();
		} else if (requestType == 3) {
			StringBuffer sb = new StringBuffer();
			String requestUrl = "http://school-api.example/xq/RemoveGrowing?";
			sb.append(requestUrl);
			sb.append("id=");
			// Reads the static id, which the delete button sets before showing the confirm dialog.
			sb.append(id);
			url = sb.toString();
		}

		// The callbacks branch on the type passed with the request, so list and delete replies
		// reuse one listener.
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncSuccess(int type, String content) {
				CustomProgressDialog.hideProgressDialog();
				if (type == 0) {
					onLoadList(content);
				} else if (type == 3) {
					CustomToast.toastMessage(mAppContext, "删除成功", false);
					// Stores the growPathDel flag as "1" after a delete, then resets paging and
					// reloads from page 1 so the deleted post leaves the list.
					getSharedPreferences().edit().putString("growPathDel", "1").commit();
					currentPage = 1;
					datas.clear();
					adapter = new XxtGrowPathMySelfAdapter(XxtGrowPathMySelfAct.this, datas);
					listView.setAdapter(adapter);
					processLogic();
				}
			}

			@Override
			public void onSyncStart(int type) {
				// A progress dialog is shown only for list loads; delete requests run without one.
				if (type == 0)
					CustomProgressDialog.showProgressDialog(XxtGrowPathMySelfAct.this, false, "列表获取中");
			}

			@Override
			public void onSyncError(int type) {
				CustomProgressDialog.hideProgressDialog();
				if (type == 0) {
					// Stops the pull-to-refresh spinner even when a list load fails, so the list
					// is not left stuck refreshing.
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
	 * Handles only message 4, which ends the refresh animation when pull-up finds no more pages.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				listView.onRefreshComplete();
				break;
			default:

				break;
			}
		}
	};

	final void onLoadList(String content) {
		// The refresh spinner and progress dialog are cleared before parsing, so a null reply
		// still ends the refresh.
		listView.onRefreshComplete();
		CustomProgressDialog.hideProgressDialog();
		if (content == null) {
			CustomToast.toastMessage(mAppContext, getString(R.string.common_no_more), false);
			return;
		}
		JSONObject obj = JSONObject.parseObject(content);
		obj.getString("Value");
		// Paging state comes from the reply; the value read just before it is discarded.
		currentPage = obj.getIntValue("CurrentPage");
		totalPage = obj.getIntValue("TotalPage");
		JSONArray jsonArray = obj.getJSONArray("List");
		if (jsonArray != null && jsonArray.size() > 0) {

			// Before new items are appended, each post already in datas is removed from the
			// database by its Id; on a fresh load datas is empty, so nothing is deleted.
			for (int i = 0; i < datas.size(); i++) {
				Map<String, Object> deleteMap = new HashMap<String, Object>();
				deleteMap.put("Id", datas.get(i).getId());
				dbHelper.deleteForWhere(XxtGrowPathMySelf.class, deleteMap);
			}
			// 循环便利json数组
			for (Object object : jsonArray) {
				XxtGrowPathMySelf voce = new XxtGrowPathMySelf((JSONObject) object);
				datas.add(voce);
			}
			// setDatas replaces the list the adapter reads (the database cache on the first load),
			// so later redraws show datas.
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
		} else {
			if (scrollRefresh > 0) {
				CustomToast.toastMessage(mAppContext, getString(R.string.common_no_data), false);
			}

		}
		// Advances to the next page to request, e.g. CurrentPage 2 of TotalPage 3 sets currentPage
		// to 3, and the next pull-up asks for p=3.
		if (currentPage <= totalPage) {
			currentPage += 1;
		}
	}

	/**
	 * Draws one post per row and owns that row's like, comment, delete, sound and media clicks;
	 * the list it reads is replaced through setDatas.
	 */
	class XxtGrowPathMySelfAdapter extends BaseAdapter {
		Context context;

		List<XxtGrowPathMySelf> datas;
		ViewHolder holder = null;
		/**
		 * what codes for the per-row Handler that getView creates; the like and comment request
		 * callbacks post these.
		 */
		private final int UPDATE_ZAN_SUC = 0;
		private final int UPDATE_ZAN_FAIL = 1;
		private final int UPDATE_COMMENT_SUC = 2;
		private final int UPDATE_COMMENT_FAIL = 3;

		public XxtGrowPathMySelfAdapter(Context context, List datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the post; callers that need the post read datas directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setDatas(List<XxtGrowPathMySelf> datas) {
			this.datas = datas;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and kept in a ViewHolder tag; recycled
			// rows reuse the holder and only rebind data and listeners.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.xxt_growpath_mysef_adapter, null);

				// 当前日期
				holder.recordDate = (TextView) convertView.findViewById(R.id.tvGrowDate);

				// 内容
				holder.content = (TextView) convertView.findViewById(R.id.tvContent);

				// 图片
				holder.pics = (ImageView) convertView.findViewById(R.id.ivPic);

				// 图片组
				holder.photoCustomGridView = (CustomGridView) convertView.findViewById(R.id.cgvPhoto);
				holder.photoTableLayout = (TableLayout) convertView.findViewById(R.id.tblPhoto);

				// 赞的人数
				holder.likeCount = (TextView) convertView.findViewById(R.id.tvCount);

				// 赞的LinearLayout
				holder.likeCountLinearLayout = (LinearLayout) convertView.findViewById(R.id.llLikeCount);

				// 视频封面
				holder.video = (ImageView) convertView.findViewById(R.id.ivVideo);
				// 获取视频RelativeLayout
				holder.videoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlVideo);

				// 声音RelativeLayout
				holder.soundRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlSound);

				// 声音btn
				holder.soundCover = (ImageButton) convertView.findViewById(R.id.btnSound);

				// 秒
				holder.soundSeconds = (TextView) convertView.findViewById(R.id.tvSound);

				// 发布时间
				holder.date = (TextView) convertView.findViewById(R.id.tvDate);

				// 评论
				holder.discuss = (ImageView) convertView.findViewById(R.id.ivDiscuss);

				// 赞
				holder.like = (TextView) convertView.findViewById(R.id.tvLike);
				// 赞的LinearLayout
				holder.likeLinearLayout = (LinearLayout) convertView.findViewById(R.id.llLike);

				// 评论LinearLayout
				holder.chatLinearLayout = (LinearLayout) convertView.findViewById(R.id.llChat);

				// 评论输入和发表LinearLayout
				holder.discussLinearLayout = (LinearLayout) convertView.findViewById(R.id.llDiscusss);

				// 评论内容具体的LinearLayout（其中包括多条评论）
				holder.discussListLinearLayout = (LinearLayout) convertView.findViewById(R.id.llDiscussList);
				// 更多查看
				holder.moreLinearLayout = (LinearLayout) convertView.findViewById(R.id.llMore);

				// 删除日记
				holder.del = (ImageView) convertView.findViewById(R.id.ivDel);
				// 最上面空白RelativeLayout
				holder.topRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlTop);

				// 头像
				holder.topHead = (ImageView) convertView.findViewById(R.id.ivhead);

				holder.schoolName = (TextView) convertView.findViewById(R.id.tvSchoolName);
				holder.className = (TextView) convertView.findViewById(R.id.tvClassName);

				holder.addRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlAdd);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final XxtGrowPathMySelf self = datas.get(position);
			// A new Handler is made on each bind and captures this row's post, so a like or
			// comment reply updates the post it was sent for.
			final Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case UPDATE_ZAN_SUC:
						CustomToast.toastMessage(mAppContext, "赞成功", false);

						// goodCount is stored as a numeric string and is incremented by one, e.g.
						// "4" becomes "5"; a non-numeric value would throw.
						if (Integer.valueOf(self.getGoodCount()) == 0) {
							self.setGoodCount("1");
						} else {
							String likeCount = String.valueOf(Integer.valueOf(self.getGoodCount()) + 1);
							self.setGoodCount(likeCount);
						}
						// Marks the post as liked so the label reads 已赞 and a second tap shows a
						// toast instead of sending the request again.
						self.setIsZan("1");
						self.setShowDiscuss(false);
						notifyDataSetChanged();

						break;
					case UPDATE_ZAN_FAIL:
						CustomToast.toastMessage(mAppContext, "服务器繁忙,请稍后再试", false);
						break;
					case UPDATE_COMMENT_SUC:
						CustomToast.toastMessage(mAppContext, "评论成功", false);
						XxtGrowPathCommentData commentData = new XxtGrowPathCommentData();

						List<XxtGrowPathCommentData> commentList = self.getCommentList();
						commentData.setTrueName(trueName);
						commentData.setContext(ExpressionSpanner.toFaceExpressionText(XxtGrowPathMySelfAct.this, ((String) msg.obj)
								.trim(), false).toString());
						// The new comment is built locally from the current user's name and the
						// typed text and put at index 0, so it appears first without reloading.
						commentList.add(0, commentData);

						self.setShowDiscuss(false);

						notifyDataSetChanged();

						break;
					case UPDATE_COMMENT_FAIL:
						CustomToast.toastMessage(mAppContext, "评论失败,请稍后再试", false);

						break;
					default:
						break;
					}

				}
			};

			holder.addRelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(XxtGrowPathMySelfAct.this, XxtGrowPathRecordAct.class);
					startActivity(intent);
				}
			});
			
			if (self.isShowDiscuss()) {
				holder.discussLinearLayout.setVisibility(View.VISIBLE);
			} else {
				holder.discussLinearLayout.setVisibility(View.GONE);
			}

			// Only the first row shows the header with the user's avatar, school and class, plus
			// the add button; all other rows hide both.
			if (position == 0) {
				holder.topRelativeLayout.setVisibility(View.VISIBLE);
				holder.addRelativeLayout.setVisibility(View.VISIBLE);
				// 如果有当前登录用户的头像显示出来，没有显示默认头像
				if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(sharedPreferences))) {
					// With no avatar URL stored, a default avatar for the user's role is shown.
					holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper
							.getUserType(sharedPreferences)));
				} else {
					ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(sharedPreferences),
							holder.topHead, displayImageOptions);
				}

				holder.schoolName.setText(schoolName);
				holder.className.setText(trueName + "  " + className);
			} else {
				holder.topRelativeLayout.setVisibility(View.GONE);
				holder.addRelativeLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(self.getRecordDateString())) {
				// Takes the five characters after the first hyphen, so a YYYY-MM-DD value shows
				// MM-DD; with no hyphen, indexOf gives -1 and the first five characters are used.
				String str = self.getRecordDateString().substring(

				self.getRecordDateString().indexOf("-") + 1, self.getRecordDateString().indexOf("-") + 6);
				holder.recordDate.setText(str);
			}

			// 内容
			holder.content.setText(ExpressionSpanner.toFaceExpressionText(XxtGrowPathMySelfAct.this, self.getContext(),
					false));

			// 发布时间
			holder.date.setText(self.getCreateDateString());

			// With fewer than 5 comments the more link is hidden; with 5 or more it opens the full
			// comment screen.
			if (self.getCommentList().size() == 0) {
				holder.discussListLinearLayout.setVisibility(View.GONE);
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				if (self.getCommentList().size() < 5) {
					holder.moreLinearLayout.setVisibility(View.GONE);
				} else {
					holder.moreLinearLayout.setVisibility(View.VISIBLE);
				}

				// The comment views are cleared before they are added again, so a recycled row
				// does not keep the comments of the post it showed before.
				holder.discussListLinearLayout.removeAllViews();
				holder.discussListLinearLayout.setVisibility(View.VISIBLE);

				for (int i = 0; i < self.getCommentList().size(); i++) {
					View discussItemView = LayoutInflater.from(XxtGrowPathMySelfAct.this).inflate(
							R.layout.xxt_growpath_myself_discuss_item_adapter, null);
					TextView name = (TextView) discussItemView.findViewById(R.id.tvName);
					TextView discuss = (TextView) discussItemView.findViewById(R.id.tvContent);

					name.setText(self.getCommentList().get(i).getTrueName() + ":");
					discuss.setText(ExpressionSpanner.toFaceExpressionText(XxtGrowPathMySelfAct.this, self
							.getCommentList().get(i).getContext(), false));
					holder.discussListLinearLayout.addView(discussItemView);

				}
			}

			if (StringUtil.isEmpty(self.getPhotoUrl())) {
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.GONE);
			} else {
				// imageList is one field shared by every row, so it is cleared and refilled for
				// each post with photos.
				imageList.clear();
				if (self.getPhotoUrl().indexOf("|") != -1) {
					imageList.clear();
					holder.pics.setVisibility(View.GONE);
					holder.photoCustomGridView.setVisibility(View.VISIBLE);
					// Photo URLs are separated by a pipe, e.g. "a.jpg|b.jpg" gives two grid cells;
					// the pipe is escaped because split takes a regex.
					imageArray = self.getPhotoUrl().split("\\|");
					for (int i = 0; i < imageArray.length; i++) {
						imageList.add(imageArray[i]);
					}
					// A copy is kept for this row's click listener, since imageList is overwritten
					// when the next row binds.
					final ArrayList<String> rowImages = new ArrayList<String>(imageList);

					photoAdapter = new PhotoAdapter(XxtGrowPathMySelfAct.this, imageArray);
					holder.photoCustomGridView.setAdapter(photoAdapter);

					holder.photoCustomGridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(XxtGrowPathMySelfAct.this, ImageShowActivity.class);
							intent.putExtra("dangqian", position);
							intent.putStringArrayListExtra("imagetupianquanbu", rowImages);
							startActivity(intent);
						}
					});

				} else {
					// A single URL uses the plain ImageView, and a tap passes that URL by itself
					// to the viewer.
					holder.pics.setVisibility(View.VISIBLE);
					holder.photoCustomGridView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(self.getPhotoUrl(), holder.pics, displayImageOptions);
					// 点击图片显示大图
					holder.pics.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(XxtGrowPathMySelfAct.this, ImageShowActivity.class);
							intent.putExtra("photoUrl", self.getPhotoUrl());
							startActivity(intent);
						}
					});
				}
			}

			// 播放视频
			if (!self.getVideoUrl().equals("")) {
				holder.videoRelativeLayout.setVisibility(View.VISIBLE);
				// The cover is loaded from the video URL with .mp4 replaced by .jpg, e.g. clip.mp4
				// becomes clip.jpg.
				videoImageUrl = self.getVideoUrl().replace(".mp4", ".jpg");
				ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, displayImageOptions);
				holder.videoRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.playVideo(context, self.getVideoUrl());
					}
				});
			} else {
				videoPlayUrl = "";
				videoImageUrl = "";
				holder.videoRelativeLayout.setVisibility(View.GONE);
			}

			// 播放声音
			final ImageButton soundCover = holder.soundCover;
			if (StringUtil.isEmpty(self.getSoundUrl())) {
				soundPlayUrl = "";
				soundSeconds = "";
				holder.soundRelativeLayout.setVisibility(View.GONE);
			} else if (!self.getSoundUrl().equals("") && self.getSoundUrl().indexOf("_") != -1) {
				holder.soundRelativeLayout.setVisibility(View.VISIBLE);
				soundSeconds = self.getSoundUrl().substring(self.getSoundUrl().lastIndexOf("_") + 1,
						self.getSoundUrl().lastIndexOf(".")) + "″";
				holder.soundSeconds.setText(soundSeconds);
				holder.soundCover.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap while audio is playing stops it, then plays this post only if the
						// last tap was on another row; so tapping the same row again just stops
						// it.
						if (audioPlayer.isPlaying()) {// 当前有声音在播放
							audioPlayer.stop(true);
							if (prePostion != position) {
								audioPlayer.play(self.getSoundUrl(), soundCover, false);
							}
						} else {
							audioPlayer.play(self.getSoundUrl(), soundCover, false);
						}
						prePostion = position;
					}

				});
			} else if (!self.getSoundUrl().equals("") && self.getSoundUrl().indexOf("_") == -1) {
				holder.soundRelativeLayout.setVisibility(View.VISIBLE);
				holder.soundRelativeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (audioPlayer.isPlaying()) {// 当前有声音在播放
							audioPlayer.stop(true);
							if (prePostion != position) {
								audioPlayer.play(self.getSoundUrl(), soundCover, false);
							}
						} else {
							audioPlayer.play(self.getSoundUrl(), soundCover, false);
						}
						prePostion = position;
					}

				});
			}

			// 共有多少人觉得很赞
			if (!self.getGoodCount().equals("0")) {
				holder.likeCount.setText("共有" + self.getGoodCount() + "人觉得很赞");
			} else {
				holder.likeCount.setText("还没有人赞过他");
			}

			if (self.getIsZan() != null && self.getIsZan().equals("1")) {
				holder.like.setText("已赞");
			} else {
				holder.like.setText("赞");
			}

			holder.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opening the comment input for one post closes it on every other post, so
					// only one input is shown at a time.
					id = self.getId();
					self.setShowDiscuss(!self.isShowDiscuss());
					for (XxtGrowPathMySelf discuss : datas) {
						if (!TextUtils.equals(discuss.getId(), self.getId()))
							discuss.setShowDiscuss(false);
					}
					notifyDataSetChanged();
				}
			});

			holder.del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static id is set first because syncEvents reads it when the delete is
					// confirmed.
					id = self.getId();
					deleteDialog(id);
				}
			});

			if (self.getIsZan() != null && self.getIsZan().equals("1")) {
				holder.like.setText("已赞");
			} else {
				holder.like.setText("赞");
			}

			holder.likeLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if ("1".equals(self.getIsZan())) {
						CustomToast.toastMessage(mAppContext, "你已经赞过了", false);
					} else {
						// Like requests use category 6; the shared requestType is set to 1 here,
						// and list reloads reset it to 0 first.
						requestType = 1;
						String url = "http://school-api.example/xq/BZan?target=" + self.getId() + "&category=" + 6 + "&school="
								+ schoolCode + "&usercode=" + userCode;

						syncGet(new OnSyncListener() {
							@Override
							public void onSyncSuccess(int type, String content) {
								// The reply runs in a network callback, so the row update is
								// passed to the row Handler instead of being done here.
								Message msg1 = new Message();
								msg1.what = UPDATE_ZAN_SUC;
								handler.sendMessage(msg1);

							}

							@Override
							public void onSyncStart(int type) {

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

					ChatUtils.showSureDialog(new OnDialogSureListener() {

						@Override
						public void onSure(String edtContent) {
							try {

								requestType = 2;

								String edt = edtContent;

								// The comment text is URL-encoded as UTF-8 for the wcontent
								// parameter; the raw text goes into msg.obj for the local comment
								// entry.
								String encode = URLEncoder.encode(edt, "UTF-8");
								String url = "http://school-api.example/xq/BComment?target=" + self.getId() + "&category=" + 6
										+ "&school=" + schoolCode + "&usercode=" + userCode + "&wcontent=" + encode;

								syncGet(new OnSyncListener() {
									@Override
									public void onSyncSuccess(int type, String content) {

										Message msg1 = new Message();
										msg1.what = UPDATE_COMMENT_SUC;
										msg1.obj = edt;
										handler.sendMessage(msg1);

									}

									@Override
									public void onSyncStart(int type) {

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

							} catch (UnsupportedEncodingException e) {
								// Java always supports UTF-8, so this catch is not expected to
								// run.
								e.printStackTrace();
							}
						}

						@Override
						public boolean cancelable() {
							return true;
						}

					}, XxtGrowPathMySelfAct.this);

				}

			});

			// Opens the full comment screen, passing the post's fields as extras so it can show
			// the post without loading it again.
			holder.moreLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, XxtGrowPathCommentAct.class);
					intent.putExtra("id", self.getId());
					intent.putExtra("name", self.getTruename());
					intent.putExtra("content", self.getContext());
					intent.putExtra("date", self.getCreateDateString());
					intent.putExtra("likeCount", self.getGoodCount());
					intent.putExtra("photoUrl", self.getPhotoUrl());

					intent.putExtra("videoPlayUrl", self.getVideoUrl());

					intent.putExtra("soundPlayUrl", self.getSoundUrl());
					intent.putExtra("isZan", self.getIsZan());
					intent.putExtra("useId", userType + "");

					intent.putExtra("avatar", self.getAvatar());
					startActivity(intent);
				}

			});

			return convertView;

		}

		/**
		 * Holds the row's subviews so getView can rebind a recycled row without calling
		 * findViewById again.
		 */
		class ViewHolder {

			TextView recordDate;

			RelativeLayout itemRelativeLayout;

			TextView content;

			ImageView pics;

			CustomGridView photoCustomGridView;

			TableLayout photoTableLayout;

			TextView likeCount;
			LinearLayout likeCountLinearLayout;

			ImageView video;
			RelativeLayout videoRelativeLayout;

			RelativeLayout soundRelativeLayout;
			ImageButton soundCover;
			TextView soundSeconds;

			TextView date;

			// 评论图片
			ImageView discuss;

			// 赞
			TextView like;
			// 赞的LinearLayout
			LinearLayout likeLinearLayout;
			// 评论的LinearLayout
			LinearLayout chatLinearLayout;

			// 评论输入区的LinearLayout
			LinearLayout discussLinearLayout;

			// 评论内容的LinearLayout
			LinearLayout discussListLinearLayout;

			// 查看更多
			LinearLayout moreLinearLayout;

			// 删除图标
			ImageView del;

			// 最上面的RelativeLayout
			RelativeLayout topRelativeLayout;
			// 头像
			ImageView topHead;
			TextView schoolName, className;
			RelativeLayout addRelativeLayout;

		}

		/**
		 * Fills the face grid when page 1 of the face pager is selected, using the high-resolution
		 * face set.
		 */
		class ExpressionPageChangeListener implements OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				switch (arg0) {
				case 1:
					// 图像数组转换成列表
					List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
					// Assumes the high face set holds at least 20 entries; fewer would throw when
					// the grid is filled.
					for (int i = 0; i < 20; i++) {
						Map<String, Object> listem = new HashMap<String, Object>();
						listem.put("image", expressionImages1[i]);
						listems.add(listem);
					}

					// 新建简单适配器
					SimpleAdapter simpleAdapter = new SimpleAdapter(XxtGrowPathMySelfAct.this, listems,
							R.layout.activity_chat_image, new String[] { "image" }, new int[] { R.id.image1 });

					gridView2.setAdapter(simpleAdapter);
					gridView2.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

							// The tapped face bitmap is wrapped in an ImageSpan over the face's
							// tag text, so the edit box shows the picture while its text still
							// holds the tag.
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
									expressionImages1[arg2 % expressionImages1.length]);
							ImageSpan imageSpan = new ImageSpan(XxtGrowPathMySelfAct.this, bitmap);
							// 编辑框设置数据

							SpannableString spannableString = new SpannableString(expressionImageNames1[arg2]);
							spannableString.setSpan(imageSpan, 0, expressionImageNames1[arg2].length(),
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
	 * Any playing sound is stopped before the new URL starts; a null or empty URL is ignored.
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

	@Override
	protected void onResume() {
		super.onResume();
		// A GROW_PATH_RECORD flag of "1" triggers a full reload from page 1; it is written back to
		// "0" after the reload starts, so later resumes do not reload again.
		String needRefresh = sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0");
		if (needRefresh.equals("1")) {
			datas.clear();
			currentPage = 1;
			adapter = new XxtGrowPathMySelfAdapter(this, datas);
			listView.setAdapter(adapter);
			processLogic();
			sharedPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();

		}

	}

	@Override
	protected void onDestroy() {
		// The MediaPlayer is released and the field cleared before super.onDestroy, so it cannot
		// be used after release.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Static and shared by every instance; the comment and delete buttons set it, and the delete
	 * request reads it.
	 */
	public static String id;

	final void deleteDialog(final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(XxtGrowPathMySelfAct.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.common_dialog_title);
		builder.setMessage("是否删除选中日志");
		builder.setPositiveButton(R.string.common_dialog_submit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Confirming the dialog switches the shared requestType to delete and sends it
				// through syncEvents, whose success callback reloads the list.
				requestType = 3;
				syncEvents();

				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.common_dialog_cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Initialised where it is declared, so it already exists when initView adds the cached rows to
	 * it.
	 */
	private List<XxtGrowPathMySelf> cacheList = new ArrayList<XxtGrowPathMySelf>();
	private int index = 0;

}
