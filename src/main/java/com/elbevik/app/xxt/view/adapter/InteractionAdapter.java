package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
 * Binds home_event_item rows like HomeAdapter. It uses a red bubble badge with centred text and
 * has no single-row refresh.
 */
public class InteractionAdapter extends BaseAdapter {

	private Activity mContext;
	private List<HomeEvent> events;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imgOptions;

	public InteractionAdapter(Activity context, List<HomeEvent> events) {
		this.mContext = context;
		this.events = events;
		mImageLoader = ImageLoader.getInstance();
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

		InteractionViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_event_item, null);

			holder = new InteractionViewHolder();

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

			// Badge is created and centred once per inflated row and reused on recycle.
			holder.mBadgeView = new BadgeView(mContext, holder.layoutIcon);
			holder.mBadgeView.setGravity(Gravity.CENTER);

			convertView.setTag(holder);
		} else {
			holder = (InteractionViewHolder) convertView.getTag();
		}

		Log.d("HomeAdapter", "---index=" + position);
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

		// Reset on every bind because a recycled row keeps its previous badge state.
		holder.mBadgeView.setBackgroundResource(R.drawable.feed_bubble_red);
		holder.mBadgeView.setBadgePosition(2);
		if (event.getUnReadCount() > 0) {
			// 班级群聊和群聊
			if (eventType == 11 || eventType == 12) {
				if (event.isShowRed()) {
					// Counts above 99 show "n": 120 shows "n", 7 shows "7".
					String unReadNumStr = event.getUnReadCount() > 99 ? "n"
							: event.getUnReadCount() + "";
					holder.mBadgeView.setText(unReadNumStr);
					holder.mBadgeView.show();
				}
			}else {
				// Event types other than 11 and 12 show the badge with no number.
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
		// Types 11 and 12 take their text from the chat message with smileys. A missing message
		// clears the description.
		if (eventType == 11 || eventType == 12) {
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

}
