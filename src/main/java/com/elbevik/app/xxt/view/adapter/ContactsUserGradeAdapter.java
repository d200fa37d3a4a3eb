/*
 * Binds XxtSelectErjiBanji entries to the contact user row layout, showing avatar, true name,
 * bind-state icon and invite text. The constructor stores the caller's list, builds placeholder
 * image options and reads the invited user codes once from the given preferences. getView colors
 * each invite by membership in that set. An invite tap hands the entry's user code and mail to the
 * sync listener with action code 1.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectErjiBanji;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/****
 * XxtSelectErjiBanji
 */
public class ContactsUserGradeAdapter extends BaseAdapter {

    private Context mContext;
    private List<XxtSelectErjiBanji> dataList;
    /**
     * Filled once in the constructor from the preferences; getView only reads it, to pick the
     * invite color.
     */
    private Set<String> inviteUserCodes;

    private ImageLoader mImageLoader;
    private DisplayImageOptions imgOptions;

    /**
     * Every invite tap calls this listener directly, so it must be non-null before rows are
     * tapped.
     */
    OnAdapterSyncListener mAdapterSyncListener;

    static class ViewHolder {
        CustomRoundImageView ivUserHead;
        ImageView ivUserBind;
        TextView tvUserName;
        TextView tvUserInvite;
    }

    public ContactsUserGradeAdapter(Context context, SharedPreferences shared, List<XxtSelectErjiBanji> dataList, OnAdapterSyncListener listener) {
        super();
        this.mContext = context;
        this.dataList = dataList;
        mImageLoader = ImageLoader.getInstance();
        // The shared placeholder for loading, empty URI and failure, together with
        // resetViewBeforeLoading, lets getView hand any avatar, empty or not, to the loader
        // without leaving a recycled row's old image.
        imgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(2130837631)
                .showImageForEmptyUri(2130837631)
                .resetViewBeforeLoading(true)
                .showImageOnFail(2130837631)
                .cacheOnDisc(true)
                .build();
        this.mAdapterSyncListener = listener;
        this.inviteUserCodes = UserPrefsHelper.getInvitedUserCodes(shared);
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            // Only a new row is inflated. A recycled convertView brings its ViewHolder back
            // through getTag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact_user, null);
            holder = new ViewHolder();
            holder.ivUserHead = (CustomRoundImageView) convertView.findViewById(R.id.iv_user_head);
            holder.ivUserBind = (ImageView) convertView.findViewById(R.id.iv_user_bind);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvUserInvite = (TextView) convertView.findViewById(R.id.tv_user_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final XxtSelectErjiBanji item = dataList.get(position);

        mImageLoader.displayImage(item.getAvatar(), holder.ivUserHead, imgOptions);
        holder.tvUserName.setText(item.getTrueName());
        // With "1", the first icon shows and the invite is hidden. With any other non-empty value,
        // for example "0", the second icon and the invite show. With an empty value, only the
        // invite shows. Each branch sets both views, so recycling leaves no stale state.
        String isBind = item.getIsBindToken();
        if(!StringUtil.isEmpty(isBind)) {
            if(isBind.equals("1")) {
                holder.ivUserBind.setImageResource(2130837854);
                holder.tvUserInvite.setVisibility(View.GONE);
            } else{
                holder.ivUserBind.setImageResource(2130837855);
                holder.tvUserInvite.setVisibility(View.VISIBLE);
            }
            holder.ivUserBind.setVisibility(View.VISIBLE);
        } else {
            holder.tvUserInvite.setVisibility(View.VISIBLE);
            holder.ivUserBind.setVisibility(View.GONE);
        }
        // The invite view carries itself as its tag, which is what onClick casts back to a
        // TextView.
        holder.tvUserInvite.setTag(holder.tvUserInvite);
        holder.tvUserInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView)v.getTag();
                text.setTextColor(Color.parseColor("#999999"));
                Map<String, String> inviteJson = new HashMap<String, String>();
                // The user code sent as buser is the same getUserCode value tested against
                // inviteUserCodes below. Mail comes from getMail for this entry type.
                inviteJson.put("buser", item.getUserCode());
                inviteJson.put("bmail", item.getMail());
                mAdapterSyncListener.onSyncOptions(1, inviteJson);
            }
        });
        // Set fresh on every bind: a stored code gives the same color as a tap, and any other code
        // gives the other color.
        if (inviteUserCodes.contains(item.getUserCode())) {
            holder.tvUserInvite.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tvUserInvite.setTextColor(Color.parseColor("#017dc7"));
        }
        return convertView;
    }

}
