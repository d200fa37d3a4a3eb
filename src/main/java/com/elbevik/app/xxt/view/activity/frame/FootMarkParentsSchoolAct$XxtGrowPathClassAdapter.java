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
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class FootMarkParentsSchoolAct$XxtGrowPathClassAdapter extends BaseAdapter
{
  /**
   * Message codes for like and comment results: 0 like succeeded, 1 like failed, 2 comment
   * succeeded, 3 comment failed.
   */
  private final int UPDATE_ZAN_SUC = 0;
  private final int UPDATE_ZAN_FAIL = 1;
  private final int UPDATE_COMMENT_SUC = 2;
  private final int UPDATE_COMMENT_FAIL = 3;
  final FootMarkParentsSchoolAct activity;
  Context context;
  List<XxtGrowPathClass> datas;
  FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$ViewHolder holder;
  List<String> imageList;
  AudioPlayer audioPlayer;
  private String[] imageArray;
  private String soundSeconds;
  private String videoImageUrl;
  int isHide = 0;

  public FootMarkParentsSchoolAct$XxtGrowPathClassAdapter(FootMarkParentsSchoolAct activity, Context context, List datas)
  {
    this.activity = activity;
    this.context = context;
    this.datas = datas;
    this.imageList = new ArrayList();
    this.audioPlayer = new AudioPlayer();
  }

  public int getCount()
  {
    return this.datas.size();
  }

  public Object getItem(int position)
  {
    // Returns the boxed position, not the data item, so callers of getItem get an Integer.
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public void setDatas(List<XxtGrowPathClass> datas)
  {
    this.datas = datas;
  }

  public View getView(final int position, View convertView, ViewGroup parent)
  {
    View view = null;
    if (convertView == null)
    {
      // holder is an adapter field, so it points at the row being bound only for the duration of
      // this call.
      this.holder = new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$ViewHolder(this);

      convertView = LayoutInflater.from(this.context).inflate(R.layout.list_xxt_growpath_class_item, null);
      this.holder.head = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_head));
      this.holder.name = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_name));
      this.holder.content = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_body));
      this.holder.pics = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_img));
      this.holder.photoCustomGridView = ((CustomGridView)convertView.findViewById(R.id.growpath_mygridview));
      this.holder.likeCount = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_like_count));
      this.holder.ivLike = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_iv_lick));
      this.holder.likeCountLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_classlk_likecount));
      this.holder.video = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_video));
      this.holder.videoRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_class_video_rl));
      this.holder.soundRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound));
      this.holder.soundCover = ((ImageButton)convertView.findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound_cover));
      this.holder.soundSeconds = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound_seconds));
      this.holder.date = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_date));
      this.holder.discuss = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_discuss));
      this.holder.like = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_lk_like));
      this.holder.likeLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_class_lk));
      this.holder.chatLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_class_chat));
      this.holder.discussLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_classlk));
      this.holder.discussListLinearLayout = ((LinearLayout)convertView.findViewById(R.id.datalinearlayout));
      this.holder.moreLinearLayout = ((LinearLayout)convertView.findViewById(R.id.morelinearlayout));
      this.holder.itemRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_class_allcontent));

      this.holder.topRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_class_head_rl));
      this.holder.topHead = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_head_head));
      this.holder.schoolName = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_head_school));
      this.holder.className = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_head_name));

      // Storing the holder as the tag lets a recycled row skip every findViewById above.
      convertView.setTag(this.holder);
    }
    else {
      this.holder = ((FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$ViewHolder)convertView.getTag());
    }
    final XxtGrowPathClass growPath = (XxtGrowPathClass)this.datas.get(position);
    // One instance is shared by the like and chat listeners of this row.
    FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$1 detailClick = new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$1(this, growPath);
    // Only row 0 shows the header with the current user's avatar, school and class; every other
    // row hides it (0 is VISIBLE, 8 is GONE).
    if (position == 0) {
      this.holder.topRelativeLayout.setVisibility(0);
      if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(this.activity.sharedPreferences)))
        this.holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(this.activity.sharedPreferences)));
      else {
        ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(this.activity.sharedPreferences), this.holder.topHead, this.activity.displayImageOptions);
      }
      this.holder.schoolName.setText(this.activity.schoolName);
      this.holder.className.setText(this.activity.trueName + "  " + this.activity.className);
    } else {
      this.holder.topRelativeLayout.setVisibility(8);
      if (!TextUtils.isEmpty(growPath.getAvatar()))
        ImageLoader.getInstance().displayImage(growPath.getAvatar(), this.holder.head, this.activity.displayImageOptions);
      else {
        // Expects the user id to start with a digit, which is used as the role for the default
        // avatar, e.g. "2xxxx" gives role 2.
        int i = Integer.parseInt(growPath.getUserId().substring(0, 1));
        this.holder.head.setBackgroundResource(Account.getUserAvatarByRole(i));
      }
    }

    // Attached on every row, but the header is visible only on row 0.
    this.holder.topHead.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$2(this));
    // This runs for every row, including row 0, so the entry's own avatar is always bound to head.
    if (!StringUtil.isEmpty(growPath.getAvatar())) {
      ImageLoader.getInstance().displayImage(growPath.getAvatar(), this.holder.head, this.activity.displayImageOptions);
    } else {
      int i = Integer.parseInt(growPath.getUserId().substring(0, 1));
      this.holder.head.setImageResource(Account.getUserAvatarByRole(i));
    }
    this.holder.name.setText(growPath.getTruename());
    this.holder.content.setText(ExpressionSpanner.toFaceExpressionText(this.activity.mActivity, growPath.getContext(), false));
    this.holder.date.setText(growPath.getCreateDateString());

    // With no comments, both the list and the "more" link are hidden; "more" appears only at 5 or
    // more comments.
    if (growPath.getCommentList().size() == 0) {
      this.holder.discussListLinearLayout.setVisibility(8);
      this.holder.moreLinearLayout.setVisibility(8);
    }
    else
    {
      if (growPath.getCommentList().size() < 5)
        this.holder.moreLinearLayout.setVisibility(8);
      else {
        this.holder.moreLinearLayout.setVisibility(0);
      }
      // A recycled row still holds the previous item's comment views; without this they would pile
      // up.
      this.holder.discussListLinearLayout.removeAllViews();
      this.holder.discussListLinearLayout.setVisibility(0);
      for (int j = 0; j < growPath.getCommentList().size(); j++) {
        view = LayoutInflater.from(this.activity.mActivity).inflate(R.layout.list_xxt_growpath_class_discuss_item, null);
        TextView localName = (TextView)view.findViewById(R.id.item_xxt_growpath_class_name);
        TextView localContent = (TextView)view.findViewById(R.id.item_xxt_growpath_class_body);
        localName.setText(((XxtGrowPathCommentData)growPath.getCommentList().get(j)).getTrueName() + ":");
        localContent.setText(ExpressionSpanner.toFaceExpressionText(this.activity.mActivity, ((XxtGrowPathCommentData)growPath.getCommentList().get(j)).getContext(), false));
        this.holder.discussListLinearLayout.addView(view);
      }
    }

    if (StringUtil.isEmpty(growPath.getPhotoUrl())) {
      this.holder.pics.setVisibility(8);
      this.holder.photoCustomGridView.setVisibility(8);
    } else {
      // imageList is shared by all rows, so it only ever holds the photos of the last row bound.
      this.imageList.clear();

      // "|" separates several photo URLs, e.g. "a.jpg|b.jpg" fills the grid with two cells; a
      // single URL uses the lone image view. split takes a regex, hence the escaped pipe.
      if (growPath.getPhotoUrl().indexOf("|") != -1) {
        this.imageList.clear();
        this.holder.pics.setVisibility(8);
        this.holder.photoCustomGridView.setVisibility(0);
        this.imageArray = growPath.getPhotoUrl().split("\\|");
        for (int j = 0; j < this.imageArray.length; j++) {
          this.imageList.add(this.imageArray[j]);
        }
        // Each multi-photo row replaces the activity's photoAdapter, so it refers to the row bound
        // most recently.
        this.activity.photoAdapter = new PhotoAdapter(this.activity.mActivity, this.imageArray);
        this.holder.photoCustomGridView.setAdapter(this.activity.photoAdapter);
        this.holder.photoCustomGridView.setOnItemClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$4(this));
      } else {
        this.holder.pics.setVisibility(0);
        this.holder.photoCustomGridView.setVisibility(8);
        ImageLoader.getInstance().displayImage(growPath.getPhotoUrl(), this.holder.pics, this.activity.displayImageOptions);
        this.holder.pics.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$3(this, growPath));
      }
    }

    if (!StringUtil.isEmpty(growPath.getVideoUrl())) {
      this.holder.videoRelativeLayout.setVisibility(0);
      // The thumbnail sits next to the video with the same name, e.g. "v/clip.mp4" becomes
      // "v/clip.jpg".
      this.videoImageUrl = growPath.getVideoUrl().replace(".mp4", ".jpg");
      ImageLoader.getInstance().displayImage(this.videoImageUrl, this.holder.video, this.activity.displayImageOptions);
      this.holder.videoRelativeLayout.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$5(this, growPath));
    }
    else {
      this.holder.videoRelativeLayout.setVisibility(8);
    }

    if (StringUtil.isEmpty(growPath.getSoundUrl())) {
      this.holder.soundRelativeLayout.setVisibility(8);
    } else if ((!growPath.getSoundUrl().equals("")) && (growPath.getSoundUrl().indexOf("_") != -1)) {
      this.holder.soundRelativeLayout.setVisibility(0);
      // the recording length in seconds is encoded between the last "_" and the extension
      this.soundSeconds = (growPath.getSoundUrl().substring(growPath.getSoundUrl().lastIndexOf("_") + 1, growPath.getSoundUrl().lastIndexOf(".")) + "″");
      this.holder.soundSeconds.setText(this.soundSeconds);
      this.holder.soundCover.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$6(this, position, growPath));
    }
    else if ((!growPath.getSoundUrl().equals("")) && (growPath.getSoundUrl().indexOf("_") == -1)) {
      // A URL without "_" carries no length, so the seconds text is not set, and the click goes on
      // the whole sound area instead of the cover button.
      this.holder.soundRelativeLayout.setVisibility(0);
      this.holder.soundRelativeLayout.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$7(this, position, growPath));
    }

    // The count is a string: exactly "0" shows the "nobody yet" text, and anything else is shown
    // as is, e.g. "3".
    if (!growPath.getGoodCount().equals("0")) {
      this.holder.likeCount.setText("共有" + growPath.getGoodCount() + "人觉得很赞");
    }
    else {
      this.holder.likeCount.setText("还没有人赞过他");
    }
    // The panel follows the model flag, which the discuss button toggles.
    if (growPath.isShowDiscuss()) {
      this.holder.discussLinearLayout.setVisibility(0);
    } else {
      this.holder.discussLinearLayout.setVisibility(8);
    }
    this.holder.head.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$8(this, growPath));
    this.holder.discuss.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$9(this, growPath));
    // Only "1" counts as already liked; null or any other value shows the plain like label.
    if ((growPath.getIsZan() != null) && (growPath.getIsZan().equals("1")))
      this.holder.like.setText("已赞");
    else
      this.holder.like.setText("赞");
    this.holder.likeLinearLayout.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$10(this, growPath, detailClick));
    this.holder.chatLinearLayout.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$11(this, detailClick));
    this.holder.moreLinearLayout.setOnClickListener(new FootMarkParentsSchoolAct$XxtGrowPathClassAdapter$12(this, growPath));
    return convertView;
  }
}
