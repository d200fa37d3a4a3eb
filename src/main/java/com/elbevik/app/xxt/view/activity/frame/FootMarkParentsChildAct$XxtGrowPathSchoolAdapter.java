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
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the school feed of the child page. Each row shows one XxtGrowPathSchool with its
 * text, photos, video, sound, likes and comments; row 0 also carries the header with the current
 * user's avatar, school and class. The row layout is the one the class feed uses.
 */
class FootMarkParentsChildAct$XxtGrowPathSchoolAdapter extends BaseAdapter {

	FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$ViewHolder holder;
	Context context;
	List<XxtGrowPathSchool> datas;
	private String[] imageArray;
	List<String> imageList;
	private String videoImageUrl;
	private String soundSeconds;
	AudioPlayer audioPlayer;
	final FootMarkParentsChildAct parent;

	public FootMarkParentsChildAct$XxtGrowPathSchoolAdapter(FootMarkParentsChildAct act, Context context, List datas) {
		parent = act;
		this.context = context;
		this.datas = datas;
		this.imageList = new ArrayList<String>();
		this.audioPlayer = new AudioPlayer();
	}

	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position, not the data item.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the list; the caller calls notifyDataSetChanged.
	 */
	public void setDatas(List<XxtGrowPathSchool> datas) {
		this.datas = datas;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			holder = new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$ViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(2130903215, null);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.pics = (ImageView) convertView.findViewById(R.id.iv_content_photo);
			holder.photoCustomGridView = (CustomGridView) convertView.findViewById(R.id.photo_gv_photo);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.likeCountLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_like_count);
			holder.video = (ImageView) convertView.findViewById(R.id.iv_content_video);
			holder.videoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_video);
			holder.soundRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sound);
			holder.soundCover = (ImageButton) convertView.findViewById(R.id.ibtn_sound_cover);
			holder.soundSeconds = (TextView) convertView.findViewById(R.id.tv_sound_seconds);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.discuss = (ImageView) convertView.findViewById(R.id.iv_discuss);
			holder.like = (TextView) convertView.findViewById(R.id.tv_like);
			holder.likeLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_like);
			holder.chatLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat);
			holder.discussLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_discuss);
			holder.discussListLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_discuss_list);
			holder.moreLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
			holder.itemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.topRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time_line);
			holder.topHead = (ImageView) convertView.findViewById(R.id.iv_time_line_photo);
			holder.schoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			convertView.setTag(holder);
		} else {
			holder = (FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$ViewHolder) convertView.getTag();
		}
		final XxtGrowPathSchool xxtGrowPathSchool = datas.get(position);

		// One handler per bind, tied to this row's item; the like and comment listeners share it.
		final FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$1 handler = new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$1(this,
				xxtGrowPathSchool);

		if (position == 0) {
			holder.topRelativeLayout.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(parent.sharedPreferences))) {
				holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(parent.sharedPreferences)));
			} else {
				ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(parent.sharedPreferences), holder.topHead, parent.displayImageOptions);
			}
			holder.schoolName.setText(parent.schoolName);
			holder.className.setText(parent.trueName + "  " + parent.className);
		} else {
			holder.topRelativeLayout.setVisibility(View.GONE);
		}

		holder.topHead.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$2(this));

		if (!TextUtils.isEmpty(xxtGrowPathSchool.getAvatar())) {
			ImageLoader.getInstance().displayImage(xxtGrowPathSchool.getAvatar(), holder.head, parent.displayImageOptions);
		} else {
			// The first character of the user id is the role, e.g. "3..." is a student.
			int role = Integer.parseInt(xxtGrowPathSchool.getUserId().substring(0, 1));
			holder.head.setImageResource(Account.getUserAvatarByRole(role));
		}
		holder.name.setText(xxtGrowPathSchool.getTruename());
		holder.content.setText(ExpressionSpanner.toFaceExpressionText(parent.mActivity, xxtGrowPathSchool.getContext(), false));
		holder.date.setText(xxtGrowPathSchool.getCreateDateString());

		if (xxtGrowPathSchool.getCommentList().size() == 0) {
			holder.discussListLinearLayout.setVisibility(View.GONE);
			holder.moreLinearLayout.setVisibility(View.GONE);
		} else {
			// "More" shows from five comments up; every comment is listed either way.
			if (xxtGrowPathSchool.getCommentList().size() < 5) {
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				holder.moreLinearLayout.setVisibility(View.VISIBLE);
			}
			// A recycled row still holds the previous item's comment views.
			holder.discussListLinearLayout.removeAllViews();
			holder.discussListLinearLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < xxtGrowPathSchool.getCommentList().size(); i++) {
				View itemView = LayoutInflater.from(parent.mActivity).inflate(2130903221, null);
				TextView name = (TextView) itemView.findViewById(R.id.tv_user_name);
				TextView content = (TextView) itemView.findViewById(R.id.tv_content);
				name.setText(xxtGrowPathSchool.getCommentList().get(i).getTrueName() + ":");
				content.setText(ExpressionSpanner.toFaceExpressionText(parent.mActivity, xxtGrowPathSchool.getCommentList().get(i).getContext(), false));
				holder.discussListLinearLayout.addView(itemView);
			}
		}

		if (StringUtil.isEmpty(xxtGrowPathSchool.getPhotoUrl())) {
			holder.pics.setVisibility(View.GONE);
			holder.photoCustomGridView.setVisibility(View.GONE);
		} else if (xxtGrowPathSchool.getPhotoUrl().indexOf("|") != -1) {
			// Several photo URLs joined by "|" fill the grid.
			imageList.clear();
			holder.pics.setVisibility(View.GONE);
			holder.photoCustomGridView.setVisibility(View.VISIBLE);
			imageArray = xxtGrowPathSchool.getPhotoUrl().split("\\|");
			for (int i = 0; i < imageArray.length; i++) {
				imageList.add(imageArray[i]);
			}
			parent.photoAdapter = new PhotoAdapter(parent.mActivity, imageArray);
			holder.photoCustomGridView.setAdapter(parent.photoAdapter);
			holder.photoCustomGridView.setOnItemClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$4(this));
		} else {
			holder.pics.setVisibility(View.VISIBLE);
			holder.photoCustomGridView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(xxtGrowPathSchool.getPhotoUrl(), holder.pics, parent.displayImageOptions);
			holder.pics.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$3(this, xxtGrowPathSchool));
		}

		if (!StringUtil.isEmpty(xxtGrowPathSchool.getVideoUrl())) {
			holder.videoRelativeLayout.setVisibility(View.VISIBLE);
			// The thumbnail sits next to the clip: ".../v1.mp4" shows ".../v1.jpg".
			videoImageUrl = xxtGrowPathSchool.getVideoUrl().replace(".mp4", ".jpg");
			ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, parent.displayImageOptions);
			holder.videoRelativeLayout.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$5(this,
					xxtGrowPathSchool));
		} else {
			holder.videoRelativeLayout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(xxtGrowPathSchool.getSoundUrl())) {
			holder.soundRelativeLayout.setVisibility(View.GONE);
		} else if (xxtGrowPathSchool.getSoundUrl().indexOf("_") != -1) {
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			// The length in seconds sits between the last "_" and the extension: ".../rec_12.amr"
			// shows "12″".
			soundSeconds = xxtGrowPathSchool.getSoundUrl().substring(xxtGrowPathSchool.getSoundUrl().lastIndexOf("_") + 1,
					xxtGrowPathSchool.getSoundUrl().lastIndexOf(".")) + "″";
			holder.soundSeconds.setText(soundSeconds);
			holder.soundCover.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$6(this, position, xxtGrowPathSchool));
		} else {
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			holder.soundRelativeLayout.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$7(this, position,
					xxtGrowPathSchool));
		}

		if (!xxtGrowPathSchool.getGoodCount().equals("0")) {
			holder.likeCount.setText("共有" + xxtGrowPathSchool.getGoodCount() + "人觉得很赞");
		} else {
			holder.likeCount.setText("还没有人赞过他");
		}

		if (xxtGrowPathSchool.isShowDiscuss()) {
			holder.discussLinearLayout.setVisibility(View.VISIBLE);
		} else {
			holder.discussLinearLayout.setVisibility(View.GONE);
		}

		holder.head.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$8(this, xxtGrowPathSchool));

		holder.discuss.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$9(this, xxtGrowPathSchool));

		if (xxtGrowPathSchool.getIsZan() != null && xxtGrowPathSchool.getIsZan().equals("1")) {
			holder.like.setText("已赞");
		} else {
			holder.like.setText("赞");
		}

		holder.likeLinearLayout.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$10(this, xxtGrowPathSchool, handler));

		holder.chatLinearLayout.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$11(this, xxtGrowPathSchool, handler));

		holder.moreLinearLayout.setOnClickListener(new FootMarkParentsChildAct$XxtGrowPathSchoolAdapter$12(this, xxtGrowPathSchool));

		return convertView;
	}
}
