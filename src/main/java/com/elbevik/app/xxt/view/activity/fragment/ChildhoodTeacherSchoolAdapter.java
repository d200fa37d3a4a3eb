/*
 * Binds each XxtGrowPathSchool entry of the fragment's list to a recycled row view. getView
 * inflates or reuses the row and caches its widgets in a ChildhoodTeacherSchoolViewHolder. It then
 * sets the avatar, text, comments, photos, video, sound and like state from the entry. Row 0 also
 * shows a box with the signed-in user's avatar, school and class, read from the fragment. Each
 * clickable part gets a new listener object holding this adapter and the entry, and listeners that
 * change entry flags, such as the comment toggle, call notifyDataSetChanged so getView redraws
 * from those flags.
 */
package com.elbevik.app.xxt.view.activity.fragment;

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

class ChildhoodTeacherSchoolAdapter extends BaseAdapter {
	/**
	 * Supplies the preferences, image options, current-user names and shared photo adapter that
	 * getView reads while binding rows.
	 */
	final ChildhoodTeacherFragment fragment;
	Context context;
	/**
	 * getView reassigns this on every call, so after binding it refers to the last row bound, not
	 * to any particular row.
	 */
	ChildhoodTeacherSchoolViewHolder holder = null;
	List<XxtGrowPathSchool> datas;
	static final int UPDATE_ZAN_SUC = 0, // 更新赞的状态
			UPDATE_ZAN_FAIL = 1,// 更新赞的状态,失败
			UPDATE_COMMENT_SUC = 2, // 评论成功
			UPDATE_COMMENT_FAIL = 3;// 评论失败
	int isHide = 0;// 评论框是否隐藏
	/**
	 * Filled from the '|'-separated photo URL of the most recent multi-photo row bound; each such
	 * row overwrites it.
	 */
	List<String> imageList;// 图片列表
	private String[] imageArray;
	/**
	 * One player per adapter instance, reachable from every row listener because each listener is
	 * given this adapter.
	 */
	AudioPlayer audioPlayer;
	/**
	 * Hold values for the row being bound; each getView call overwrites them.
	 */
	private String videoImageUrl, soundSeconds;

	public ChildhoodTeacherSchoolAdapter(ChildhoodTeacherFragment fragment, Context _context,
			List<XxtGrowPathSchool> _data) {
		this.fragment = fragment;
		context = _context;
		datas = _data;
		imageList = new ArrayList<String>();
		audioPlayer = new AudioPlayer();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; entries are read from datas.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<XxtGrowPathSchool> datas) {
		// Only swaps the list reference; notifyDataSetChanged must follow for the list view to
		// show the new entries.
		this.datas = datas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated, its
		// widgets are looked up once and the holder is cached with setTag.
		if (convertView == null) {
			holder = new ChildhoodTeacherSchoolViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xxt_grow_path, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.pics = (ImageView) convertView.findViewById(R.id.pics);
			holder.photoCustomGridView = (CustomGridView) convertView.findViewById(R.id.photo_picture);

			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.likeCountLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_like_count);

			holder.video = (ImageView) convertView.findViewById(R.id.video);
			holder.videoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_video);

