package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for class posts. The single holder field is reassigned on every getView call, so it only
 * refers to the row currently being bound.
 */
class FootMarkNewAct$XxtGrowPathClassAdapter extends BaseAdapter {

	private final int UPDATE_ZAN_SUC = 0;
	private final int UPDATE_ZAN_FAIL = 1;
	private final int UPDATE_COMMENT_SUC = 2;
	private final int UPDATE_COMMENT_FAIL = 3;

	final FootMarkNewAct this$0;
	FootMarkNewAct$XxtGrowPathClassAdapter$ViewHolder holder;
	Context context;
	List<XxtGrowPathClass> datas;
	private int isHide = 0;
	private String videoImageUrl, soundSeconds;
	List<String> imageList;
	private String[] imageArray;
	AudioPlayer audioPlayer;

	/**
	 * The list is kept by reference, so changes to it only show after notifyDataSetChanged.
	 */
	public FootMarkNewAct$XxtGrowPathClassAdapter(FootMarkNewAct act, Context context, List datas) {
		this$0 = act;
		this.context = context;
		this.datas = datas;
		imageList = new ArrayList<String>();
		audioPlayer = new AudioPlayer();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * This swaps the list without redrawing, so call notifyDataSetChanged afterwards.
	 */
	public void setDatas(List<XxtGrowPathClass> datas) {
		this.datas = datas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		XxtGrowPathClass data = null;
		// Views are looked up once per inflated row and kept as its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new FootMarkNewAct$XxtGrowPathClassAdapter$ViewHolder(this);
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
			holder = (FootMarkNewAct$XxtGrowPathClassAdapter$ViewHolder) convertView.getTag();
		}
		data = datas.get(position);

		// Handles the results of the like and comment requests for this item
		FootMarkNewAct$XxtGrowPathClassAdapter$1 handler = new FootMarkNewAct$XxtGrowPathClassAdapter$1(
				this, data);

		// Only position 0 shows the header with the current user's avatar, school and class. Every
		// other row hides it, because a recycled row may still have it visible.
		if (position == 0) {
			// The first item also shows the header with the current user
			holder.topRelativeLayout.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(UserPrefsHelper
					.getAvatarUrl(this$0.sharedPreferences))) {
				holder.topHead
						.setBackgroundResource(Account
								.getUserAvatarByRole(UserPrefsHelper
										.isPreschool(this$0.sharedPreferences)));
			} else {
				ImageLoader.getInstance().displayImage(
						UserPrefsHelper.getAvatarUrl(this$0.sharedPreferences),
						holder.topHead, this$0.displayImageOptions);
			}
			holder.schoolName.setText(this$0.schoolName);
			holder.className.setText(this$0.trueName + "  " + this$0.className);
		} else {
			holder.topRelativeLayout.setVisibility(View.GONE);
			if (!(TextUtils.isEmpty(data.getAvatar()))) {
				ImageLoader.getInstance().displayImage(data.getAvatar(),
						holder.head, this$0.displayImageOptions);
			} else {
				// With no avatar, the first character of the user id is parsed as the role for a
				// default picture. A non-digit first character throws NumberFormatException, and
				// an empty id makes substring throw.
				int defaultHeadId = Integer.parseInt(data.getUserId()
						.substring(0, 1));
				holder.head.setBackgroundResource(Account
						.getUserAvatarByRole(defaultHeadId));
			}

		}
		holder.topHead.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$2(this));
		if (!StringUtil.isEmpty(data.getAvatar())) {
			ImageLoader.getInstance().displayImage(data.getAvatar(),
					holder.head, this$0.displayImageOptions);
		} else {
			int defaultHeadId = Integer.parseInt(data.getUserId().substring(0,
					1));
			holder.head.setImageResource(Account
					.getUserAvatarByRole(defaultHeadId));
		}

		holder.name.setText(data.getTruename());
		holder.content.setText(ExpressionSpanner.toFaceExpressionText(
				this$0.mActivity, data.getContext(), false));

		holder.date.setText(data.getCreateDateString());
		if (data.getCommentList().size() == 0) {
			holder.discussListLinearLayout.setVisibility(View.GONE);
			holder.moreLinearLayout.setVisibility(View.GONE);
		} else {
			// The more link shows only from 5 comments up, so 4 comments hide it.
			if (data.getCommentList().size() < 5) {
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				holder.moreLinearLayout.setVisibility(View.VISIBLE);
			}
			// The comment rows are rebuilt on each bind. Clearing first keeps a recycled row from
			// showing another post's comments.
			holder.discussListLinearLayout.removeAllViews();
			holder.discussListLinearLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < data.getCommentList().size(); i++) {
				View view = LayoutInflater.from(this$0.mActivity).inflate(
						R.layout.item_xxt_grow_path_discuss, null);
				TextView name = (TextView) view.findViewById(R.id.tv_name);
				TextView content = (TextView) view
						.findViewById(R.id.tv_content);
				name.setText(data.getCommentList().get(i).getTrueName() + ":");
				content.setText(ExpressionSpanner.toFaceExpressionText(
						this$0.mActivity, data.getCommentList().get(i)
								.getContext(), false));
				holder.discussListLinearLayout.addView(view);
			}

		}

		// photoUrl holds either one URL or several joined by "|". For example, "a.jpg|b.jpg" fills
		// the grid with two cells, while a single URL uses the lone image view.
		if (StringUtil.isEmpty(data.getPhotoUrl())) {
			holder.pics.setVisibility(View.GONE);
			holder.photoCustomGridView.setVisibility(View.GONE);
		} else {
			imageList.clear();
			if (data.getPhotoUrl().indexOf("|") != -1) {
				imageList.clear();
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.VISIBLE);
				// split takes a regex, so the bar has to be escaped.
				imageArray = data.getPhotoUrl().split("\\|");
				for (int i = 0; i < imageArray.length; i++) {
					imageList.add(imageArray[i]);
				}
				// The activity's photoAdapter is replaced on each multi-photo bind, so it points
				// at the grid of the last row bound.
				this$0.photoAdapter = new PhotoAdapter(this$0.mActivity,
						imageArray);
				holder.photoCustomGridView.setAdapter(this$0.photoAdapter);
				holder.photoCustomGridView
						.setOnItemClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$4(this));
			} else {
				holder.pics.setVisibility(View.VISIBLE);
				holder.photoCustomGridView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(data.getPhotoUrl(),
						holder.pics, this$0.displayImageOptions);
				holder.pics.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$3(this, data));
			}

		}

		if (!StringUtil.isEmpty(data.getVideoUrl())) {
			holder.videoRelativeLayout.setVisibility(View.VISIBLE);
			// The thumbnail URL is the clip URL with ".mp4" replaced, e.g. clip.mp4 becomes
			// clip.jpg.
			videoImageUrl = data.getVideoUrl().replace(".mp4", ".jpg");
			ImageLoader.getInstance().displayImage(videoImageUrl,
					holder.video, this$0.displayImageOptions);
			holder.videoRelativeLayout
					.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$5(this, data));
		} else {
			holder.videoRelativeLayout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(data.getSoundUrl())) {
			holder.soundRelativeLayout.setVisibility(View.GONE);
		} else {
			// A URL with an underscore gets a seconds label and a cover-button listener. Without
			// one, the whole sound area is the click target and no label is set.
			if (!data.getSoundUrl().equals("")
					&& data.getSoundUrl().indexOf("_") != -1) {
				holder.soundRelativeLayout.setVisibility(View.VISIBLE);
				// The length in seconds sits between the last "_" and the extension
				soundSeconds = data.getSoundUrl().substring(
						data.getSoundUrl().lastIndexOf("_") + 1,
						data.getSoundUrl().lastIndexOf("."))
						+ "″";
				// For example, rec_12.amr shows 12″. If there is no dot after the last underscore,
				// substring throws.
				holder.soundSeconds.setText(soundSeconds);
				holder.soundCover.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$6(this,
						position, data));

			} else if (!data.getSoundUrl().equals("")
					&& data.getSoundUrl().indexOf("_") == -1) {
				holder.soundRelativeLayout.setVisibility(View.VISIBLE);
				holder.soundRelativeLayout.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$7(this,
						position, data));
			}
		}

		// The count is compared as text, so only the exact string "0" gives the none-yet message,
		// and a null count throws.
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

		holder.head.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$8(this, data));
		
		holder.discuss.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$9(this, data));

		// A null isZan counts as not liked.
		if (data.getIsZan() != null && data.getIsZan().equals("1")) {
			holder.like.setText("已赞");
		} else {
			holder.like.setText("赞");
		}

		// The like and comment listeners share this row's handler, so their results update this
		// post.
		holder.likeLinearLayout.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$10(this, data,
				handler));

		holder.chatLinearLayout.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$11(this, handler));
		holder.moreLinearLayout.setOnClickListener(new FootMarkNewAct$XxtGrowPathClassAdapter$12(this, data));
		return convertView;
	}

}
