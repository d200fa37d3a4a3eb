/*
 * Shows a chat group's members as a grid, using each ChatUser's iconType to choose the cell. Type
 * 1 is an add button and type 2 a delete button; isShowIcon decides whether each is shown. Type 3
 * is a member avatar with an optional delete badge. Tapping the badge sends a request through the
 * app context's chat object to remove that user from groupId. It then drops the entry from the
 * list by position and redraws the grid.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.ChatUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ChatUserGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<ChatUser> dataList;
	AppContext mAppContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imgOptions;
	private SharedPreferences mPreferences;
	/**
	 * Group id sent with each removal request.
	 */
	int groupId;

	public ChatUserGridAdapter(AppContext mAppContext,
			List<ChatUser> dataList, int groupId) {
		this.mAppContext = mAppContext;
		mInflater = LayoutInflater.from(mAppContext);
		this.dataList = dataList;
		this.groupId = groupId;
		mImageLoader = ImageLoader.getInstance();
		// Member avatars get rounded corners with radius 20, are cached in memory and on disc, and
		// show the default icon when the URI is empty.
		imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(2130837815).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		mPreferences = AccountPrefsHelper.getPrefs(mAppContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grid_chat_user, null,
					false);
			holder.ivUserHead = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.ivIconDel = (ImageView) convertView
					.findViewById(R.id.iv_icon_del);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An iconType other than 1, 2 or 3 changes neither image view; only the name is set.
		final ChatUser user = dataList.get(position);
		if (user.getIconType() == 1) {
			holder.ivUserHead.setImageResource(R.drawable.selector_friend_add);
			holder.ivIconDel.setVisibility(View.GONE);
			if (user.isShowIcon()) {
				holder.ivUserHead.setVisibility(View.VISIBLE);
			} else {
				holder.ivUserHead.setVisibility(View.GONE);
			}
		} else if (user.getIconType() == 2) {
			holder.ivUserHead
					.setImageResource(R.drawable.selector_friend_delete);
			holder.ivIconDel.setVisibility(View.GONE);
			if (user.isShowIcon()) {
				holder.ivUserHead.setVisibility(View.VISIBLE);
			} else {
				holder.ivUserHead.setVisibility(View.GONE);
			}
		} else if (user.getIconType() == 3) {
			holder.ivUserHead.setVisibility(View.VISIBLE);
			String imgURI = user.getAvatar();
			// A member with no avatar URI gets a built-in drawable, without going through the
			// image loader.
			if (!StringUtil.isEmpty(imgURI)) {
				mImageLoader.displayImage(imgURI, holder.ivUserHead, imgOptions);
			} else {
				holder.ivUserHead.setImageResource(R.drawable.user_icon_girl);
			}
			if (user.isShowDel()) {
				holder.ivIconDel.setVisibility(View.VISIBLE);
			} else {
				holder.ivIconDel.setVisibility(View.GONE);
			}
		}
		holder.tvUserName.setText(user.getTrueName());
		// The listener captures the position and user as they were when the cell was bound. The
		// removal request is sent in every case. The list entry is removed only while the captured
		// position is still within the list: a position of 3 in a list of size 3 removes nothing,
		// but the grid is still refreshed.
		holder.ivIconDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> userCodes = new ArrayList<String>();
				userCodes.add(user.getUserCode());
				mAppContext.chat.sendRemovePlayerFromGroup(groupId,
						userCodes);
				if (position < dataList.size()) {
					dataList.remove(position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView ivUserHead;
		ImageView ivIconDel;
		TextView tvUserName;
	}
}
