/*
 * Binds a list of class growth-path posts to list rows, one XxtGrowPathClass per row, and reuses
 * inflated rows through a view holder stored as each row's tag. getView fills in the author, text,
 * comments, photos, video thumbnail, sound clip and like state. It then wires each clickable view
 * to a listener that receives this adapter and, for most, the row's item. Row 0 also shows a
 * header with the user's avatar from preferences and the school and class held by the owning
 * activity. Each bind creates a fresh update handler for the row, so like and comment listeners
 * report back against that item.
 */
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

class FootMarkParentsChildClassAdapter extends BaseAdapter {

	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only
	 * describes the row being bound at that moment.
	 */
	FootMarkParentsChildClassViewHolder holder;
	Context context;
	/**
	 * Backing list read by getCount and getView; the reference is kept as given, so changes made
	 * elsewhere appear once notifyDataSetChanged runs.
	 */
	List<XxtGrowPathClass> datas;
	private String[] imageArray;
	/**
	 * Photo URLs of the latest row bound with photos; it is created once, refilled per bind, and
	 * left empty when that row has a single photo.
	 */
	List<String> imageList;
	private String videoImageUrl;
	/**
	 * Duration label of the latest row with a parsed sound length, such as "15″".
	 */
	private String soundSeconds;
	AudioPlayer audioPlayer;
	final FootMarkParentsChildAct act;
	/**
	 * Result codes 0 to 3 for like and comment requests; each value is distinct, so one switch can
	 * tell success from failure for both actions.
	 */
	static final int UPDATE_ZAN_SUC = 0;

	static final int UPDATE_ZAN_FAIL = 1;

	static final int UPDATE_COMMENT_SUC = 2;
	static final int UPDATE_COMMENT_FAIL = 3;

	/**
	 * The raw List is read as XxtGrowPathClass items, so each element is cast when getView reads
	 * it.
	 */
	public FootMarkParentsChildClassAdapter(FootMarkParentsChildAct act, Context context, List datas) {
		this.act = act;
		this.context = context;
		this.datas = datas;
		this.imageList = new ArrayList<String>();
		this.audioPlayer = new AudioPlayer();
	}

	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position itself rather than the post; callers needing the item read datas.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	int isHide = 0;

