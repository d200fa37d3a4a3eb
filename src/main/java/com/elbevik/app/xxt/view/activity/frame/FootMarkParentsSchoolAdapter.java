/*
 * Binds a list of school posts to rows of a feed screen. Each row shows the author, the text with
 * expressions, the comments, the photos, a video thumbnail, a voice clip and the like state.
 * getView reuses inflated rows through a view holder and rebinds every part on each call. Row 0
 * also shows a header for the signed-in user. Each click listener is built with this adapter and
 * the row's item, so the owning activity's state (preferences, display options, photoAdapter) is
 * shared by all rows.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class FootMarkParentsSchoolAdapter extends BaseAdapter {
    final FootMarkParentsSchoolAct act;
    Context context;
    List<XxtGrowPathSchool> datas;
    FootMarkParentsSchoolViewHolder holder = null;
    /**
     * Not read anywhere in this adapter.
     */
    private int isHide = 0;
    /**
     * Created once per adapter, so all rows share one player.
     */
    AudioPlayer audioPlayer;
    private String[] imageArray;
    /**
     * Cleared and refilled whenever a row with several photos is bound, so it holds the URLs of
     * the most recently bound multi-photo row only.
     */
    List<String> imageList;
    private String soundSeconds;
    static final int UPDATE_ZAN_SUC = 0;
    static final int UPDATE_ZAN_FAIL = 1;
    static final int UPDATE_COMMENT_SUC = 2;
    static final int UPDATE_COMMENT_FAIL = 3;
    private String videoImageUrl;

    /**
     * The list is kept by reference (raw List), so later changes to it by the caller show up in
     * getCount and getView.
     */
    public FootMarkParentsSchoolAdapter(FootMarkParentsSchoolAct activity, Context context, List datas) {
        this.act = activity;
        this.context = context;
        this.datas = datas;
        imageList = new ArrayList();
        this.audioPlayer = new AudioPlayer();
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the XxtGrowPathSchool at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the reference; the ListView will not redraw until notifyDataSetChanged is called.
     */
    public void setDatas(List<XxtGrowPathSchool> datas) {
        this.datas = datas;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means a fresh row: inflate it, look up its children once, and cache them in
        // the tag for later recycling.
        if (view == null) {
            holder = new FootMarkParentsSchoolViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.temp_listview_xxt_foot_parents_gridview, null);
            holder.head = view.findViewById(R.id.iv_head);
            holder.name = view.findViewById(R.id.tv_name);
            holder.content = view.findViewById(R.id.tv_content);
            holder.pics = view.findViewById(R.id.iv_pics);
            holder.photoCustomGridView = view.findViewById(R.id.gridview_photo);
            holder.likeCount = view.findViewById(R.id.tv_like_count);
            holder.ivLike = view.findViewById(R.id.iv_like);
            holder.likeCountLinearLayout = view.findViewById(R.id.ll_like_count);
            holder.video = view.findViewById(R.id.iv_video);
            holder.videoRelativeLayout = view.findViewById(R.id.rl_video);
            holder.soundRelativeLayout = view.findViewById(R.id.rl_sound);
            holder.soundCover = view.findViewById(R.id.ibtn_sound);
            holder.soundSeconds = view.findViewById(R.id.tv_sound_seconds);
            holder.date = view.findViewById(R.id.tv_date);
            holder.discuss = view.findViewById(R.id.iv_discuss);
            holder.like = view.findViewById(R.id.tv_like);
            holder.likeLinearLayout = view.findViewById(R.id.ll_like);
            holder.chatLinearLayout = view.findViewById(R.id.ll_chat);
            holder.discussLinearLayout = view.findViewById(R.id.ll_discuss);
            holder.discussListLinearLayout = view.findViewById(R.id.ll_discuss_item);
            holder.moreLinearLayout = view.findViewById(R.id.ll_more);
            holder.itemRelativeLayout = view.findViewById(R.id.rl_item_container);
            holder.topRelativeLayout = view.findViewById(R.id.rl_top);
            holder.topHead = view.findViewById(R.id.iv_head_2);
            holder.schoolName = view.findViewById(R.id.tv_school_name);
            holder.className = view.findViewById(R.id.tv_class_name);
            view.setTag(holder);
        } else {
            holder = (FootMarkParentsSchoolViewHolder) view.getTag();
        }
        final XxtGrowPathSchool item = datas.get(position);
        // One handler per bind, shared by the like and comment listeners of this item.
        final FootMarkParentsSchoolUpdateHandler clickHandler = new FootMarkParentsSchoolUpdateHandler(this, item);
        // 如果是第一个
        if (position == 0) {
            holder.topRelativeLayout.setVisibility(View.VISIBLE);
            // The header avatar comes from the signed-in user's stored preferences, falling back
            // to a role-based default image when none is saved.
            if (StringUtil.isEmpty(UserPrefsHelper.getAvatar(act.sharedPreferences))) {
                holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(act.sharedPreferences)));
            } else {
                ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatar(act.sharedPreferences), holder.topHead, act.displayImageOptions);
            }
            holder.schoolName.setText(act.schoolName);
            holder.className.setText(act.trueName + "  " + act.className);
        } else {
            holder.topRelativeLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.getInstance().displayImage(item.getAvatar(), holder.head, act.displayImageOptions);
            } else {
                // The first character of the user id is read as the role number, e.g. "3..." gives
                // role 3; a non-digit first character makes parseInt throw.
                int role = Integer.parseInt(item.getUserId().substring(0, 1));
                holder.head.setBackgroundResource(Account.getUserAvatarByRole(role));
            }
        }
        holder.topHead.setOnClickListener(new FootMarkParentsSchoolMySelfClickListener(this));
        // Runs for every row, including position 0, so the author's avatar is always set on the
        // row's own head view.
        if (!StringUtil.isEmpty(item.getAvatar())) {
            ImageLoader.getInstance().displayImage(item.getAvatar(), holder.head, act.displayImageOptions);
        } else {
            int role = Integer.parseInt(item.getUserId().substring(0, 1));
            holder.head.setImageResource(Account.getUserAvatarByRole(role));
        }

        holder.name.setText(item.getTruename());
        holder.content.setText(ExpressionSpanner.toFaceExpressionText(act.mActivity, item.getContext(), false));
        holder.date.setText(item.getCreateDateString());
        // With no comments the old children of a recycled row stay in the container but are
        // hidden.
        if (item.getCommentList().size() == 0) {
            holder.discussListLinearLayout.setVisibility(View.GONE);
            holder.moreLinearLayout.setVisibility(View.GONE);
        } else {
            // <5条隐藏更多按钮
            if (item.getCommentList().size() < 5) {
                holder.moreLinearLayout.setVisibility(View.GONE);
            } else {
                holder.moreLinearLayout.setVisibility(View.VISIBLE);
            }
            // Recycled rows keep the previous item's comment views, so they must be removed before
            // adding this item's.
            holder.discussListLinearLayout.removeAllViews();
            holder.discussListLinearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getCommentList().size(); i++) {
                View child = LayoutInflater.from(act.mActivity).inflate(R.layout.temp_listview_xxt_foot_parents_discuss, null);
                TextView discussName = (TextView) child.findViewById(R.id.tv_name);
                TextView discussContent = (TextView) child.findViewById(R.id.tv_content);
                discussName.setText(item.getCommentList().get(i).getTrueName() + ":");
                discussContent.setText(ExpressionSpanner.toFaceExpressionText(act.mActivity, item.getCommentList().get(i).getContext(), false));
                holder.discussListLinearLayout.addView(child);
            }
        }
        if (StringUtil.isEmpty(item.getPhotoUrl())) {
            holder.pics.setVisibility(View.GONE);
            holder.photoCustomGridView.setVisibility(View.GONE);
        } else {
            imageList.clear();
            // A "|" means several photos, e.g. "a.jpg|b.jpg" splits into two entries and uses the
            // grid; a single URL uses the one image view instead.
            if (item.getPhotoUrl().indexOf("|") != -1) {
                imageList.clear();
                holder.pics.setVisibility(View.GONE);
                holder.photoCustomGridView.setVisibility(View.VISIBLE);
                imageArray = item.getPhotoUrl().split("\\|");
                for (int i = 0; i < imageArray.length; i++) {
                    imageList.add(imageArray[i]);
                }
                // The new grid adapter is also stored on the activity, replacing whatever the
                // previously bound row set there.
                act.photoAdapter = new PhotoAdapter(act.mActivity, imageArray);
                holder.photoCustomGridView.setAdapter(act.photoAdapter);
                holder.photoCustomGridView.setOnItemClickListener(new FootMarkParentsSchoolImageListClickListener(this));
            } else {
                holder.pics.setVisibility(View.VISIBLE);
                holder.photoCustomGridView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.getPhotoUrl(), holder.pics, act.displayImageOptions);
                holder.pics.setOnClickListener(new FootMarkParentsSchoolImageClickListener(this, item));
            }
        }
        if (!StringUtil.isEmpty(item.getVideoUrl())) {
            holder.videoRelativeLayout.setVisibility(View.VISIBLE);
            // The thumbnail URL is derived from the video URL, e.g. "clip.mp4" becomes "clip.jpg".
            videoImageUrl = item.getVideoUrl().replace(".mp4", ".jpg");
            ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, act.displayImageOptions);
            holder.videoRelativeLayout.setOnClickListener(new FootMarkParentsSchoolVideoClickListener(this, item));
        } else {
            holder.videoRelativeLayout.setVisibility(View.GONE);
        }
        // 录音
        if (StringUtil.isEmpty(item.getSoundUrl())) {
            holder.soundRelativeLayout.setVisibility(View.GONE);
        } else if (!item.getSoundUrl().equals("")
                && item.getSoundUrl().indexOf("_") != -1) {
            holder.soundRelativeLayout.setVisibility(View.VISIBLE);
            // The seconds come from between the last "_" and the last ".", e.g. "rec_12.amr" gives
            // "12″". The URL needs a "." after the last "_", or substring throws.
            soundSeconds = item.getSoundUrl().substring(
                    item.getSoundUrl().lastIndexOf("_") + 1,
                    item.getSoundUrl().lastIndexOf("."))
                    + "″";
            holder.soundSeconds.setText(soundSeconds);
            // Clears a toggle listener a recycled row may still carry from the no-duration branch.
            holder.soundRelativeLayout.setOnClickListener(null);
            holder.soundCover.setOnClickListener(new FootMarkParentsSchoolSoundPlayClickListener(this, position, item));
        } else if (!item.getSoundUrl().equals("")
                && item.getSoundUrl().indexOf("_") == -1) {
            holder.soundRelativeLayout.setVisibility(View.VISIBLE);
            // The toggle listener goes on both the whole sound area and the button, so either one
            // starts it.
            holder.soundRelativeLayout.setOnClickListener(new FootMarkParentsSchoolSoundToggleClickListener(this, position, item));
            holder.soundSeconds.setText("");
            holder.soundCover.setOnClickListener(new FootMarkParentsSchoolSoundToggleClickListener(this, position, item));
        }
        // goodCount is compared as a string, so it must not be null. "0" shows the
        // nobody-liked-yet text, and any other value is shown inside the total-likes text.
        if (!item.getGoodCount().equals("0")) {
            holder.likeCount.setText("共有" + item.getGoodCount() + "人觉得很赞");
        } else {
            holder.likeCount.setText("还没有人赞过他");
        }
        // The comment area's visibility follows a per-item flag, so it survives row recycling.
        if (item.isShowDiscuss()) {
            holder.discussLinearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.discussLinearLayout.setVisibility(View.GONE);
        }
        holder.head.setOnClickListener(new FootMarkParentsSchoolPersonalPageClickListener(this, item));
        holder.discuss.setOnClickListener(new FootMarkParentsSchoolDiscussToggleClickListener(this, item));
        // Only the exact string "1" counts as already liked; null or any other value shows the
        // like label.
        if (item.getIsZan() != null && item.getIsZan().equals("1")) {
            holder.like.setText("已赞");
        } else {
            holder.like.setText("赞");
        }
        holder.likeLinearLayout.setOnClickListener(new FootMarkParentsSchoolZanClickListener(this, item, clickHandler));
        holder.chatLinearLayout.setOnClickListener(new FootMarkParentsSchoolCommentClickListener(this, item, clickHandler));
        holder.moreLinearLayout.setOnClickListener(new FootMarkParentsSchoolMoreCommentsClickListener(this, item));
        return view;
    }

}
