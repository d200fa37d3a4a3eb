/*
 * Binds family-school feed items to list rows and wires each row's taps to
 * FootMarkParentsChildSchool* listeners built with this adapter and the row's item. Per-item state
 * such as the comment-box flag, the like mark and the playing flag lives on the items. A listener
 * changes the item and calls notifyDataSetChanged, and the next getView pass redraws from it. Row
 * 0 also carries a header with the logged-in user's avatar, school and class. The player, the
 * image list and the holder field are shared by all rows.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.common.CommonVideoPlayerAct;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校共育
 */
class FootMarkParentsChildSchoolAdapter extends BaseAdapter {

	/** 所属页面 */
	final FootMarkParentsChildAct activity;
	/** The same page, under the name the FootMarkParentsChildSchool* listeners read */
	final FootMarkParentsChildAct parent;
	/**
	 * Used to inflate each row layout and to read string resources in the like listener.
	 */
	Context context;
	/** 数据源 */
	List<XxtGrowPathSchool> datas;
	/**
	 * Every getView call overwrites this field, and the playback callback reads it when it fires,
	 * so it acts on whichever row was bound last.
	 */
	FootMarkParentsChildSchoolViewHolder holder = null;
	/**
	 * One player serves the whole list, so starting a clip in one row goes through the same object
	 * that may still be playing another row's clip.
	 */
	AudioPlayer audioPlayer;//播放器
	/**
	 * Cleared and refilled when a row with several photos is bound, so it holds the URLs of the
	 * multi-photo row bound last; PhotoItemClickListener reads it by grid position.
	 */
	List<String> imageList;//图片链接集合
	private String videoImageUrl;//视频图片地址
	private String soundSeconds;//语音播放时长
	/**
	 * Result of splitting a multi-photo URL on '|', handed to the grid's PhotoAdapter.
	 */
	private String[] imageArray;//图片二级数组
	/**
	 * 判断评论框点击更多是否直接显示所有评论
	 */
	private int isHide = 0;

	/** 点赞成功 */
	static final int UPDATE_ZAN_SUC = 0;
	/** 点赞失败 */
	static final int UPDATE_ZAN_FAIL = 1;
	/** 评论成功 */
	static final int UPDATE_COMMENT_SUC = 2;
	/** 评论失败 */
	static final int UPDATE_COMMENT_FAIL = 3;

	/**
	 * Swaps the list reference only; the rows change on screen after notifyDataSetChanged.
	 */
	public void setDatas(List<XxtGrowPathSchool> datas) {
		this.datas = datas;
	}

	/**
	 * 家校共育
	 */
	public FootMarkParentsChildSchoolAdapter(FootMarkParentsChildAct activity, Context context,
			List<XxtGrowPathSchool> listBeanFromGrowPathFile) {
		// activity and parent name the same page; the player and image list made here live as long
		// as the adapter.
		this.activity = activity;
		this.parent = activity;
		this.context = context;
		datas = listBeanFromGrowPathFile;
		imageList = new ArrayList<String>();
		audioPlayer = new AudioPlayer();
	}

