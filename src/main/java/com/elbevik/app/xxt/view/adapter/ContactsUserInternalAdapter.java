/*
 * Binds XxtSelectErjiNeibu entries to the contact user row layout with avatar, name, bind-state
 * icon and invite text. The constructor keeps the caller's list, builds placeholder image options
 * and reads the invited user codes once from the given preferences. getView shows the entry's name
 * rather than a true name and colors each invite from that set. Tapping an invite sends the
 * entry's user code and mail number to the sync listener with action code 1.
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
import com.elbevik.app.xxt.model.XxtSelectErjiNeibu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/****
 * XxtSelectErjiNeibu
 *
 */
public class ContactsUserInternalAdapter extends BaseAdapter {

    private Context mContext;
    private List<XxtSelectErjiNeibu> dataList;
    /**
     * Read from the preferences only in the constructor, then used by getView to choose each
     * invite text's color.
     */
    private Set<String> inviteUserCodes;

    private ImageLoader mImageLoader;
    private DisplayImageOptions imgOptions;

    /**
     * onClick calls this listener without checking it, so a null listener fails on the first
     * invite tap.
     */
    OnAdapterSyncListener mAdapterSyncListener;

    static class ViewHolder {
        CustomRoundImageView ivUserHead;
        ImageView ivUserBind;
        TextView tvUserName;
        TextView tvUserInvite;
    }

    public ContactsUserInternalAdapter(Context context, SharedPreferences shared, List<XxtSelectErjiNeibu> dataList, OnAdapterSyncListener listener) {
        super();
        this.mContext = context;
        this.dataList = dataList;
        mImageLoader = ImageLoader.getInstance();
        // Because loading, an empty URI and failure all show the same placeholder, and the view is
        // reset before loading, getView passes every avatar straight to the loader, and a reused
        // row never shows the previous head.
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
            // A new row is inflated only when there is nothing to recycle. Otherwise its
            // ViewHolder comes back from the tag.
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

        final XxtSelectErjiNeibu item = dataList.get(position);

        mImageLoader.displayImage(item.getAvatar(), holder.ivUserHead, imgOptions);
        holder.tvUserName.setText(item.getName());
        // "1" shows the first icon and hides the invite. A different non-empty value such as "0"
        // shows the second icon and the invite. An empty value hides the icon but keeps the
        // invite. Setting both views in each branch keeps recycled rows from showing old state.
        String isBind = item.getIsBindToken();
        if (!StringUtil.isEmpty(isBind)) {
            if (isBind.equals("1")) {
                holder.ivUserBind.setImageResource(2130837854);
                holder.tvUserInvite.setVisibility(View.GONE);
            } else {
                holder.ivUserBind.setImageResource(2130837855);
                holder.tvUserInvite.setVisibility(View.VISIBLE);
            }
            holder.ivUserBind.setVisibility(View.VISIBLE);
        } else {
            holder.tvUserInvite.setVisibility(View.VISIBLE);
            holder.ivUserBind.setVisibility(View.GONE);
        }
        // The invite view is its own tag, so onClick gets the TextView back from v.getTag().
        holder.tvUserInvite.setTag(holder.tvUserInvite);
        holder.tvUserInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView)v.getTag();
                text.setTextColor(Color.parseColor("#999999"));
                Map<String, String> inviteJson = new HashMap<String, String>();
                // buser uses the same getUserCode value checked against inviteUserCodes below.
                // This entry type supplies its mail through getMailNumber.
                inviteJson.put("buser", item.getUserCode());
                inviteJson.put("bmail", item.getMailNumber());
                mAdapterSyncListener.onSyncOptions(1, inviteJson);
            }
        });
        // Reset on each bind: a code in the stored set gets the tap color, and any other code gets
        // the other color.
        if (inviteUserCodes.contains(item.getUserCode())) {
            holder.tvUserInvite.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tvUserInvite.setTextColor(Color.parseColor("#017dc7"));
        }
        return convertView;
    }


}