			holder.soundRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_sound_rl);
			holder.soundCover = (ImageButton) convertView.findViewById(R.id.sound);
			holder.soundSeconds = (TextView) convertView.findViewById(R.id.tv_sound_seconds);

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.discuss = (ImageView) convertView.findViewById(R.id.comments);
			holder.like = (TextView) convertView.findViewById(R.id.like);
			holder.likeLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_like);
			holder.chatLinearLayout = (LinearLayout) convertView.findViewById(R.id.private_messages);

			holder.discussLinearLayout = (LinearLayout) convertView.findViewById(R.id.discuss);
			holder.discussListLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_discuss_lis);
			holder.moreLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_discuss_more);
			holder.itemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item);

			holder.topRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_top_publis);
			holder.topHead = (ImageView) convertView.findViewById(R.id.top_head);
			holder.schoolName = (TextView) convertView.findViewById(R.id.top_head_school);
			holder.className = (TextView) convertView.findViewById(R.id.top_head_class);

			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, but also the visibility, text and listeners of the
			// entry it showed before, so the branches below set them again.
			holder = (ChildhoodTeacherSchoolViewHolder) convertView.getTag();
		}

		//获取当前行的数据对象
		final XxtGrowPathSchool entity = datas.get(position);

		//监听
		ChildhoodTeacherSchoolUpdateHandler listener = new ChildhoodTeacherSchoolUpdateHandler(
				this, entity);

		// Only the first row carries the publish box; other rows hide it because a recycled row
		// may come from position 0.
		if (position == 0) {
			holder.topRelativeLayout.setVisibility(View.VISIBLE);

			// With no stored avatar URL, a default picture chosen by the user type in the
			// preferences is used.
			if (StringUtil.isEmpty(UserPrefsHelper.getAvatar(fragment.mPreferences))) {
				holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(fragment.mPreferences)));
			} else {
				ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatar(fragment.mPreferences), holder.topHead,
						fragment.displayImageOptions);
			}

			holder.schoolName.setText(fragment.schoolName);
			holder.className.setText(fragment.trueName + "  " + fragment.className);
		} else {
			holder.topRelativeLayout.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(entity.getAvatar()))
				ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.head, fragment.displayImageOptions);
			else {
				// The first character of the user id is parsed as the role number, so an id
				// starting with 2 gives Account.getUserAvatarByRole(2); a non-digit first
				// character makes parseInt throw NumberFormatException.
				int s = Integer.parseInt(entity.getUserId().substring(0, 1));
				holder.head.setBackgroundResource(Account.getUserAvatarByRole(s));
			}
		}

		// Set on every row, though the top head is visible only in row 0.
		holder.topHead.setOnClickListener(new ChildhoodTeacherSchoolMySelfClickListener(this));

		if (!StringUtil.isEmpty(entity.getAvatar()))
			ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.head, fragment.displayImageOptions);
		else {
			int s = Integer.parseInt(entity.getUserId().substring(0, 1));
			holder.head.setImageResource(Account.getUserAvatarByRole(s));
		}

		holder.name.setText(entity.getTruename());
		holder.content.setText(ExpressionSpanner.toFaceExpressionText(fragment.mActivity, entity.getContext(), false));

		holder.date.setText(entity.getCreateDateString());

		// With no comments, both the comment list and the more link are hidden.
		if (entity.getCommentList().size() == 0) {
			holder.discussListLinearLayout.setVisibility(View.GONE);
			holder.moreLinearLayout.setVisibility(View.GONE);
		} else {
			// The more link appears from five comments upwards: 4 comments hide it and 5 show it,
			// and every comment is still added to the list below whatever the count.
			if (entity.getCommentList().size() < 5) {
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				holder.moreLinearLayout.setVisibility(View.VISIBLE);
			}
			// Clears comment views left from the entry this recycled row showed before, which
			// would otherwise stay above the new ones.
			holder.discussListLinearLayout.removeAllViews();
			holder.discussListLinearLayout.setVisibility(View.VISIBLE);
			//动态加回来
			for (int i = 0; i < entity.getCommentList().size(); i++) {
				LayoutInflater layoutInflater = LayoutInflater.from(fragment.mActivity);
				View view = layoutInflater.inflate(R.layout.item_xxt_grow_path_list_item, null);
				TextView tvName = (TextView) view.findViewById(R.id.name);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
				tvName.setText(entity.getCommentList().get(i).getTrueName() + ":");
				tvContent.setText(ExpressionSpanner.toFaceExpressionText(fragment.mActivity, entity
						.getCommentList().get(i).getContext(), false));
				holder.discussListLinearLayout.addView(view);
			}
		}

		if (StringUtil.isEmpty(entity.getPhotoUrl())) {
			holder.pics.setVisibility(View.GONE);
			holder.photoCustomGridView.setVisibility(View.GONE);
		} else {
			// Cleared for any entry with a photo URL, including a single-photo one.
			this.imageList.clear();

			// A '|' marks several photos shown in the grid: 'a.jpg|b.jpg' becomes two cells, while
			// 'a.jpg' goes to the single image view.
			if (entity.getPhotoUrl().indexOf("|") != -1) {
				imageList.clear();
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.VISIBLE);

				// split takes a regular expression, so the bar must be escaped.
				imageArray = entity.getPhotoUrl().split("\\|");
				for (int i = 0; i < imageArray.length; i++) {
					imageList.add(imageArray[i]);
				}

				// The fragment's photoAdapter ends up as the one for the multi-photo row bound
				// last.
				fragment.photoAdapter = new PhotoAdapter(fragment.mActivity, imageArray);
				holder.photoCustomGridView.setAdapter(fragment.photoAdapter);
				holder.photoCustomGridView.setOnItemClickListener(new ChildhoodTeacherSchoolImageListClickListener(this));
			} else {
				holder.pics.setVisibility(View.VISIBLE);
				holder.photoCustomGridView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(entity.getPhotoUrl(), holder.pics, fragment.displayImageOptions);

				holder.pics.setOnClickListener(new ChildhoodTeacherSchoolImageClickListener(this, entity));
			}
		}

		if (!StringUtil.isEmpty(entity.getVideoUrl())) {
			holder.videoRelativeLayout.setVisibility(View.VISIBLE);
			// The cover URL is derived by replacing each '.mp4' in the video URL with '.jpg', so
			// 'v/clip.mp4' becomes 'v/clip.jpg'.
			videoImageUrl = entity.getVideoUrl().replace(".mp4", ".jpg");
			ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, fragment.displayImageOptions);
			holder.videoRelativeLayout.setOnClickListener(new ChildhoodTeacherSchoolVideoClickListener(this,
					entity));
		} else {
			holder.videoRelativeLayout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(entity.getSoundUrl())) {
			holder.soundRelativeLayout.setVisibility(View.GONE);
		} else if (!entity.getSoundUrl().equals("") && entity.getSoundUrl().indexOf("_") != -1) {
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			// The duration is the text between the last '_' and the last '.', followed by a ″
			// sign, so 'voice_15.amr' shows '15″'.
			soundSeconds = entity.getSoundUrl().substring(entity.getSoundUrl().lastIndexOf("_") + 1,entity.getSoundUrl().lastIndexOf(".")) + "″";
			holder.soundSeconds.setText(soundSeconds);
			holder.soundCover.setOnClickListener(new ChildhoodTeacherSchoolSoundPlayClickListener(this, position,
					entity));
		} else if(!entity.getSoundUrl().equals("") && entity.getSoundUrl().indexOf("_") == -1) {
			// Without "_" no duration is shown, and the click goes to the whole layout as well as
			// soundCover.
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			holder.soundSeconds.setText("");
			holder.soundCover.setOnClickListener(new ChildhoodTeacherSchoolSoundToggleClickListener(this,
					position, entity));
			holder.soundRelativeLayout.setOnClickListener(new ChildhoodTeacherSchoolSoundToggleClickListener(this,
					position, entity));
		}

		// goodCount is compared as a string, so '0' selects the no-likes text, and any other
		// value, such as '3', is placed inside the count sentence.
		if (!entity.getGoodCount().equals("0"))
			holder.likeCount.setText("共有" + entity.getGoodCount() + "人觉得很赞");
		else
			holder.likeCount.setText("还没有人赞过他");
		// The comment box follows the entry flag, which the discuss toggle flips and clears on the
		// other entries.
		if (entity.isShowDiscuss())
			holder.discussLinearLayout.setVisibility(View.VISIBLE);
		else
			holder.discussLinearLayout.setVisibility(View.GONE);

		holder.head.setOnClickListener(new ChildhoodTeacherSchoolPersonalPageClickListener(this, entity));

		holder.discuss.setOnClickListener(new ChildhoodTeacherSchoolDiscussToggleClickListener(this, entity));

		// Only the string '1' counts as liked; null or any other value shows the plain like label.
		if ((entity.getIsZan() != null) && entity.getIsZan().equals("1"))
			holder.like.setText("已赞");
		else
			holder.like.setText("赞");

		// The like and comment listeners share the handler created above for this entity.
		holder.likeLinearLayout.setOnClickListener(new ChildhoodTeacherSchoolZanClickListener(this,
				entity, listener));

		holder.chatLinearLayout.setOnClickListener(new ChildhoodTeacherSchoolCommentClickListener(this,
				entity, listener));
		holder.moreLinearLayout.setOnClickListener(new ChildhoodTeacherSchoolMoreCommentsClickListener(this,
				entity));

		return convertView;
	}
}
