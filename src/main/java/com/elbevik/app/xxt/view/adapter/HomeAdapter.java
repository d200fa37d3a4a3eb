package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.BadgeView;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.util.SmileUtils;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for home_event_item rows. getView and updateView bind the same fields with
 * near-identical code, so a change to one usually belongs in the other.
 */
public class HomeAdapter extends BaseAdapter {
	private ListView listView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imgOptions;
	private Activity mContext;
	private List<HomeEvent> events;

	public HomeAdapter(Activity context, List<HomeEvent> events) {
		this.mContext = context;
		this.events = events;
		mImageLoader = ImageLoader.getInstance();
		// Empty URIs and failed loads both show the loading icon. Images are also cached on disc.
		imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_default_loading_up)
				.showImageOnFail(R.drawable.icon_default_loading_up)
				.cacheOnDisc(true).build();
	}

	public int getCount() {
		return events.size();
	}

	public Object getItem(int position) {
		return events.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		HomeViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_event_item, null);

			holder = new HomeViewHolder();

			holder.layoutIcon = (LinearLayout) convertView
					.findViewById(R.id.layout_icon);
			holder.ivIcon = (CustomRoundImageView) convertView
					.findViewById(R.id.iv_home_icon);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_home_event_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_home_event_time);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_home_event_description);

			// One BadgeView per inflated row, attached to layoutIcon and reused whenever the row
			// is recycled.
			holder.mBadgeView = new BadgeView(mContext, holder.layoutIcon);

			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		Log.d("HomeAdapter", "---index=" + position);
		HomeEvent event = events.get(position);
		int eventType = event.getEventType();
		// Non-system events load a remote icon. System events use a local resource chosen by event
		// type.
		if (!event.isSystem(eventType)) {
			String imgURI = event.getIconRemote();
			Log.d("HomeAdapter", "imgURI:" + imgURI);
			mImageLoader.displayImage(imgURI, holder.ivIcon, imgOptions);
		} else {
			int iconRes = HomeEvent.getResIdByEventType(eventType);
			holder.ivIcon.setImageResource(iconRes);
		}

		// Background and position are reset on every bind because a recycled row keeps the badge
		// state of its previous item.
		holder.mBadgeView.setBackgroundResource(R.drawable.main_badge_normal);
		holder.mBadgeView.setBadgePosition(2);
		if (event.getUnReadCount() > 0) {
			// 班级群聊和群聊
			if (eventType == 11 || eventType == 12) {
				if (event.isShowRed()) {
					// Counts above 99 show "n": 150 shows "n", 42 shows "42".
					String unReadNumStr = event.getUnReadCount() > 99 ? "n"
							: event.getUnReadCount() + "";
					holder.mBadgeView.setText(unReadNumStr);
					holder.mBadgeView.show();
				}
			} else {
				// Other event types show the badge with empty text, with no number.
				holder.mBadgeView.setText("");
				holder.mBadgeView.show();
			}
		} else {
			holder.mBadgeView.setText("");
			holder.mBadgeView.hide();
		}

		String title = !StringUtil.isEmpty(event.getCategoryName()) ? event
				.getCategoryName() : "";
		holder.tvTitle.setText(title);

		// friendlyTime is only called with a non-empty time. Otherwise the time is cleared.
		String time = !StringUtil.isEmpty(event.getCurTime()) ? StringUtil
				.friendlyTime(event.getCurTime()) : "";
		holder.tvTime.setText(time);

		String des = event.getDescription();

		if (eventType == 11 || eventType == 12) {
			// Types 11 and 12 build the description from the chat message with smileys as a
			// spannable. A missing message clears the text.
			if (event.getEmMessage() != null) {
				Spannable span = SmileUtils.getSmiledText(mContext,
						ChatUtils.getMessageDescription(mContext,event.getEmMessage()));
				// 设置内容
				holder.tvDescription.setText(span, BufferType.SPANNABLE);
			}else {
				holder.tvDescription.setText("");
			}
		} else {
			if (!StringUtil.isEmpty(des)) {
	            //增加表情处理
	            des = ExpressionSpanner.toFaceExpressionText(mContext, des, false).toString();            
	            holder.tvDescription.setText(des);
			} else {
				holder.tvDescription.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Must be called before updateView, which reads listView.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * 局部刷新
	 * 
	 * @param position
	 */
	public void updateView(int position) {
		// 获取当前可以看到的item,头和尾的item是局部的
		int visiblePos = listView.getFirstVisiblePosition();
		// Maps the adapter position to a child index. With first visible 5, position 7 is child 2,
		// and position 3 gives -2 and is skipped.
		int offset = position - visiblePos;
		// 只更新当前可看到的item
		Log.d("HomeAdapter", "index=" + position + "visiblePos=" + visiblePos
				+ "offset=" + offset);
		// Rows that are off screen are skipped. They get bound again through getView when they
		// scroll in.
		if (offset >= 0 && offset < listView.getChildCount()) {
			HomeViewHolder holder = (HomeViewHolder) (listView
					.getChildAt(offset).getTag());
			HomeEvent event = events.get(position);
			int eventType = event.getEventType();
			if (!event.isSystem(eventType)) {
				String imgURI = event.getIconRemote();
				Log.d("HomeAdapter", "imgURI:" + imgURI);
				mImageLoader.displayImage(imgURI, holder.ivIcon, imgOptions);
			} else {
				int iconRes = HomeEvent.getResIdByEventType(eventType);
				holder.ivIcon.setImageResource(iconRes);
			}

			holder.mBadgeView
					.setBackgroundResource(R.drawable.main_badge_normal);
			holder.mBadgeView.setBadgePosition(2);
			if (event.getUnReadCount() > 0) {
				// 班级群聊和群聊
				if (eventType == 11 || eventType == 12) {
					if (event.isShowRed()) {
						String unReadNumStr = event.getUnReadCount() > 99 ? "n"
								: event.getUnReadCount() + "";
						holder.mBadgeView.setText(unReadNumStr);
						holder.mBadgeView.show();
					}
				} else {
					holder.mBadgeView.setText("");
					holder.mBadgeView.show();
				}
			} else {
				holder.mBadgeView.setText("");
				holder.mBadgeView.hide();
			}

			String title = !StringUtil.isEmpty(event.getCategoryName()) ? event
					.getCategoryName() : "";
			holder.tvTitle.setText(title);

			String time = !StringUtil.isEmpty(event.getCurTime()) ? StringUtil
					.friendlyTime(event.getCurTime()) : "";
			holder.tvTime.setText(time);

			String des = event.getDescription();

			// Unlike getView, types 11 and 12 get the plain description here and not the chat
			// message.
			if (eventType == 11 || eventType == 12) {
				holder.tvDescription.setText(des);
			} else {
				if (!StringUtil.isEmpty(des)) {
		            //增加表情处理
		            des = ExpressionSpanner.toFaceExpressionText(mContext, des, false).toString();          
					holder.tvDescription.setText(des);
				} else {
					holder.tvDescription.setText("");
				}
			}

		}
	}

}
