/*
 * Fills the class feed list. Each row shows one post: the author's avatar, the text with
 * expressions, the comments, photos, video, sound, the like count and the like state. Row 0 also
 * shows a header with the signed-in user's avatar, school and class. getView re-binds a recycled
 * row on every call and wires fresh listeners, each given this adapter and the row's post. The
 * like and comment listeners also get a per-row ClassAdapterHandler. The holder, imageList and
 * scratch string fields are shared by all rows and overwritten on each bind.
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
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class XxtGrowPathClassAdapter extends BaseAdapter {
    /**
     * These 0 to 3 codes are the msg.what values that ChildhoodTeacherSchoolUpdateHandler handles: like
     * success, like failure, comment success and comment failure.
     */
    private final int UPDATE_COMMENT_FAIL;
    /**
     * Assigned 0 to 3 in the constructor, so each instance carries the same codes.
     */
    private final int UPDATE_COMMENT_SUC;
        private final int UPDATE_ZAN_FAIL;
        private final int UPDATE_ZAN_SUC;
    /**
     * Used to inflate rows, and read by listeners that need a Context.
     */
    Context context;
    List<XxtGrowPathClass> datas;
    /**
     * Reassigned on every getView call, so after a bind it points at the holder of the row bound
     * last, not at any particular row.
     */
    ViewHolder holder;
    /**
     * Cleared whenever a bound row has a photo URL, then refilled only for multi-photo rows. After
     * binding a single-photo row it is empty, and rows without photos leave it unchanged.
     */
    List<String> imageList;
    /**
     * Starts at 0, and ExpressionCloseClickListener dismisses the dialog only when it is 1.
     */
    int isHide;
    AudioPlayer audioPlayer;
    final ChildhoodTeacherFragment fragment;
    /**
     * Scratch values overwritten for each bound row. They hold only the most recent row's values.
     */
    private String[] imageArray;
    private String soundSeconds;
    private String videoImageUrl;

    public XxtGrowPathClassAdapter(
            ChildhoodTeacherFragment fragment, Context context, List datas) {
        this.fragment=fragment;
this.isHide=0;
        this.UPDATE_ZAN_SUC=0;
        this.UPDATE_ZAN_FAIL=1;
        this.UPDATE_COMMENT_SUC=2;
        this.UPDATE_COMMENT_FAIL=3;

        this.context = context;
        this.datas = datas;
        this.imageList = new ArrayList();
        audioPlayer = new AudioPlayer();
    }

    public int getCount() {
        return this.datas.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than the post, so callers that need the post read
        // datas themselves.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list. The caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setDatas(List<XxtGrowPathClass> datas) {
        this.datas = datas;
    }

    public View getView(final int p, View v, ViewGroup parent) {
        XxtGrowPathClass data = this.datas.get(p);
        // A new row inflates the layout once and caches its views in a ViewHolder stored as the
        // tag. A recycled row takes the cached holder back from the tag.
        if (v == null) {
            holder = new ViewHolder(this);
            v = LayoutInflater.from(this.context).inflate(R.layout.item_childhood_teacher_class, null);
            holder.head = ((ImageView) v.findViewById(R.id.head_img));
            holder.name = ((TextView) v.findViewById(R.id.truename));
            holder.content = ((TextView) v.findViewById(R.id.text));
            holder.pics = ((ImageView) v.findViewById(R.id.pics));
            holder.photoCustomGridView = ((CustomGridView) v.findViewById(R.id.gridView));
            holder.likeCount =  ((TextView) v.findViewById(R.id.like));
            holder.video = ((ImageView) v.findViewById(R.id.video));
            holder.videoRelativeLayout = ((RelativeLayout) v.findViewById(R.id.picVideoLayout));
            holder.soundRelativeLayout = ((RelativeLayout) v.findViewById(R.id.soundLayout));
            holder.soundCover = ((ImageButton) v.findViewById(R.id.soundCover));
            holder.soundSeconds = ((TextView) v.findViewById(R.id.soundSeconds));
            holder.date = ((TextView) v.findViewById(R.id.date));

            holder.discuss = ((ImageView) v.findViewById(R.id.img_discuss));
            holder.like = ((TextView) v.findViewById(R.id.text_like));

            holder.likeLinearLayout = ((LinearLayout) v.findViewById(R.id.like_layout));
            holder.chatLinearLayout = ((LinearLayout) v.findViewById(R.id.chat_layout));
            holder.discussLinearLayout = ((LinearLayout) v.findViewById(R.id.discuss_layout));

            holder.discussListLinearLayout = ((LinearLayout) v.findViewById(R.id.discussListLayout));
            holder.moreLinearLayout = ((LinearLayout) v.findViewById(R.id.more_layout));

            holder.topRelativeLayout = ((RelativeLayout) v.findViewById(R.id.topRelativeLayout));
            holder.topHead = ((ImageView) v.findViewById(R.id.top_head_img));
            holder.schoolName = ((TextView) v.findViewById(R.id.schoolName));
            holder.className = ((TextView) v.findViewById(R.id.className));

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Built afresh for each bind, carrying this row's post, and handed to the like and comment
        // listeners below.
        ClassAdapterHandler listener = new ClassAdapterHandler(this, data);

        // Only row 0 shows the header. It uses the user's avatar from preferences, or the role
        // picture for the stored user type when that avatar is empty.
        if (p == 0) {
            holder.topRelativeLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(this.fragment.mPreferences))) {
                holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(this.fragment.mPreferences)));
            } else {
                ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(this.fragment.mPreferences), holder.topHead, this.fragment.displayImageOptions);
            }

            holder.schoolName.setText(this.fragment.schoolName);
            holder.className.setText(this.fragment.trueName + "  " + this.fragment.className);
        } else {
            holder.topRelativeLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.getAvatar())) {
                // The first character of the userId must be a digit; it picks the role avatar. For
                // example, userId "3104" gives role 3.
                int k =  Integer.parseInt(data.getUserId().substring(0, 1));
            holder.head.setBackgroundResource(Account.getUserAvatarByRole(k));

            } else {
                ImageLoader.getInstance().displayImage(data.getAvatar(), holder.head, this.fragment.displayImageOptions);
            }
        }

        // Set on every row, although the header it belongs to is visible only on row 0.
        holder.topHead.setOnClickListener(new MySelfClickListener(this));

    // The head image is set here for every row, row 0 included. A remote avatar goes through
    // ImageLoader; otherwise the role picture is chosen from the userId's first digit.
    if (!StringUtil.isEmpty(data.getAvatar())) {
        ImageLoader.getInstance()
                .displayImage(data.getAvatar(), holder.head, this.fragment.displayImageOptions);
    } else {
        int k = Integer
                .parseInt(data.getUserId().substring(0, 1));
        holder.head.setImageResource(Account.getUserAvatarByRole(k));

    }

        holder.name.setText(data.getTruename());
        holder.content.setText(ExpressionSpanner.toFaceExpressionText(this.fragment.mActivity, data.getContext(), false));
        holder.date.setText(data.getCreateDateString());

        // With no comments, both the list and "more" are hidden. From 5 comments up, "more" shows:
        // 4 comments hide it and 5 show it. Every comment is still added to the list.
        if (data.getCommentList().size() == 0) {
            holder.discussListLinearLayout.setVisibility(View.GONE);
            holder.moreLinearLayout.setVisibility(View.GONE);
        } else {
            if (data.getCommentList().size() < 5) {
                holder.moreLinearLayout.setVisibility(View.GONE);
            } else {
                holder.moreLinearLayout.setVisibility(View.VISIBLE);
            }

            // Needed because a recycled row still holds the previous post's comment views.
            holder.discussListLinearLayout.removeAllViews();
            holder.discussListLinearLayout.setVisibility(View.VISIBLE);
            for (int q = 0; q < data.getCommentList().size(); ++q) {
                View view = LayoutInflater.from(this.fragment.mActivity).inflate(R.layout.item_chat_list, null);
                TextView userTextView = (TextView) view.findViewById(R.id.truename);
                TextView contextTextView = (TextView) view.findViewById(R.id.text);
                // Each comment line shows the commenter's name followed by a colon, then the text
                // passed through ExpressionSpanner.
                userTextView.setText(data.getCommentList().get(q).getTrueName() + ":");
                contextTextView.setText(ExpressionSpanner.toFaceExpressionText(this.fragment.mActivity, data.getCommentList().get(q).getContext(), false));
                holder.discussListLinearLayout.addView(view);
            }
        }

        // No photo hides both photo views. A URL holding "|" lists several photos for the grid.
        // Any other URL is one photo, shown in pics.
        if (StringUtil.isEmpty(data.getPhotoUrl())) {
            holder.pics.setVisibility(View.GONE);
            holder.photoCustomGridView.setVisibility(View.GONE);
        } else {
            this.imageList.clear();
            if (data.getPhotoUrl().indexOf("|") != -1) {
                this.imageList.clear();
                holder.pics.setVisibility(View.GONE);
                holder.photoCustomGridView.setVisibility(View.VISIBLE);
                // split takes a regex, so the pipe is escaped. For example, "a.jpg|b.jpg" gives
                // {"a.jpg", "b.jpg"}, and both go into imageList.
                this.imageArray = data.getPhotoUrl().split("\\|");
                for (int n = 0; n < this.imageArray.length; ++n) {
                    this.imageList.add(this.imageArray[n]);
                }

                // The fragment keeps only the PhotoAdapter of the row bound last.
                this.fragment.photoAdapter = new PhotoAdapter(this.fragment.mActivity, this.imageArray);
                holder.photoCustomGridView.setAdapter(this.fragment.photoAdapter);
                holder.photoCustomGridView.setOnItemClickListener(new ImageItemClickListener(this));

            } else {
                holder.pics.setVisibility(View.VISIBLE);
                holder.photoCustomGridView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(data.getPhotoUrl(), holder.pics, this.fragment.displayImageOptions);
                holder.pics.setOnClickListener(new ImageClickListener(this, data));
            }
        }

        if (!StringUtil.isEmpty(data.getVideoUrl())) {
            holder.videoRelativeLayout.setVisibility(View.VISIBLE);
            // The thumbnail URL comes from the video URL with ".mp4" replaced by ".jpg". For
            // example, ".../v1.mp4" becomes ".../v1.jpg".
            this.videoImageUrl = data.getVideoUrl().replace(".mp4", ".jpg");
            ImageLoader.getInstance().displayImage(this.videoImageUrl, holder.video, this.fragment.displayImageOptions);
            holder.videoRelativeLayout.setOnClickListener(new VideoClickListener(this, data));

        } else {
            holder.videoRelativeLayout.setVisibility(View.GONE);
        }

        // Three cases follow. An empty URL hides the sound area. A URL without "_" gets a blank
        // length and a click on the whole area, and the cover's click is cleared. A URL with "_"
        // shows its length and listens on the cover.
        if (StringUtil.isEmpty(data.getSoundUrl())) {
            holder.soundRelativeLayout.setVisibility(View.GONE);
        } else if ((data.getSoundUrl().equals("")) || (data.getSoundUrl().indexOf("_") == -1)) {
            if ((!(data.getSoundUrl().equals(""))) && (data.getSoundUrl().indexOf("_") == -1)) {
                holder.soundRelativeLayout.setVisibility(View.VISIBLE);
                holder.soundRelativeLayout.setOnClickListener(new SoundToggleClickListener2(this, p, data));
                holder.soundSeconds.setText("");
                holder.soundCover.setOnClickListener(null);

            }
        } else {
            holder.soundRelativeLayout.setVisibility(View.VISIBLE);
            // The sound length in seconds sits between the last '_' and the extension
            this.soundSeconds = (data.getSoundUrl().substring(data.getSoundUrl().lastIndexOf("_") + 1, data.getSoundUrl().lastIndexOf(".")) + "″");
            holder.soundSeconds.setText(this.soundSeconds);
            holder.soundCover.setOnClickListener(new SoundToggleClickListener(this, p, data));

        }

        // goodCount is compared as text. Any value other than "0" is shown inside the like-count
        // sentence; "0" shows the no-likes sentence.
        if (!data.getGoodCount().equals("0")) {
            holder.likeCount.setText("共有" + data.getGoodCount() + "人觉得很赞");
        } else {
            holder.likeCount.setText("还没有人赞过他");
        }

        // The discuss area's visibility follows the post's isShowDiscuss flag, which is read on
        // each bind.
        if (data.isShowDiscuss()) {
            holder.discussLinearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.discussLinearLayout.setVisibility(View.GONE);
        }

        holder.head.setOnClickListener(new UserProfileClickListener(this, data));
        holder.discuss.setOnClickListener(new DiscussToggleClickListener(this, data));

        // Only an isZan of "1" shows the liked label. A null or any other value shows the plain
        // like label.
        if ((data.getIsZan() != null) && (data.getIsZan().equals("1")))
            holder.like.setText("已赞");
        else {
            holder.like.setText("赞");
        }

        // The like and comment-dialog listeners take the handler so their results come back to
        // this row's post. The "more" area opens the full comments through CommentClickListener.
        holder.likeLinearLayout.setOnClickListener(new ThumbUpListener(this, data, listener));

        holder.chatLinearLayout.setOnClickListener(new CommentDialogClickListener(this, data, listener));

        holder.moreLinearLayout.setOnClickListener(new CommentClickListener(this, data));

        return v;
    }

    /**
     * Caches one row layout's views so a recycled row skips findViewById.
     */
    class ViewHolder {
        LinearLayout chatLinearLayout;
        TextView className;
        TextView content;
        TextView date;
        ImageView discuss;
        LinearLayout discussLinearLayout;
        LinearLayout discussListLinearLayout;
        ImageView head;
        TextView like;
        TextView likeCount;
        LinearLayout likeLinearLayout;
        LinearLayout moreLinearLayout;
        TextView name;
        CustomGridView photoCustomGridView;
        ImageView pics;
        TextView schoolName;
        ImageButton soundCover;
        RelativeLayout soundRelativeLayout;
        TextView soundSeconds;
        ImageView topHead;
        RelativeLayout topRelativeLayout;
        ImageView video;
        RelativeLayout videoRelativeLayout;

    final XxtGrowPathClassAdapter adapter;
        ViewHolder(XxtGrowPathClassAdapter adapter) {
            this.adapter=adapter;
        }
    }
}
