/*
 * Binds a list of growth-path posts to a ListView, with one profile header row placed before them.
 * Each post row shows the author, text, photos, a video thumbnail, an audio clip, likes and
 * comments. Taps on the like, reply and delete buttons first change the shared data list and
 * refresh the list. They then pass an integer code and a string map to the OnAdapterSyncListener,
 * which sends the change on. A single AudioPlayer, a single discuss popup and a single image list
 * are shared by every row. The last position played is kept so that taps on different rows stop or
 * switch playback.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathMySelf;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.caisan.XxtFruitfulActivity;
import com.elbevik.app.xxt.view.activity.caisan.XxtOriginalityAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row 0 is the header built from personalInfo. Adapter position p, for p ≥ 1, shows dataList
 * element p - 1.
 */
public class GrowPathAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call, so it refers only to the row being bound right now.
     * Listeners must not read it later.
     */
    private ViewHolder holder;
    Activity mActivity;
    OnAdapterSyncListener mAdapterSyncListener;
    /**
     * Adapter position of the row whose sound cover was tapped last. It starts at 0, which is the
     * header and never a sound row.
     */
    int prePostion;
    private String userName;
    /**
     * Matches getItemViewType, so the ListView only hands a recycled header view to position 0 and
     * a recycled post view to the other rows.
     */
    private static final int TYPE_TOP_ITEM = 0;
    private static final int TYPE_LIST_ITEM = 1;
    private static final int TYPE_MAX_COUNT = 2;// 总数
    private boolean isShowTop;
    /**
     * Refilled from the tapped post's URLs each time a photo grid item is clicked, then passed as
     * an ArrayList extra.
     */
    List<String> imageList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * EXACTLY scaling with RGB_565 (2 bytes per pixel) keeps decoded bitmaps small. The disc cache
     * lets avatars and photos reload without fetching them again.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
    /**
     * Held by reference, so the removals done by the delete handlers change the caller's list as
     * well.
     */
    List<XxtGrowPathMySelf> dataList;
    /**
     * When true, the user may delete any comment. Otherwise only comments whose userId matches the
     * stored user code can be deleted.
     */
    boolean isAdmin;
    /**
     * At most one discuss popup exists at a time. Opening a new one dismisses the previous one,
     * and each button click clears this field.
     */
    PopupWindow discussPopupWindow;
    /**
     * Supplies the header content, the isMine flag that shows the delete buttons, and the school
     * and user code sent with replies.
     */
    PersonalInfo personalInfo;

    /**
     * Stores the references it is given and does nothing else. The isTeacher argument is not kept.
     */
    public GrowPathAdapter(Activity activity,
                           List<XxtGrowPathMySelf> dataList,
                           OnAdapterSyncListener adapterSyncListener, boolean isAdmin,
                           SharedPreferences sharedPreferences, boolean isShowTop,
                           boolean isTeacher, PersonalInfo personalInfo) {
        this.mActivity = activity;
        this.dataList = dataList;
        this.mAdapterSyncListener = adapterSyncListener;
        this.isAdmin = isAdmin;
        this.sharedPreferences = sharedPreferences;
        this.isShowTop = isShowTop;
        this.personalInfo = personalInfo;
    }

    /**
     * Shared by all rows, so only one clip plays at a time across the list.
     */
    AudioPlayer audioPlayer = new AudioPlayer();

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP_ITEM : TYPE_LIST_ITEM;
    }

    /**
     * One extra row for the header. With an empty dataList the count is 1 and only the header
     * shows.
     */
    @Override
    public int getCount() {
        return dataList.size() + 1;
    }

    /**
     * Returns the position boxed as an Integer, not a post. Use getData to get the model object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes a dataList index, not an adapter position. Callers holding a list position must
     * subtract 1 first.
     */
    public XxtGrowPathMySelf getData(int position) {
        return dataList.get(position);
    }


    /**
     * Inflates a header or post layout when no recycled view is given and caches its child views
     * in a ViewHolder tag. It then binds either the profile header or one post. Every listener is
     * re-set on each bind, and final copies of data and the positions are captured, so recycled
     * views act on the post they currently show.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The layout is chosen by position here, while recycling is driven by getItemViewType. The
        // two agree because both treat only position 0 as the header.
        if (convertView == null) {
            holder = new ViewHolder();
            if (position == 0) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.activity_my_trends_top_list_view_item, null);
                holder.addLinearLayout = (LinearLayout) convertView.findViewById(R.id.addLinearLayout);
                holder.topHead = (CustomRoundImageView) convertView.findViewById(R.id.topHead);
                holder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
                holder.className = (TextView) convertView.findViewById(R.id.className);
                holder.gridView = (CustomGridView) convertView.findViewById(R.id.gridView);

                holder.line = convertView.findViewById(R.id.id_divider);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.xxt_grow_path_item, null);
                holder.recordDate = (TextView) convertView.findViewById(R.id.recordDate);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.pics = (ImageView) convertView.findViewById(R.id.photo);
                holder.photoCustomGridView = (CustomGridView) convertView.findViewById(R.id.photoCustomGridView);
                holder.zanName = (TextView) convertView.findViewById(R.id.zanName);
                holder.video = (ImageView) convertView.findViewById(R.id.video);
                holder.photoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.photoRelativeLayout);
                holder.videoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.videoRelativeLayout);
                holder.soundRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.soundRelativeLayout);
                holder.soundCover = (ImageView) convertView.findViewById(R.id.soundCover);
                holder.soundSeconds = (TextView) convertView.findViewById(R.id.soundSeconds);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.discuss = (ImageView) convertView.findViewById(R.id.discuss);
                holder.like = (TextView) convertView.findViewById(R.id.like);
                holder.discussLinearLayout = (LinearLayout) convertView.findViewById(R.id.discussLinearLayout);
                holder.discussListLinearLayout = (LinearLayout) convertView.findViewById(R.id.discussListLinearLayout);
                holder.moreLinearLayout = (LinearLayout) convertView.findViewById(R.id.moreLinearLayout);
                holder.del = (TextView) convertView.findViewById(R.id.tv_del);

                holder.line1 = convertView.findViewById(R.id.id_divider1);
                holder.head = (CustomRoundImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.teacher = (ImageView) convertView.findViewById(R.id.teacher);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows the avatar URL when one is present. Otherwise it shows a built-in
        // avatar picked from the first letter of the user code.
        if (position == 0) {
            if (StringUtil.isEmpty(personalInfo.getAvatar())) {
                holder.topHead.setImageResource(Account.getUserAvatarByRole(personalInfo.getUserCodeFirstLetter()));
            } else {
                ImageLoader.getInstance().displayImage(personalInfo.getAvatar(),
                        holder.topHead, displayImageOptions);
            }
            holder.schoolName.setText(personalInfo.getSchoolName());
            // With a class name the line reads home name, three dashes, then class name. Without
            // one it shows the home name alone.
            if (!StringUtil.isEmpty(personalInfo.getClassName())) {
                holder.className.setText(personalInfo.getUserHomeName() + "---" + personalInfo.getClassName());
            } else {
                holder.className.setText(personalInfo.getUserHomeName());
            }
            // The shortcut grid is shown only when isShowTop is set. A new MyTrendsTopAdapter is
            // created on each bind, flagged by the preschool setting read from preferences.
            if (isShowTop) {
                holder.addLinearLayout.setVisibility(View.VISIBLE);
                MyTrendsTopAdapter adapter = new MyTrendsTopAdapter(mActivity, UserPrefsHelper.isPreschool(sharedPreferences));
                holder.gridView.setAdapter(adapter);

                holder.gridView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int pos, long id) {
                                // Grid item 0 opens the fruitful screen. Items 1 to 4 open the
                                // originality screen with the item index passed as the CAISANSHOW
                                // string. Item 5 and above do nothing.
                                if (pos == 0) {
                                    Intent intent = new Intent(mActivity, XxtFruitfulActivity.class);
                                    intent.putExtra("userCode", personalInfo.getUserCode());
                                    intent.putExtra("userName", personalInfo.getTrueName());
                                    mActivity.startActivity(intent);
                                } else if (pos < 5) {
                                    Intent intent = new Intent(mActivity, XxtOriginalityAct.class);
                                    intent.putExtra("userCode", personalInfo.getUserCode());
                                    intent.putExtra("userName", personalInfo.getTrueName());
                                    intent.putExtra("CAISANSHOW", pos + "");
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
            } else {
                holder.addLinearLayout.setVisibility(View.GONE);
            }
        } else {
            // position1 is the dataList index used by the reply and delete handlers. The like
            // handler sends the adapter position instead, which is one higher.
            final XxtGrowPathMySelf data = dataList.get(position - 1);
            final int position1 = position - 1;
            // The first character of the user id is parsed as a role digit. It picks the fallback
            // avatar and the teacher badge.
            int role = Integer.parseInt(data.getUserId().substring(0, 1));

            if (!StringUtil.isEmpty(data.getAvatar())) {
                ImageLoader.getInstance().displayImage(data.getAvatar(),
                        holder.head, displayImageOptions);
            } else {
                holder.head.setImageResource(Account.getUserAvatarByRole(role));
            }
            holder.name.setText(data.getTruename());
            // Role 2 gets the teacher badge. Any other role hides it.
            if (role == 2) {
                holder.teacher.setVisibility(View.VISIBLE);
            } else {
                holder.teacher.setVisibility(View.GONE);
            }
            // The per-post isShowDiscuss flag decides whether the whole like-and-comment area is
            // shown.
            if (data.isShowDiscuss()) {
                holder.discussLinearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.discussLinearLayout.setVisibility(View.GONE);
            }
            // The delete button depends on the profile's isMine flag, so it is shown or hidden for
            // every post row alike.
            if (personalInfo.isMine) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getRecordDateString())) {
                String dateSrc = data.getRecordDateString();
                // Keeps the five characters after the first dash. For a yyyy-MM-dd... string this
                // gives MM-dd. If the string has no dash, dash is -1 and the first five characters
                // are kept.
                int dash = dateSrc.indexOf("-");
                dateSrc = dateSrc.substring(dash + 1, dash + 6);
                holder.recordDate.setText(dateSrc);
            } else {
                holder.recordDate.setText("");
            }
            holder.content.setText(ExpressionSpanner
                    .toFaceExpressionText(mActivity, data.getContext() + "", false));
            holder.date.setText(data.getCreateDateString());
            // An empty comment list hides the list, the "more" row and the divider above them.
            if (data.getCommentList().size() == 0) {
                holder.discussListLinearLayout.setVisibility(View.GONE);
                holder.moreLinearLayout.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                // Recycled rows may still hold another post's comment views, so they are cleared
                // before the child views are rebuilt.
                holder.discussListLinearLayout.removeAllViews();
                holder.discussListLinearLayout.setVisibility(View.VISIBLE);
                // Inflates one child per comment, showing the name followed by a colon and the
                // comment text with face expressions turned into spans.
                for (int i = 0; i < data.getCommentList().size(); i++) {
                    View viewChild = LayoutInflater.from(mActivity).inflate(
                            R.layout.xxt_grow_path_item_comment_item, null);
                    TextView name = (TextView) viewChild.findViewById(R.id.name);
                    TextView content = (TextView) viewChild.findViewById(R.id.content);
                    name.setText(data.getCommentList().get(i).getTrueName()
                            + ":");
                    content.setText(ExpressionSpanner.toFaceExpressionText(mActivity,
                            data.getCommentList().get(i).getContext() + " ", false));
                    holder.discussListLinearLayout.addView(viewChild);
                    // The loop index is captured so each click handler deletes the comment at its
                    // own index.
                    final int position2 = i;
                    holder.discussListLinearLayout.getChildAt(position2)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Both branches open the same confirmation dialog. Admins can
                                    // delete any comment, and other users only their own.
                                    if (isAdmin) {
                                        ChatUtils.showRetryDialog(new OnDialogExitListener() {

                                            @Override
                                            public void onSureExit() {
                                                List<XxtGrowPathCommentData> commentList = data
                                                        .getCommentList();
                                                // The map is built before the removal so that
                                                // get(position2) still reads the chosen comment's
                                                // id. Code 5 sends that id to the listener.
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("id", data
                                                        .getCommentList().get(position2).getId());
                                                mAdapterSyncListener.onSyncOptions(5, map);
                                                // Removes the comment from the model and rebinds,
                                                // which rebuilds the child views with fresh indices.
                                                commentList.remove(position2);
                                                notifyDataSetChanged();
                                            }
                                        }, mActivity, "是否删除选中评论");
                                    } else {
                                        // Compares the comment author's userId with the user code
                                        // stored in preferences. When they differ, a tap does
                                        // nothing.
                                        if (data.getCommentList().get(position2).getUserId()
                                                .equals(UserPrefsHelper.getUserCode(sharedPreferences))) {
                                            ChatUtils.showRetryDialog(new OnDialogExitListener() {

                                                @Override
                                                public void onSureExit() {
                                                    List<XxtGrowPathCommentData> commentList = data
                                                            .getCommentList();
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("id", data
                                                            .getCommentList().get(position2).getId());
                                                    mAdapterSyncListener.onSyncOptions(5, map);
                                                    commentList.remove(position2);
                                                    notifyDataSetChanged();
                                                }
                                            }, mActivity, "是否删除选中评论");
                                        }
                                    }
                                }
                            });
                }
            }

            // photoUrl holds one URL or several joined by "|". One URL uses the single ImageView,
            // and several use the grid.
            if (StringUtil.isEmpty(data.getPhotoUrl())) {
                holder.photoRelativeLayout.setVisibility(View.GONE);
            } else {
                holder.photoRelativeLayout.setVisibility(View.VISIBLE);
                if (data.getPhotoUrl().indexOf("|") == -1) {
                    holder.pics.setVisibility(View.VISIBLE);
                    holder.photoCustomGridView.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(data.getPhotoUrl(),
                            holder.pics, displayImageOptions);
                    // A tap on the single photo opens ImageShowActivity with that one URL in the
                    // photoUrl extra.
                    holder.pics.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity,
                                    ImageShowActivity.class);
                            intent.putExtra("photoUrl", data.getPhotoUrl());
                            mActivity.startActivity(intent);
                        }
                    });
                } else {
                    holder.pics.setVisibility(View.GONE);
                    holder.photoCustomGridView.setVisibility(View.VISIBLE);
                    // The pipe is escaped because String.split takes a regular expression, where a
                    // bare "|" would split between every character.
                    final String[] images = data.getPhotoUrl()
                            .split("\\|");
                    PhotoAdapter adapter = new PhotoAdapter(mActivity, images);
                    holder.photoCustomGridView.setAdapter(adapter);
                    holder.photoCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int pos, long id) {
                            // Cleared first so the viewer gets only this post's images. For
                            // "a|b|c", tapping item 1 sends dangqian = 1 and the list [a, b, c].
                            imageList.clear();
                            for (int i = 0; i < images.length; i++) {
                                imageList.add(images[i]);
                            }
                            Intent intent = new Intent(mActivity,
                                    ImageShowActivity.class);
                            intent.putExtra("dangqian", pos);
                            intent.putStringArrayListExtra("imagetupianquanbu",
                                    (ArrayList<String>) imageList);
                            mActivity.startActivity(intent);
                        }
                    });
                }

            }

            if (!StringUtil.isEmpty(data.getVideoUrl())) {
                holder.videoRelativeLayout.setVisibility(View.VISIBLE);
                // The thumbnail URL is the video URL with ".mp4" replaced by ".jpg". For example,
                // clip.mp4 becomes clip.jpg.
                String temp = data.getVideoUrl().replace(".mp4", ".jpg");
                ImageLoader.getInstance().displayImage(temp, holder.video,
                        displayImageOptions);
            } else {
                holder.videoRelativeLayout.setVisibility(View.GONE);
            }

            // Set even when the video area is hidden. On a click, an empty video URL shows a
            // playback-failure toast instead of starting the video.
            holder.videoRelativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(data.getVideoUrl())) {
                        Tools.playVideo(mActivity, data.getVideoUrl());
                    } else {
                        CustomToast.toastMessage(mActivity, "播放失败", false);
                    }

                }
            });

            if (StringUtil.isEmpty(data.getSoundUrl())) {
                holder.soundRelativeLayout.setVisibility(View.GONE);
            } else {
                holder.soundRelativeLayout.setVisibility(View.VISIBLE);
                // The cover holds itself as its tag, so the click handler gets back the same
                // ImageView through v.getTag() and passes it to the player.
                holder.soundCover.setTag(holder.soundCover);
                if (!data.getSoundUrl().equals("")) {
                    // The clip length is read from the file name between the last "_" and the last
                    // ".". For example, note_12.amr shows 12″. A URL with no "_" shows an empty
                    // length.
                    if (data.getSoundUrl().indexOf("_") != -1) {
                        String temp = data.getSoundUrl().substring(
                                data.getSoundUrl().lastIndexOf("_") + 1,
                                data.getSoundUrl().lastIndexOf("."));
                        temp += "″";
                        holder.soundSeconds.setText(temp);
                    } else {
                        holder.soundSeconds.setText("");
                    }
                }
                holder.soundCover.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final ImageView cover = (ImageView) v.getTag();
                        // If a clip is playing, it is stopped. A new one starts only when the
                        // tapped row differs from the last one, so tapping the same row again just
                        // stops it. If nothing is playing, the tapped clip starts.
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop(true);
                            if (prePostion != position) {
                                audioPlayer
                                        .play(data.getSoundUrl(), cover, false);
                            }
                        } else {
                            audioPlayer.play(data.getSoundUrl(), cover, false);
                        }
                        // Recorded after every tap, including a stop, so the next tap compares
                        // against this row.
                        prePostion = position;
                    }
                });
            }

            // The like line depends on the goodCount string, not on the size of zanList. If the
            // count is not "0" but zanList is empty, the line is set to an empty string.
            if (!data.getGoodCount().equals("0")) {
                // Names are joined with commas, and the list size is appended after the last name.
                // For example, likers A and B give "A,B等2人觉得赞".
                final int len = data.getZanList().size();
                String names = "";
                for (int i = 0; i < data.getZanList().size(); i++) {
                    if (i == data.getZanList().size() - 1) {
                        names += data.getZanList().get(i).getTrueName() + "等"
                                + len + "人觉得赞";
                    } else {
                        names += data.getZanList().get(i).getTrueName() + ",";
                    }
                }
                holder.zanName.setText(names);
            } else {
                holder.zanName.setText("还没有人赞过他");
            }
            // isZan "1" marks that the current user has already liked the post. A null or any
            // other value shows the plain like label.
            if (data.getIsZan() != null && data.getIsZan().equals("1")) {
                holder.like.setText("已赞");
            } else {
                holder.like.setText("赞");
            }
            holder.discuss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The previous popup is dismissed first, so taps on several rows never leave
                    // two popups open.
                    if (null != discussPopupWindow) {
                        discussPopupWindow.dismiss();
                        discussPopupWindow = null;
                    }
                    View view = LayoutInflater.from(mActivity).inflate(
                            R.layout.xxt_grow_path_discuss_popup_window, null);
                    LinearLayout discussBtn = (LinearLayout) view.findViewById(R.id.discussBtn);
                    LinearLayout replyBtn = (LinearLayout) view.findViewById(R.id.replyBtn);

                    discussPopupWindow = new PopupWindow(view,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // A background drawable is set so the popup can be dismissed by touches
                    // outside it, together with setOutsideTouchable below.
                    discussPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                    // Anchored below the tapped discuss icon, shifted 50 px right and 100 px up,
                    // so it sits beside the icon rather than under it.
                    discussPopupWindow.showAsDropDown(v, 50, -100);
                    discussPopupWindow
                            .setAnimationStyle(R.style.XxtGrowPathDiscussAnim);
                    // 使其聚集.
                    discussPopupWindow.setFocusable(true);
                    // 设置允许在外点击消失
                    discussPopupWindow.setOutsideTouchable(true);
                    discussBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            discussPopupWindow.dismiss();
                            discussPopupWindow = null;
                            // A post already liked only shows a toast and refreshes. Nothing is
                            // sent to the listener.
                            if ("1".equals(data.getIsZan())) {

                                CustomToast.toastMessage(mActivity, "你已经赞过了", false);
                                notifyDataSetChanged();
                            } else {
                                // If goodCount does not parse, count stays 0, so the like raises
                                // it to 1. For example, "3" becomes "4".
                                int count = 0;
                                try {
                                    count = Integer.valueOf(data
                                            .getGoodCount());
                                } catch (Exception e) {
                                }
                                // The count and isZan flag are updated locally and the list is
                                // redrawn before code 1 is sent. The row therefore shows the like
                                // at once, whatever the listener later does.
                                count++;
                                data.setGoodCount(count + "");
                                data.setIsZan("1");
                                notifyDataSetChanged();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("target", data.getId());
                                map.put("category", "6");
                                // This key carries the adapter position, which includes the header
                                // row, unlike the dataList index sent with replies.
                                map.put("position", position + "");
                                mAdapterSyncListener.onSyncOptions(1, map);
                            }
                        }
                    });
                    replyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discussPopupWindow.dismiss();
                            discussPopupWindow = null;
                            // The dialog returns the typed text in onSure. Nothing is added to the
                            // comment list here, and code 2 passes the content, author and data
                            // index on to the listener.
                            ChatUtils.showSureDialog(new OnDialogSureListener() {
                                @Override
                                public boolean cancelable() {
                                    return true;
                                }

                                @Override
                                public void onSure(String content) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("target", data.getId());
                                    map.put("category", "6");
                                    map.put("school", personalInfo.getSchools());
                                    map.put("usercode", personalInfo.getUserCode());
                                    map.put("wcontent", content);
                                    map.put("position", position1 + "");
                                    mAdapterSyncListener.onSyncOptions(2, map);
                                }
                            }, mActivity);
                        }
                    });
                    discussPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    // Calls update after the animation and the focus and touch flags are set, so
                    // the popup already on screen uses them.
                    discussPopupWindow.update();
                }
            });
            // Deletes the whole post after confirmation. It is removed from dataList and redrawn
            // first, then code 3 sends its id, which was read from the captured data reference.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtils.showRetryDialog(new OnDialogExitListener() {
                        @Override
                        public void onSureExit() {
                            // position1 was fixed when the row was bound. Removing it relies on no
                            // other removal having shifted the list since that bind.
                            dataList.remove(position1);
                            notifyDataSetChanged();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", data.getId());
                            mAdapterSyncListener.onSyncOptions(3, map);
                        }
                    }, mActivity, "是否删除选中日志");
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the header views and the post views in one class. Only the group matching the row's
     * layout is filled, and the others stay null.
     */
    class ViewHolder {
        TextView className;
        CustomGridView gridView;
        TextView schoolName;
        CustomRoundImageView topHead;
        LinearLayout addLinearLayout;
        View line;
        TextView like;
        TextView date;
        ImageView discuss;
        LinearLayout discussLinearLayout;
        LinearLayout discussListLinearLayout;
        LinearLayout moreLinearLayout;
        CustomRoundImageView head;
        TextView name;
        ImageView teacher;
        TextView content;
        TextView recordDate;
        ImageView pics;
        CustomGridView photoCustomGridView;
        RelativeLayout photoRelativeLayout;
        TextView zanName;
        View line1;
        TextView del;
        RelativeLayout videoRelativeLayout;

        ImageView video;

        RelativeLayout soundRelativeLayout;
        ImageView soundCover;
        TextView soundSeconds;
    }
}
