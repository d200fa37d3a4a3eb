/*
 * Feeds a list view with one row per XxtSelectYijiNeibu, showing its name and, in parentheses, its
 * user total count. The constructor keeps the caller's list without copying it, so getCount,
 * getItem and getView all read that list as it is now. getView reuses recycled rows through a
 * ViewHolder stored as each row's tag.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectYijiNeibu;

import java.util.List;

/****
 * XxtSelectYijiNeibu
 */
public class ContactsGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<XxtSelectYijiNeibu> dataList;

    /**
     * Holds the two text views found when a row is first inflated, so a reused row skips
     * findViewById.
     */
    static class ViewHolder {
        TextView tvGroupName;
        TextView tvGroupCnt;
    }

    public ContactsGroupAdapter(Context context, List<XxtSelectYijiNeibu> dataList) {
        super();
        this.mContext = context;
        this.dataList = dataList;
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
        // The id is just the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact_group, null);
            holder = new ViewHolder();
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tvGroupCnt = (TextView) convertView.findViewById(R.id.tv_group_cnt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        XxtSelectYijiNeibu item = dataList.get(position);
        holder.tvGroupName.setText(item.getName());
        // A user total count of 12 shows as "(12)".
        holder.tvGroupCnt.setText("(" + item.getUserTotalCount() + ")");
        return convertView;
    }

}
