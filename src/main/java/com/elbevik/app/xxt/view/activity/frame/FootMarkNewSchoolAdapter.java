/*
 * Binds each post of a school growth-path feed to a list row, filling in the avatar, name, text,
 * comments, photos, video, sound clip and like state. getView inflates a row or reuses one through
 * a view holder stored in the view's tag, reads the XxtGrowPathSchool at that position, and shows
 * or hides each section depending on which fields the item has. Clicks go to separate listener
 * classes that receive this adapter and usually the item; the like and comment listeners also get
 * a per-row update handler. The owning activity supplies shared state: preferences, image display
 * options, the user's school and class names, and the slot for the photo adapter.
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
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class FootMarkNewSchoolAdapter extends BaseAdapter
{

    /**
     * Created once in the constructor and shared by every row of this adapter.
     */
    AudioPlayer audioPlayer;
    Context context;
    List<XxtGrowPathSchool> datas;
    /**
     * imageArray and imageList are overwritten each time a multi-photo row is bound, so they hold
     * the URLs of the most recently bound such row, not of any particular position.
     */
    private String imageArray[];
    private String soundSeconds;
    private String videoImageUrl;
    List<String> imageList;
    private int isHide;
    /**
     * Reassigned on every getView call, so it refers to the holder of the row bound last.
     */
    FootMarkNewSchoolViewHolder holder;
    /**
     * Package-private codes that tell like updates from comment updates and success from failure;
     * the four values 0 to 3 are distinct.
     */
    static final int UPDATE_ZAN_SUC = 0;
    static final int UPDATE_ZAN_FAIL = 1;
    static final int UPDATE_COMMENT_SUC = 2;
    static final int UPDATE_COMMENT_FAIL = 3;
    final FootMarkNewAct owner;

    @Override
    public int getCount()
    {
        // The count is read straight from datas, so after setDatas replaces the list the caller
        // must call notifyDataSetChanged for the ListView to pick up the new size.
        return datas.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the position itself rather than the post; code that needs the post must index
        // datas.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    public void setDatas(List<XxtGrowPathSchool> list)
    {
        datas = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // A null view means there is no row to recycle, so a new row is inflated and every child
        // view is looked up once and cached in the holder.
        if (view == null)
        {
            holder = new FootMarkNewSchoolViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.list_item_growpath_class, null);
            holder.head = (ImageView)view.findViewById(R.id.ivHead);
            holder.name = (TextView)view.findViewById(R.id.tvName);
            holder.content = (TextView)view.findViewById(R.id.tvContent);
            holder.pics = (ImageView)view.findViewById(R.id.ivPics);
            holder.photoCustomGridView = (CustomGridView)view.findViewById(R.id.gvPhoto);
            holder.likeCount = (TextView)view.findViewById(R.id.tvLikeCount);
            holder.ivLike = (ImageView)view.findViewById(R.id.ivLike);
            holder.likeCountLinearLayout = (LinearLayout)view.findViewById(R.id.likeCountLinearLayout);
            holder.video = (ImageView)view.findViewById(R.id.ivVideo);
            holder.videoRelativeLayout = (RelativeLayout)view.findViewById(R.id.videoRelativeLayout);
            holder.soundRelativeLayout = (RelativeLayout)view.findViewById(R.id.soundRelativeLayout);
            holder.soundCover = (ImageButton)view.findViewById(R.id.ivSoundCover);
            holder.soundSeconds = (TextView)view.findViewById(R.id.tvSoundSeconds);
            holder.date = (TextView)view.findViewById(R.id.tvDate);
            holder.discuss = (ImageView)view.findViewById(R.id.ivDiscuss);
            holder.like = (TextView)view.findViewById(R.id.tvLike);
            holder.likeLinearLayout = (LinearLayout)view.findViewById(R.id.likeLinearLayout);
            holder.chatLinearLayout = (LinearLayout)view.findViewById(R.id.chatLinearLayout);
            holder.discussLinearLayout = (LinearLayout)view.findViewById(R.id.discussLinearLayout);
            holder.discussListLinearLayout = (LinearLayout)view.findViewById(R.id.discussListLinearLayout);
            holder.moreLinearLayout = (LinearLayout)view.findViewById(R.id.moreLinearLayout);
            holder.itemRelativeLayout = (RelativeLayout)view.findViewById(R.id.itemRelativeLayout);
            holder.topRelativeLayout = (RelativeLayout)view.findViewById(R.id.topRelativeLayout);
            holder.topHead = (ImageView)view.findViewById(R.id.ivTopHead);
            holder.schoolName = (TextView)view.findViewById(R.id.tvSchoolName);
            holder.className = (TextView)view.findViewById(R.id.tvClassName);
            // Storing the holder in the tag is what lets the else branch recover the cached
            // children from a recycled row.
            view.setTag(holder);
        } else
        {
            holder = (FootMarkNewSchoolViewHolder)view.getTag();
        }
        final XxtGrowPathSchool item = datas.get(i);
        // A new handler is made for each bind so that it is tied to this row's item.
        FootMarkNewSchoolUpdateHandler updateHandler = new FootMarkNewSchoolUpdateHandler(this, item);
        // The first row also shows the header with the current user's school and class
        if (i == 0)
        {
            holder.topRelativeLayout.setVisibility(View.VISIBLE);
            // With no saved avatar URL, the header falls back to the default drawable for the
            // user's role type.
            if (StringUtil.isEmpty(UserPrefsHelper.getAvatar(owner.sharedPreferences)))
            {
                holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(owner.sharedPreferences)));
            } else
            {
                ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatar(owner.sharedPreferences), holder.topHead, owner.displayImageOptions);
            }
            holder.schoolName.setText(owner.schoolName);
            // Shows the true name, then two spaces, then the class name.
            holder.className.setText((new StringBuilder(String.valueOf(owner.trueName))).append("  ").append(owner.className).toString());
        } else
        {
            holder.topRelativeLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getAvatar()))
            {
                ImageLoader.getInstance().displayImage(item.getAvatar(), holder.head, owner.displayImageOptions);
            } else
            {
                // The role comes from the first character of the user id parsed as an integer; for
                // example, an id starting with "3" selects role 3. An empty id or a non-digit
                // first character throws.
                holder.head.setBackgroundResource(Account.getUserAvatarByRole(Integer.parseInt(item.getUserId().substring(0, 1))));
            }
        }
        // This listener is set on every row, although the header is visible only on row 0.
        holder.topHead.setOnClickListener(new FootMarkNewSchoolMySelfClickListener(this));
        if (!StringUtil.isEmpty(item.getAvatar()))
        {
            ImageLoader.getInstance().displayImage(item.getAvatar(), holder.head, owner.displayImageOptions);
        } else
        {
            holder.head.setImageResource(Account.getUserAvatarByRole(Integer.parseInt(item.getUserId().substring(0, 1))));
        }
        holder.name.setText(item.getTruename());
        holder.content.setText(ExpressionSpanner.toFaceExpressionText(owner.mActivity, item.getContext(), false));
        holder.date.setText(item.getCreateDateString());
        if (item.getCommentList().size() == 0)
        {
            holder.discussListLinearLayout.setVisibility(View.GONE);
            holder.moreLinearLayout.setVisibility(View.GONE);
        } else
        {
            // The "more" row appears once there are five or more comments; the loop below still
            // adds every comment.
            if (item.getCommentList().size() < 5)
            {
                holder.moreLinearLayout.setVisibility(View.GONE);
            } else
            {
                holder.moreLinearLayout.setVisibility(View.VISIBLE);
            }
            // A recycled row may still hold the previous item's comment views, so they are removed
            // before the new ones are added.
            holder.discussListLinearLayout.removeAllViews();
            holder.discussListLinearLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < item.getCommentList().size(); j++)
            {
                View view1 = LayoutInflater.from(owner.mActivity).inflate(R.layout.list_item_growpathclass_comment, null);
                TextView textview3 = (TextView)view1.findViewById(R.id.tvName);
                TextView textview4 = (TextView)view1.findViewById(R.id.tvContent);
                textview3.setText((new StringBuilder(String.valueOf(item.getCommentList().get(j).getTrueName()))).append(":").toString());
                textview4.setText(ExpressionSpanner.toFaceExpressionText(owner.mActivity, item.getCommentList().get(j).getContext(), false));
                holder.discussListLinearLayout.addView(view1);
            }

        }
        if (StringUtil.isEmpty(item.getPhotoUrl()))
        {
            holder.pics.setVisibility(View.GONE);
            holder.photoCustomGridView.setVisibility(View.GONE);
        } else
        {
            // The photo list is emptied first so URLs from an earlier bind do not carry over.
            imageList.clear();
            // Several photos are separated by '|'
            if (item.getPhotoUrl().indexOf("|") != -1)
            {
                imageList.clear();
                holder.pics.setVisibility(View.GONE);
                holder.photoCustomGridView.setVisibility(View.VISIBLE);
                // split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" gives ["a.jpg",
                // "b.jpg"].
                imageArray = item.getPhotoUrl().split("\\|");
                for (int j = 0; j < imageArray.length; j++)
                {
                    imageList.add(imageArray[j]);
                }
                // The new PhotoAdapter is stored in the owner's field, so owner.photoAdapter
                // always refers to the grid of the last multi-photo row bound.
                owner.photoAdapter = new PhotoAdapter(owner.mActivity, imageArray);
                holder.photoCustomGridView.setAdapter(owner.photoAdapter);
                holder.photoCustomGridView.setOnItemClickListener(new FootMarkNewSchoolImageListClickListener(this));
            } else
            {
                holder.pics.setVisibility(View.VISIBLE);
                holder.photoCustomGridView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.getPhotoUrl(), holder.pics, owner.displayImageOptions);
                holder.pics.setOnClickListener(new FootMarkNewSchoolImageClickListener(this, item));
            }
        }
        if (!StringUtil.isEmpty(item.getVideoUrl()))
        {
            holder.videoRelativeLayout.setVisibility(View.VISIBLE);
            // The thumbnail URL is taken from the video URL with ".mp4" replaced by ".jpg"; for
            // example, "v/123.mp4" becomes "v/123.jpg".
            videoImageUrl = item.getVideoUrl().replace(".mp4", ".jpg");
            ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, owner.displayImageOptions);
            holder.videoRelativeLayout.setOnClickListener(new FootMarkNewSchoolVideoClickListener(this, item));
        } else
        {
            holder.videoRelativeLayout.setVisibility(View.GONE);
        }
        if (StringUtil.isEmpty(item.getSoundUrl()))
        {
            holder.soundRelativeLayout.setVisibility(View.GONE);
        } else if (!item.getSoundUrl().equals("") && item.getSoundUrl().indexOf("_") != -1)
        {
            // For example, ".../rec_15.amr" shows "15″". A URL with no '.' after its last '_'
            // makes substring throw.
            holder.soundRelativeLayout.setVisibility(View.VISIBLE);
            // The duration in seconds is the part of the file name between the last '_' and the extension
            soundSeconds = (new StringBuilder(String.valueOf(item.getSoundUrl().substring(item.getSoundUrl().lastIndexOf("_") + 1, item.getSoundUrl().lastIndexOf("."))))).append("\u2033").toString();
            holder.soundSeconds.setText(soundSeconds);
            // The recycled row may still carry the toggle listener from the branch without an
            // underscore, so it is cleared here; the other branch likewise clears the cover
            // listener.
            holder.soundRelativeLayout.setOnClickListener(null);
            holder.soundCover.setOnClickListener(new FootMarkNewSchoolSoundPlayClickListener(this, i, item));
        } else if (!item.getSoundUrl().equals("") && item.getSoundUrl().indexOf("_") == -1)
        {
            holder.soundRelativeLayout.setVisibility(View.VISIBLE);
            holder.soundSeconds.setText("");
            holder.soundCover.setOnClickListener(null);
            holder.soundRelativeLayout.setOnClickListener(new FootMarkNewSchoolSoundToggleClickListener(this, i, item));
        }
        // goodCount is compared as a string, so only the exact text "0" picks the fixed no-likes
        // message; any other value is placed inside the count message.
        if (!item.getGoodCount().equals("0"))
        {
            holder.likeCount.setText((new StringBuilder("\u5171\u6709")).append(item.getGoodCount()).append("\u4EBA\u89C9\u5F97\u5F88\u8D5E").toString());
        } else
        {
            holder.likeCount.setText("\u8FD8\u6CA1\u6709\u4EBA\u8D5E\u8FC7\u4ED6");
        }
        // The comment panel's visibility comes from a flag on the item, so it stays right when the
        // view is recycled for another position.
        if (item.isShowDiscuss())
        {
            holder.discussLinearLayout.setVisibility(View.VISIBLE);
        } else
        {
            holder.discussLinearLayout.setVisibility(View.GONE);
        }
        holder.head.setOnClickListener(new FootMarkNewSchoolPersonalPageClickListener(this, item));
        holder.discuss.setOnClickListener(new FootMarkNewSchoolDiscussToggleClickListener(this, item));
        // Only the exact value "1" counts as already liked; a null isZan shows the plain like
        // label.
        if (item.getIsZan() != null && item.getIsZan().equals("1"))
        {
            holder.like.setText("\u5DF2\u8D5E");
        } else
        {
            holder.like.setText("\u8D5E");
        }
        // The listeners are rebuilt on every bind so they capture the current item and handler
        // rather than those of the post the recycled view showed before.
        holder.likeLinearLayout.setOnClickListener(new FootMarkNewSchoolZanClickListener(this, item, updateHandler));
        holder.chatLinearLayout.setOnClickListener(new FootMarkNewSchoolCommentClickListener(this, item, updateHandler));
        holder.moreLinearLayout.setOnClickListener(new FootMarkNewSchoolMoreCommentsClickListener(this, item));
        return view;
    }


    /**
     * The raw List is stored as datas without a check, so its elements must be XxtGrowPathSchool
     * or getView's datas.get fails with a cast error. isHide and holder start at their defaults,
     * and the image list and audio player are created once here.
     */
    public FootMarkNewSchoolAdapter(FootMarkNewAct footMarkNewAct, Context context1, List list)
    {
        super();
        owner = footMarkNewAct;
        isHide = 0;
        holder = null;
        context = context1;
        datas = list;
        imageList = new ArrayList<String>();
        audioPlayer = new AudioPlayer();
    }
}
