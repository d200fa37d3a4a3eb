/*
 * Binds ParentContacts entries to contact rows that show an avatar, the true name, a bind-state
 * icon and an invite text. The constructor keeps the caller's list, sets up the shared image
 * loader with disc caching, and reads the already-invited user codes from the given preferences.
 * getView uses that set to color each invite text. Tapping an invite dims its text and passes a
 * map of the contact's user code and mail number to the sync listener with action code 1.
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
import com.elbevik.app.xxt.model.json.ParentContacts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/****
 * ParentContacts
 *
 */
public class ContactsParentsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ParentContacts> dataList;
    /**
     * Read once in the constructor; a row whose user code is in this set gets the dimmed invite
     * color whenever it is bound.
     */
    private Set<String> inviteUserCodes;

    private ImageLoader mImageLoader;
    private DisplayImageOptions imgOptions;

    /**
     * Receives every invite tap; onClick calls it without a null check, so it must be set before
     * any row is tapped.
     */
    OnAdapterSyncListener mAdapterSyncListener;

    static class ViewHolder {
        CustomRoundImageView ivUserHead;
        ImageView ivUserBind;
        TextView tvUserName;
        TextView tvUserInvite;
    }

    public ContactsParentsAdapter(Context context, SharedPreferences shared, List<ParentContacts> dataList, OnAdapterSyncListener listener) {
        super();
        this.mContext = context;
        this.dataList = dataList;
        mImageLoader = ImageLoader.getInstance();
        // No placeholder or reset options are set here, which is why getView clears the head view
        // itself when the avatar is empty.
        imgOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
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

        final ParentContacts item = dataList.get(position);

        // An empty avatar clears the image view, so a recycled row does not keep the head it
        // showed before.
        String avatar = item.getAvatar();
        if(!StringUtil.isEmpty(avatar)) {
            mImageLoader.displayImage(avatar, holder.ivUserHead, imgOptions);
        } else {
            mImageLoader.cancelDisplayTask(holder.ivUserHead);
            holder.ivUserHead.setImageDrawable(null);
        }

        holder.tvUserName.setText(item.getTrueName());
        // The bind state picks the row's look. "1" shows the first icon and hides the invite. Any
        // other non-empty value, such as "0", shows the second icon and the invite. An empty value
        // hides the icon and leaves only the invite. Every branch sets both views, so a recycled
        // row never keeps the previous row's state.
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
        // The invite view is tagged with itself, so the listener gets it back through v.getTag().
        holder.tvUserInvite.setTag(holder.tvUserInvite);
        // A new listener is set on each bind and captures this position's item, replacing the one
        // left by the row's previous item.
        holder.tvUserInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView)v.getTag();
                text.setTextColor(Color.parseColor("#999999"));
                Map<String, String> inviteJson = new HashMap<String, String>();
                // The buser value comes from the same getUserCode call that is checked against
                // inviteUserCodes below.
                inviteJson.put("buser", item.getUserCode());
                inviteJson.put("bmail", item.getMailNumber());
                mAdapterSyncListener.onSyncOptions(1, inviteJson);
            }
        });
        // The color is set again on every bind from the stored set. A code in the set gets the
        // same color a tap sets, and any other code gets the other color.
        if (inviteUserCodes.contains(item.getUserCode())) {
            holder.tvUserInvite.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tvUserInvite.setTextColor(Color.parseColor("#017dc7"));
        }
        return convertView;
    }

}