	/**
	 * One row per item, row 0 included; datas must not be null.
	 */
	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position, boxed, not the item; code that needs the item reads datas.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder cached on a recycled view, then rebinds every part of the row. Each view's
	 * visibility and click listener are set on both sides of each check, so nothing is left over
	 * from the row the view showed before.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: the layout is inflated with no parent and each
		// child view is looked up once.
		if (convertView == null) {
			holder = new FootMarkParentsChildSchoolViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_xxtgrowpathschool_listview_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_listview_item_content);
			holder.pics = (ImageView) convertView.findViewById(R.id.iv_pics);// 图片
			holder.photoCustomGridView = (CustomGridView) convertView.findViewById(R.id.custom_grid_view);//图片集合
			holder.likeCount = (TextView) convertView
					.findViewById(R.id.tv_like_count);// 点赞总数
			holder.ivLike = (ImageView) convertView
					.findViewById(R.id.iv_item_like);// 点赞
			holder.likeCountLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_like_count);// 点赞总数布局
			holder.video = (ImageView) convertView.findViewById(R.id.iv_video);// 视频
			holder.videoRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.video_rl);// 视频布局
			holder.soundRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_sound);// 语音布局
			holder.soundCover = (ImageButton) convertView
					.findViewById(R.id.ib_sound_cover);// 语音图标
			holder.soundSeconds = (TextView) convertView
					.findViewById(R.id.tv_seconds);// 语音秒数
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.discuss = (ImageView) convertView
					.findViewById(R.id.iv_item_discuss);
			holder.like = (TextView) convertView
					.findViewById(R.id.iv_item_like_2);
			holder.likeLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_parent_like);
			holder.chatLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_parent_chat);
			holder.discussLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_parent_discuss);
			holder.discussListLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item_reply);
			holder.moreLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item_more);
			holder.itemRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);

			holder.topRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_top);
			holder.topHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.schoolName = (TextView) convertView
					.findViewById(R.id.iv_school_name);
			holder.className = (TextView) convertView
					.findViewById(R.id.iv_class_name);
			// The holder is stored on the view so the else branch below can take it back instead
			// of searching again.
			convertView.setTag(holder);
		} else {
			holder = (FootMarkParentsChildSchoolViewHolder) convertView.getTag();
		}

		/** 当前数据源对象 */
		final XxtGrowPathSchool bean = datas.get(position);
		/** 回复评论我的行为 */
		ReplyAction replyAction = new ReplyAction(bean);
		// One handler per bind, tied to this row's item: the like and comment listeners report to it.
		final FootMarkParentsChildSchoolUpdateHandler handler = new FootMarkParentsChildSchoolUpdateHandler(this, bean);

		// Only the first row shows the header; a recycled view that showed it is hidden again in
		// the else branch.
		if (position == 0) {
			holder.topRelativeLayout.setVisibility(View.VISIBLE);
			// With no stored avatar, the header falls back to the default picture for the user
			// type stored in preferences.
			if (StringUtil.isEmpty(UserPrefsHelper.getAvatar(activity.sharedPreferences))) {
				holder.topHead
						.setBackgroundResource(Account
								.getUserAvatarByRole(UserPrefsHelper
										.getUserType(activity.sharedPreferences)));
			} else {
				ImageLoader.getInstance().displayImage(
						UserPrefsHelper.getAvatar(activity.sharedPreferences),
						holder.topHead, activity.displayImageOptions);
			}
			holder.schoolName.setText(activity.schoolName);
			holder.className.setText(activity.trueName + "  " + activity.className);
		} else {
			holder.topRelativeLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(bean.getAvatar())) {
				/** 图标 */
				ImageLoader.getInstance().displayImage(bean.getAvatar(),
						holder.head, activity.displayImageOptions);
			} else {
				// The first character of the user id is read as the role number, so an id starting
				// with "2" picks the default for role 2; the id must start with a digit.
				int userRole = Integer.parseInt(bean.getUserId()
						.substring(0, 1));
				holder.head.setBackgroundResource(Account
						.getUserAvatarByRole(userRole));
			}

		}
		// Set on every row, though the header is visible only on row 0.
		holder.topHead.setOnClickListener(new FootMarkParentsChildSchoolMySelfClickListener(this));
		// Binds the item's avatar for every row, row 0 included; the fallback here uses
		// setImageResource with the same first-digit role rule.
		if (!StringUtil.isEmpty(bean.getAvatar())) {

			/** 图标 */
			ImageLoader.getInstance().displayImage(bean.getAvatar(),
					holder.head, activity.displayImageOptions);
		} else {
			int userRole = Integer.parseInt(bean.getUserId().substring(0, 1));
			holder.head.setImageResource(Account
					.getUserAvatarByRole(userRole));
		}
		/** 姓名 */
		holder.name.setText(bean.getTruename());
		/** 文本内容 */
		/** 带表情的输出样式 */
		SpannableString spannableString = ExpressionSpanner.toFaceExpressionText(
				activity.mActivity, bean.getContext(), false);
		holder.content.setText(spannableString);
		/** 时间 */
		holder.date.setText(bean.getCreateDateString());

		// 评论
		if (bean.getCommentList().size() == 0) {
			// With no comments, both the reply list and the more button are hidden.
			holder.discussListLinearLayout.setVisibility(View.GONE);
			holder.moreLinearLayout.setVisibility(View.GONE);
		} else {
			// 1 to 4 comments hide the more button and 5 or more show it; either way every comment
			// is drawn, so 7 comments give 7 reply lines plus the button.
			if (bean.getCommentList().size() < 5) {
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				holder.moreLinearLayout.setVisibility(View.VISIBLE);
			}
			// The recycled view still holds the previous item's reply lines; without this they
			// would stack up with this item's.
			holder.discussListLinearLayout.removeAllViews();
			holder.discussListLinearLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < bean.getCommentList().size(); i++) {
				// One reply layout per comment, filled with "name:" and the comment's expression
				// text, then appended to the list.
				View layoutView = LayoutInflater.from(activity.mActivity).inflate(
						R.layout.adapter_xxtgrowpathschool_listview_item_reply,
						null);
				TextView name = (TextView) layoutView.findViewById(R.id.tv_name);
				TextView content = (TextView) layoutView
						.findViewById(R.id.tv_listview_item_content);

				name.setText(bean.getCommentList().get(i).getTrueName() + ":");
				/** 带表情的输出样式 */
				SpannableString spannableStringContent = ExpressionSpanner
						.toFaceExpressionText(activity.mActivity, bean.getCommentList()
								.get(i).getContext(), false);
				content.setText(spannableStringContent);
				holder.discussListLinearLayout.addView(layoutView);

			}
		}

		/** 图片 */
		if (StringUtil.isEmpty(bean.getPhotoUrl())) {
			// An empty photo URL hides both the single image and the grid.
			holder.pics.setVisibility(View.GONE);
			holder.photoCustomGridView.setVisibility(View.GONE);
		} else {
			// 显示图片的配置
			imageList.clear();
			// A '|' in the URL means several photos, shown in the grid; a single URL is shown in
			// the ImageView.
			if (bean.getPhotoUrl().indexOf("|") != -1) {
				imageList.clear();
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.VISIBLE);
				// split takes a regex, so the bar is escaped; "a.jpg|b.jpg" gives ["a.jpg",
				// "b.jpg"], and imageList gets the same two entries.
				imageArray = bean.getPhotoUrl().split("\\|");
				for (int i = 0; i < imageArray.length; i++) {
					imageList.add(imageArray[i]);
				}
				// A new PhotoAdapter is made on each bind and also stored in the page's
				// photoAdapter field.
				activity.photoAdapter = new PhotoAdapter(activity.mActivity,imageArray);
				holder.photoCustomGridView.setAdapter(activity.photoAdapter);
				holder.photoCustomGridView.setOnItemClickListener(new FootMarkParentsChildSchoolImageListClickListener(this));
			} else {
				holder.pics.setVisibility(View.VISIBLE);
				holder.photoCustomGridView.setVisibility(View.GONE);
				/** 图片 */
				ImageLoader.getInstance().displayImage(bean.getPhotoUrl(),
						holder.pics, activity.displayImageOptions);
				/** 点击放大 */
				holder.pics.setOnClickListener(new FootMarkParentsChildSchoolImageClickListener(this, bean));
			}

		}
		/** 视频 */
		if (StringUtil.isEmpty(bean.getVideoUrl())) {
			holder.videoRelativeLayout.setVisibility(View.GONE);
		} else {
			// The cover image URL is the video URL with every ".mp4" replaced by ".jpg", so
			// ".../clip.mp4" loads ".../clip.jpg"; a URL without ".mp4" is used unchanged.
			holder.videoRelativeLayout.setVisibility(View.VISIBLE);
			/** 视频图片地址 */
			videoImageUrl = bean.getVideoUrl().replace(".mp4", ".jpg");
			/** 图片 */
			ImageLoader.getInstance().displayImage(videoImageUrl,
					holder.video, activity.displayImageOptions);
			/** 点击播放视频 */
			holder.videoRelativeLayout
					.setOnClickListener(new FootMarkParentsChildSchoolVideoClickListener(this, bean));
		}

		/** 语音 */
		if (StringUtil.isEmpty(bean.getSoundUrl())) {
			holder.soundRelativeLayout.setVisibility(View.GONE);
		} else if (!bean.getSoundUrl().equals("")
				&& bean.getSoundUrl().indexOf("_") != -1) {
			// A '_' marks a file name that carries the clip length: the text between the last '_'
			// and the last '.' is shown with a ″, so "voice_12.amr" shows 12″. The URL needs a '.'
			// after that '_', or substring throws.
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			/** 语音持续时间 */
			soundSeconds = bean.getSoundUrl().substring(
					bean.getSoundUrl().lastIndexOf("_") + 1,
					bean.getSoundUrl().lastIndexOf("."))
					+ "″";
			holder.soundSeconds.setText(soundSeconds);
			// Only one of the icon and the row gets a listener and the other is cleared, since a
			// recycled view keeps the listener from its last bind.
			holder.soundRelativeLayout.setOnClickListener(null);
			/** 点击播放语音 */
			holder.soundCover
					.setOnClickListener(new FootMarkParentsChildSchoolSoundPlayClickListener(this, position,
							bean));
		} else if ((!bean.getSoundUrl().equals("") && bean.getSoundUrl()
				.indexOf("_") == -1)) {
			// With no '_' the length is unknown: the seconds text is emptied, and the whole row
			// toggles playback instead of the icon.
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			holder.soundSeconds.setText("");
			holder.soundCover.setOnClickListener(null);
			holder.soundRelativeLayout
					.setOnClickListener(new FootMarkParentsChildSchoolSoundToggleClickListener(
							this, position, bean));
		}

		/** 是否有人点过赞 */
		if (!bean.getGoodCount().equals("0")) {
			// goodCount is compared as text with "0", so it must not be null; "3" shows 共有3人觉得很赞.
			holder.likeCount.setText("共有" + bean.getGoodCount() + "人觉得很赞");
		} else {
			holder.likeCount.setText("还没有人赞过他");
		}

		/**
		 * 判断最下方布局是什么样式
		 * */
		if (bean.isShowDiscuss()) {
			// Follows the item's showDiscuss flag, so the comment box stays open or closed across
			// rebinds.
			holder.discussLinearLayout.setVisibility(View.VISIBLE);
		} else {
			holder.discussLinearLayout.setVisibility(View.GONE);
		}

		/** 查看个人相册 */
		holder.head.setOnClickListener(new FootMarkParentsChildSchoolPersonalPageClickListener(this, bean));
		/** 发表评论 */
		holder.discuss.setOnClickListener(new FootMarkParentsChildSchoolDiscussToggleClickListener(this, bean));

		/**
		 * 点赞 0为未点赞,1为已点过赞
		 * */
		if (bean.getIsZan() != null && bean.getIsZan().equals("1")) {
			// null or any value other than "1" counts as not liked.
			holder.like.setText("已赞");
		} else {
			holder.like.setText("赞");
		}

		/** 点赞 */
		holder.likeLinearLayout.setOnClickListener(new FootMarkParentsChildSchoolZanClickListener(this, bean, handler));

		/** 评论 */
		holder.chatLinearLayout.setOnClickListener(new FootMarkParentsChildSchoolCommentClickListener(this, bean, handler));
		
		/** 更多 */
		holder.moreLinearLayout.setOnClickListener(new FootMarkParentsChildSchoolMoreCommentsClickListener(this, bean));

		return convertView;
	}

	// 顶部个人信息点击事件
	private class TopHeadClickListener implements View.OnClickListener {

		/**
		 * Leaves a tap on the header to the page's changeMyInfo.
		 */
		@Override
		public void onClick(View v) {
			activity.changeMyInfo();
		}
	}

	// 查看相册
	private class HeadClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;

		HeadClickListener(XxtGrowPathSchool bean) {
			this.bean = bean;
		}

		/**
		 * Opens the album only when the item has a parent id; otherwise the tap does nothing.
		 */
		@Override
		public void onClick(View v) {
			if (!StringUtil.isEmpty(bean.getParentId())) {
				viewParentAlbum(bean);
			}
		}
	}

	// 打开个人相册页面
	private void viewParentAlbum(XxtGrowPathSchool bean) {
		// Opens the same page type for the item's parent id in child mode, passing name, class and
		// avatar. It goes through the page's changeTo rather than startActivity.
		Intent intent = new Intent(activity.mActivity, FootMarkParentsChildAct.class);
		intent.putExtra(FootMarkParentsChildAct.CHILD_ID, bean.getParentId());
		intent.putExtra(FootMarkParentsChildAct.IS_CHILD, true);
		intent.putExtra(FootMarkParentsChildAct.CHILD_NAME, bean.getTruename());
		intent.putExtra(FootMarkParentsChildAct.CLASS_NAME, bean.getClassName());
		intent.putExtra(FootMarkParentsChildAct.CHILD_IMAGE_URL,
				bean.getAvatar());

		activity.changeTo(intent);

	}

	// item更多
	private class MoreClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;

		MoreClickListener(XxtGrowPathSchool bean) {
			this.bean = bean;
		}

		/**
		 * Opening the item's comment box takes effect on screen only through the redraw that
		 * follows.
		 */
		@Override
		public void onClick(View v) {
			/**
			 * 直接显示所有的值
			 * */
			isHide = 1;
			bean.setShowDiscuss(true);
			FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
		}
	}

	// 评论
	private class ChatClickListener implements View.OnClickListener {
		private ReplyAction replyAction;

		ChatClickListener(ReplyAction replyAction) {
			this.replyAction = replyAction;
		}

		/**
		 * Hands the item to the page as a first-level reply through ReplyAction.
		 */
		@Override
		public void onClick(View v) {
			replyAction.startReply();
		}
	}

	// 点赞
	private class LikeClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;
		private ReplyAction replyAction;

		LikeClickListener(XxtGrowPathSchool bean, ReplyAction replyAction) {
			this.bean = bean;
			this.replyAction = replyAction;
		}

		/**
		 * isZan becomes "1" on the first tap, so a second tap takes the toast branch; the page
		 * call and the reply action run only on the first tap.
		 */
		@Override
		public void onClick(View v) {
			// 点过赞为不可点
			if ("1".equals(bean.getIsZan())) {
				Toast.makeText(activity.mActivity, context.getResources().getString(
						R.string.zan_repart), Toast.LENGTH_SHORT).show();
			} else {
				// 记录点赞总人数
				bean.setGoodCount(bean.getGoodCount() + ",1");
				/** 更新点赞数 */
				activity.UpGoodCountHead(bean.getId(),bean.isFamilyNotice());

				/** 标记为已赞 */
				bean.setIsZan("1");

				/** 点赞行为 */
				replyAction.addGood();
			}
		}
	}

	// 发表评论
	private class DiscussClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;

		DiscussClickListener(XxtGrowPathSchool bean) {
			this.bean = bean;
		}

		/**
		 * Leaves posting to the page's postDiscuss, which gets the whole item.
		 */
		@Override
		public void onClick(View v) {
			activity.postDiscuss(bean);
		}
	}

	// 查看视频
	private class VideoClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;

		VideoClickListener(XxtGrowPathSchool bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// The player reads one address, a String, from "videoURI".
			if (bean.getVideoUrl().indexOf("|") != -1) {
				Intent intent = new Intent(activity.mActivity, CommonVideoPlayerAct.class);
				intent.putExtra("videoURI", bean.getVideoUrl());
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity.mActivity, CommonVideoPlayerAct.class);
				intent.putExtra("videoURI",
						bean.getVideoUrl());
				activity.startActivity(intent);
			}
		}

	}

	// item评论行为
	private class ReplyAction {

		/** 一级评论 */
		public static final int DISCUSS = 0;
		/** 点赞 */
		public static final int LIKE = 2;

		/**
		 * DISCUSS and LIKE are the kinds passed to the page's setReply, each time with null for
		 * its last two arguments; the item is fixed at construction.
		 */
		private XxtGrowPathSchool bean;

		public ReplyAction(XxtGrowPathSchool bean) {

			this.bean = bean;
		}

		public void startReply() {
			activity.setReply(DISCUSS, bean, null, null);
		}

		/** 点赞行为 */
		public void addGood() {
			activity.setReply(LIKE, bean, null, null);
		}

	}

	// 播放语音点击某一整行
	private class SoundPlayRowClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;
		private int position;

		SoundPlayRowClickListener(int position, XxtGrowPathSchool bean) {
			this.position = position;
			this.bean = bean;
		}

		/**
		 * The item's playing flag, not the player's state, decides the branch. Starting swaps the
		 * shared holder's cover to the pause drawable, which must be an AnimationDrawable for the
		 * cast, and starts it. It then marks the item, registers AudioPlayFinish and plays the URL
		 * with the row position. Stopping does the reverse.
		 */
		@Override
		public void onClick(View v) {
			if (!bean.isPlaying()) {
				holder.soundCover
						.setBackgroundResource(R.drawable.listview_radio_pause);
				AnimationDrawable anim = (AnimationDrawable) holder.soundCover
						.getBackground();
				anim.start();
				bean.setPlaying(true);
				/** 播放语音的方法 */
				if (audioPlayer.isPlaying()) {
					// stop() runs first only when a clip is already playing; after it, both
					// branches are the same.
					audioPlayer.stop();
					audioPlayer.setAudioCallback(new AudioPlayFinish());

					audioPlayer.setPlayItem(bean);
					audioPlayer.playUrl(bean.getSoundUrl(), position);
					FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
				} else {
					audioPlayer.setAudioCallback(new AudioPlayFinish());
					audioPlayer.setPlayItem(bean);
					audioPlayer.playUrl(bean.getSoundUrl(), position);
					FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
				}
			} else {
				// holder stays null until the first getView call.
				if (holder != null) {
					AnimationDrawable anim = (AnimationDrawable) holder.soundCover.getBackground();
					anim.stop();
					holder.soundCover
							.setBackgroundResource(R.drawable.listview_radio_play);
				}
				/** 停止播放 */
				audioPlayer.setPlayItem(bean);
				audioPlayer.stop();
				bean.setPlaying(false);
				FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
			}
		}
	}

	// 播放语音点击图标
	private class SoundPlayClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;
		private int position;

		SoundPlayClickListener(int position, XxtGrowPathSchool bean) {
			this.position = position;
			this.bean = bean;
		}

		/**
		 * Same rule as the row listener, attached to the sound icon instead of the whole row.
		 */
		@Override
		public void onClick(View v) {
			if (!bean.isPlaying()) {
				holder.soundCover
						.setBackgroundResource(R.drawable.listview_radio_pause);
				AnimationDrawable anim = (AnimationDrawable) holder.soundCover
						.getBackground();
				anim.start();
				bean.setPlaying(true);
				/** 播放语音的方法 */
				if (audioPlayer.isPlaying()) {
					audioPlayer.stop();
					audioPlayer.setAudioCallback(new AudioPlayFinish());

					audioPlayer.setPlayItem(bean);
					audioPlayer.playUrl(bean.getSoundUrl(), position);
					FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
				} else {
					audioPlayer.setAudioCallback(new AudioPlayFinish());
					audioPlayer.setPlayItem(bean);
					audioPlayer.playUrl(bean.getSoundUrl(), position);
					FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
				}
			} else {
				if (holder != null) {
					AnimationDrawable anim = (AnimationDrawable) holder.soundCover.getBackground();
					anim.stop();
					holder.soundCover
							.setBackgroundResource(R.drawable.listview_radio_play);
				}
				/** 停止播放 */
				audioPlayer.setPlayItem(bean);
				audioPlayer.stop();
				bean.setPlaying(false);
				FootMarkParentsChildSchoolAdapter.this.notifyDataSetChanged();
			}

		}
	}

	// 放大图片点击事件
	private class PicClickListener implements View.OnClickListener {
		private XxtGrowPathSchool bean;

		PicClickListener(XxtGrowPathSchool bean) {
			this.bean = bean;
		}

		/**
		 * Both branches open the image page with the whole photo URL under "photoUrl".
		 */
		@Override
		public void onClick(View v) {
			if (bean.getPhotoUrl().indexOf("_") != -1) {
				Intent intent = new Intent(activity.mActivity,
						ImageShowActivity.class);
				intent.putExtra("photoUrl", bean.getPhotoUrl());
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity.mActivity,
						ImageShowActivity.class);
				intent.putExtra("photoUrl", bean.getPhotoUrl());
				activity.startActivity(intent);
			}
		}
	}

	// 播放语音完毕后动画停止
	private class AudioPlayFinish implements AudioPlayer.AudioCallback {

		/**
		 * Posts the view change with runOnUiThread, since Android views may be changed only on the
		 * UI thread. It stops the animation on the holder bound last and restores the play icon.
		 */
		public void playState() {
			activity.mActivity.runOnUiThread(new Runnable() {

				public void run() {
					if (holder != null) {
						AnimationDrawable anim = (AnimationDrawable) holder.soundCover
								.getBackground();
						anim.stop();
						holder.soundCover
								.setBackgroundResource(R.drawable.listview_radio_play);
					}
				}
			});
		}
	}

	// 点击图片展开
	private class PhotoItemClickListener implements OnItemClickListener{

		/**
		 * The grid position indexes imageList, which has one URL per photo in the same order as
		 * the array given to the grid's PhotoAdapter.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(activity.mActivity, ImageShowActivity.class);
			intent.putExtra("photoUrl", imageList.get(position));
			activity.startActivity(intent);
		}
	}
}