	/**
	 * Swaps the list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setDatas(List<XxtGrowPathClass> datas) {
		this.datas = datas;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back through the tag set below.
		if (convertView == null) {
			holder = new FootMarkParentsChildClassViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_growpath_class, null);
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
			holder = (FootMarkParentsChildClassViewHolder) convertView.getTag();
		}
		// Position is below datas.size(), which getCount reports to the list.
		final XxtGrowPathClass xxtGrowPathClass = datas.get(position);

		// A new handler per bind, tied to this post, lets like and comment results update the
		// clicked item even after its row view is recycled.
		final FootMarkParentsChildClassUpdateHandler handler = new FootMarkParentsChildClassUpdateHandler(this,
				xxtGrowPathClass);

		// Only the first row carries the header; other rows hide it because a recycled row-0 view
		// can be reused at another position.
		if (position == 0) {
			holder.topRelativeLayout.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(act.sharedPreferences))) {
				holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(act.sharedPreferences)));
			} else {
				ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(act.sharedPreferences), holder.topHead, act.displayImageOptions);
			}
			holder.schoolName.setText(act.schoolName);
			holder.className.setText(act.trueName + "  " + act.className);
		} else {
			holder.topRelativeLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(xxtGrowPathClass.getAvatar())) {
				ImageLoader.getInstance().displayImage(xxtGrowPathClass.getAvatar(), holder.head, act.displayImageOptions);
			} else {
				// The role is the first character of the user id read as a number, so the id must
				// start with a digit; an id beginning with "2" gives role 2.
				int role = Integer.parseInt(xxtGrowPathClass.getUserId().substring(0, 1));
				holder.head.setBackgroundResource(Account.getUserAvatarByRole(role));
			}
		}

		holder.topHead.setOnClickListener(new FootMarkParentsChildClassMySelfClickListener(this));

		// This runs for every row, row 0 included, and draws the role fallback as the image rather
		// than the background.
		if (!StringUtil.isEmpty(xxtGrowPathClass.getAvatar())) {
			ImageLoader.getInstance().displayImage(xxtGrowPathClass.getAvatar(), holder.head, act.displayImageOptions);
		} else {
			int role = Integer.parseInt(xxtGrowPathClass.getUserId().substring(0, 1));
			holder.head.setImageResource(Account.getUserAvatarByRole(role));
		}
		holder.name.setText(xxtGrowPathClass.getTruename());
		holder.content.setText(ExpressionSpanner.toFaceExpressionText(act.mActivity, xxtGrowPathClass.getContext(), false));
		holder.date.setText(xxtGrowPathClass.getCreateDateString());

		// The comment list must be non-null. With no comments, both the list and the more link are
		// hidden; one to four hide only the more link; five or more show it. Every comment is
		// still inflated.
		if (xxtGrowPathClass.getCommentList().size() == 0) {
			holder.discussListLinearLayout.setVisibility(View.GONE);
			holder.moreLinearLayout.setVisibility(View.GONE);
		} else {
			if (xxtGrowPathClass.getCommentList().size() < 5) {
				holder.moreLinearLayout.setVisibility(View.GONE);
			} else {
				holder.moreLinearLayout.setVisibility(View.VISIBLE);
			}
			// Recycled rows keep their old comment views, so they are cleared before this post's
			// comments are added.
			holder.discussListLinearLayout.removeAllViews();
			holder.discussListLinearLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < xxtGrowPathClass.getCommentList().size(); i++) {
				View itemView = LayoutInflater.from(act.mActivity).inflate(R.layout.list_item_growpathclass_comment, null);
				TextView name = (TextView) itemView.findViewById(R.id.tv_user_name);
				TextView content = (TextView) itemView.findViewById(R.id.tv_content);
				name.setText(xxtGrowPathClass.getCommentList().get(i).getTrueName() + ":");
				content.setText(ExpressionSpanner.toFaceExpressionText(act.mActivity, xxtGrowPathClass.getCommentList().get(i).getContext(), false));
				holder.discussListLinearLayout.addView(itemView);
			}
		}

		// A "|" in the photo URL means several photos for the grid; for example "a.jpg|b.jpg"
		// yields two cells, while anything else shows as one image.
		if (StringUtil.isEmpty(xxtGrowPathClass.getPhotoUrl())) {
			holder.pics.setVisibility(View.GONE);
			holder.photoCustomGridView.setVisibility(View.GONE);
		} else {
			imageList.clear();
			if (xxtGrowPathClass.getPhotoUrl().indexOf("|") != -1) {
				imageList.clear();
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.VISIBLE);
				imageArray = xxtGrowPathClass.getPhotoUrl().split("\\|");
				for (int i = 0; i < imageArray.length; i++) {
					imageList.add(imageArray[i]);
				}
				// The activity's photoAdapter is replaced by each multi-photo row, so it refers to
				// the latest one bound.
				act.photoAdapter = new PhotoAdapter(act.mActivity, imageArray);
				holder.photoCustomGridView.setAdapter(act.photoAdapter);
				holder.photoCustomGridView.setOnItemClickListener(new FootMarkParentsChildClassImageListClickListener(this));
			} else {
				holder.pics.setVisibility(View.VISIBLE);
				holder.photoCustomGridView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(xxtGrowPathClass.getPhotoUrl(), holder.pics, act.displayImageOptions);
				holder.pics.setOnClickListener(new FootMarkParentsChildClassImageClickListener(this, xxtGrowPathClass));
			}
		}

		if (!StringUtil.isEmpty(xxtGrowPathClass.getVideoUrl())) {
			holder.videoRelativeLayout.setVisibility(View.VISIBLE);
			// The thumbnail URL is the video URL with every ".mp4" replaced, so "clip.mp4" becomes
			// "clip.jpg".
			videoImageUrl = xxtGrowPathClass.getVideoUrl().replace(".mp4", ".jpg");
			ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, act.displayImageOptions);
			holder.videoRelativeLayout.setOnClickListener(new FootMarkParentsChildClassVideoClickListener(this,
					xxtGrowPathClass));
		} else {
			holder.videoRelativeLayout.setVisibility(View.GONE);
		}

		// There are three cases: no sound hides the layout; a URL with "_" shows the parsed length
		// and plays from the cover button; a URL without "_" shows a blank length and reacts to
		// clicks on the whole layout.
		if (StringUtil.isEmpty(xxtGrowPathClass.getSoundUrl())) {
			holder.soundRelativeLayout.setVisibility(View.GONE);
		} else if (!xxtGrowPathClass.getSoundUrl().equals("") && xxtGrowPathClass.getSoundUrl().indexOf("_") != -1) {
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			// the recording length in seconds sits between the last "_" and the extension
			soundSeconds = xxtGrowPathClass.getSoundUrl().substring(xxtGrowPathClass.getSoundUrl().lastIndexOf("_") + 1,
					xxtGrowPathClass.getSoundUrl().lastIndexOf(".")) + "″";
			// For "rec_15.amr" the last "_" is at index 3 and the last "." at index 6, so the
			// label becomes "15″".
			holder.soundSeconds.setText(soundSeconds);
			// Each sound branch clears the other branch's listener, because a recycled row may
			// still carry it.
			holder.soundRelativeLayout.setOnClickListener(null);
			holder.soundCover.setOnClickListener(new FootMarkParentsChildClassSoundPlayClickListener(this, position, xxtGrowPathClass));
		} else if (!xxtGrowPathClass.getSoundUrl().equals("") && xxtGrowPathClass.getSoundUrl().indexOf("_") == -1) {
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			holder.soundSeconds.setText("");
			holder.soundCover.setOnClickListener(null);
			holder.soundRelativeLayout.setOnClickListener(new FootMarkParentsChildClassSoundToggleClickListener(this, position,
					xxtGrowPathClass));
		}

		// The like count is a string compared with "0", so it must be non-null; any other value is
		// shown inside the sentence.
		if (!xxtGrowPathClass.getGoodCount().equals("0")) {
			holder.likeCount.setText("共有" + xxtGrowPathClass.getGoodCount() + "人觉得很赞");
		} else {
			holder.likeCount.setText("还没有人赞过他");
		}

		// The discussion panel is open only for items whose flag the discuss toggle left set.
		if (xxtGrowPathClass.isShowDiscuss()) {
			holder.discussLinearLayout.setVisibility(View.VISIBLE);
		} else {
			holder.discussLinearLayout.setVisibility(View.GONE);
		}

		holder.head.setOnClickListener(new FootMarkParentsChildClassPersonalPageClickListener(this, xxtGrowPathClass));

		holder.discuss.setOnClickListener(new FootMarkParentsChildClassDiscussToggleClickListener(this, xxtGrowPathClass));

		// isZan may be null; only "1" shows the liked label.
		if (xxtGrowPathClass.getIsZan() != null && xxtGrowPathClass.getIsZan().equals("1")) {
			holder.like.setText("已赞");
		} else {
			holder.like.setText("赞");
		}

		// The like and comment listeners share this bind's handler, so their results are applied
		// to the same post.
		holder.likeLinearLayout.setOnClickListener(new FootMarkParentsChildClassZanClickListener(this, xxtGrowPathClass, handler));

		holder.chatLinearLayout.setOnClickListener(new FootMarkParentsChildClassCommentClickListener(this, xxtGrowPathClass, handler));

		holder.moreLinearLayout.setOnClickListener(new FootMarkParentsChildClassMoreCommentsClickListener(this, xxtGrowPathClass));

		return convertView;
	}
}
