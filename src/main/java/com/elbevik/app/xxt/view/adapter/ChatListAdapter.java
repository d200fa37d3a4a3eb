/*
 * Turns a list of chat conversation records into list rows, with nine row layouts. The layout
 * depends on who sent the message (system, the current user or someone else) and on its type: 0 is
 * system text, 1 text, 2 image, 3 audio and 4 video. getView builds a row's views once and keeps
 * them in a ViewHolder, then fills the row on every call. Taps go to OnClickEvent, which shows an
 * image, plays audio through one AudioPlayer shared by the whole adapter, opens a video or opens a
 * user page. For media, a file that exists under the account storage path is used in place of the
 * content URL. updateView refills one visible row in place and works only after setListView has
 * been called.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.ChatConversation;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.UserHomeV2Act;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ChatConversation> dataList;
	Activity mActivity;
	private ImageLoader mImageLoader;
	private DisplayImageOptions headOptions;
	private SharedPreferences mPreferences;
	/**
	 * Read once in the constructor. It decides which messages count as the current user's, both
	 * for picking the row layout and for audio playback.
	 */
	String curentUserCode;
	/**
	 * One player serves every row, so starting audio in one row stops what another row is playing.
	 */
	AudioPlayer audioPlayer;
	/**
	 * Position of the last audio row tapped. OnClickEvent compares it with the tapped position to
	 * decide whether a tap only stops playback or switches to another message.
	 */
	int prePostion;

	/**
	 * Used only by updateView. setListView must set it before updateView is called.
	 */
	private ListView listView;

	public ChatListAdapter(Activity mActivity, List<ChatConversation> dataList) {
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.dataList = dataList;
		this.mPreferences = AccountPrefsHelper.getPrefs(mActivity);
		this.curentUserCode = UserPrefsHelper.getUserCode(mPreferences);
		mImageLoader = ImageLoader.getInstance();

		// Avatar options: exact scaling, 16-bit RGB_565 bitmaps and disc caching.
		headOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		audioPlayer = new AudioPlayer();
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
	public int getViewTypeCount() {
		// Must equal the number of distinct values that getItemViewType returns. It returns 0 to
		// 8, so the count is 9.
		return 9;
	}

	// 0-3: own messages, 4-7: messages of others, 8: system message
	@Override
	public int getItemViewType(int position) {
		ChatConversation item = dataList.get(position);
		// Examples: the user's own audio message (type 3) gives 2; someone else's video (type 4)
		// gives 7. A type outside 1 to 4 is treated as text, giving 0 for the user's own message
		// and 4 for others. Every system message gives 8, whatever its type.
		if (!item.isMsgFromSys(item.getUid())) {
			return item.isMsgFromMine(curentUserCode) ? (item.getMsgType() == 1 ? 0
					: (item.getMsgType() == 2 ? 1 : (item.getMsgType() == 3 ? 2
							: (item.getMsgType() == 4 ? 3 : 0))))
					: (item.getMsgType() == 1 ? 4
							: (item.getMsgType() == 2 ? 5 : (item.getMsgType() == 3 ? 6
									: (item.getMsgType() == 4 ? 7 : 4))));
		} else {
			return 8;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatConversation item = dataList.get(position);
		boolean isMyself = item.isMsgFromMine(curentUserCode);
		ViewHolder holder = null;

		// ListView only passes back a recycled view of the same view type. So a row's views are
		// inflated and looked up only the first time, and the ViewHolder in the tag is reused
		// after that.
		if (convertView == null) {
			holder = new ViewHolder();
			if (item.isMsgFromSys(item.getUid())) {
				/* 系统消息 */
				if (item.getMsgType() == 0) {
					convertView = mInflater.inflate(
							R.layout.item_list_chat_msg_sys_text, null, false);
					holder.tvChatText = (TextView) convertView
							.findViewById(R.id.tv_chat_text);
				}
			} else {
				if (isMyself) {
					if (item.getMsgType() == 1) {// 文本
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_sender_text, null,
								false);
						holder.tvChatText = (TextView) convertView
								.findViewById(R.id.tv_chat_text);
					} else if (item.getMsgType() == 2) {// 图片
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_sender_image, null,
								false);
						holder.layoutChatImage = (RelativeLayout) convertView
								.findViewById(R.id.layout_chat_image);
						holder.ivChatImg = (ImageView) convertView
								.findViewById(R.id.iv_chat_image);
					} else if (item.getMsgType() == 3) {
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_sender_audio, null,
								false);
						holder.ibAudio = (ImageButton) convertView
								.findViewById(R.id.ib_chat_audio);
						holder.tvAudioLen = (TextView) convertView
								.findViewById(R.id.tv_audio_len);
					} else if (item.getMsgType() == 4) {
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_sender_video, null,
								false);
						// The video layout reuses the layout_chat_image id, but the view is kept
						// in layoutChatVideo, not layoutChatImage.
						holder.layoutChatVideo = (RelativeLayout) convertView
								.findViewById(R.id.layout_chat_image);
						holder.ivChatImg = (ImageView) convertView
								.findViewById(R.id.iv_chat_image);
						holder.tvVideoLen = (TextView) convertView
								.findViewById(R.id.tv_video_len);
					}
				} else {
					if (item.getMsgType() == 1) {// 文本
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_receiver_text,
								null, false);
						holder.tvChatText = (TextView) convertView
								.findViewById(R.id.tv_chat_text);
					} else if (item.getMsgType() == 2) {// 图片
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_receiver_image,
								null, false);
						holder.layoutChatImage = (RelativeLayout) convertView
								.findViewById(R.id.layout_chat_image);
						holder.ivChatImg = (ImageView) convertView
								.findViewById(R.id.iv_chat_image);
					} else if (item.getMsgType() == 3) {
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_receiver_audio,
								null, false);
						holder.ibAudio = (ImageButton) convertView
								.findViewById(R.id.ib_chat_audio);
						holder.tvAudioLen = (TextView) convertView
								.findViewById(R.id.tv_audio_len);
					} else if (item.getMsgType() == 4) {
						convertView = mInflater.inflate(
								R.layout.item_list_chat_msg_receiver_video,
								null, false);
						holder.layoutChatVideo = (RelativeLayout) convertView
								.findViewById(R.id.layout_chat_image);
						holder.ivChatImg = (ImageView) convertView
								.findViewById(R.id.iv_chat_image);
						holder.tvVideoLen = (TextView) convertView
								.findViewById(R.id.tv_video_len);
					}
				}
			}

			// Catches the kinds of row that none of the branches above inflate: a system message
			// whose type is not 0, or a type outside 1 to 4. Each gets the text layout that
			// matches its sender. This agrees with getItemViewType, which maps these cases to 8, 0
			// or 4, so recycled views keep the right shape.
			if (convertView == null) {
				convertView = mInflater.inflate(item.isMsgFromSys(item.getUid())
						? R.layout.item_list_chat_msg_sys_text
						: (isMyself ? R.layout.item_list_chat_msg_sender_text
								: R.layout.item_list_chat_msg_receiver_text), null, false);
				holder.tvChatText = (TextView) convertView
						.findViewById(R.id.tv_chat_text);
			}

			// These lookups run for every layout. The code below binds them only for rows that are
			// not system messages.
			holder.ivUserHead = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_send_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for new and recycled views alike. Any field a row type shows must be set
		// here, or the row shows whatever the recycled view last held.
		if (item.isMsgFromSys(item.getUid())) {
			if (item.getMsgType() == 0) {
				String msgContent = item.getContent();
				if (StringUtil.isEmpty(msgContent)) {
					msgContent = "";
				}
				holder.tvChatText.setText(msgContent);
			}
		} else {
			if (isMyself) {
				if (item.getMsgType() == 1) {// 文本

					// Turns expression codes in the message into spanned text for the TextView.
					holder.tvChatText.setText(ExpressionSpanner.toFaceExpressionText(mActivity,
							item.getContent(), true));
					holder.tvChatText.setOnClickListener(new OnClickEvent(this,
							position, 1, item));

				} else if (item.getMsgType() == 2) {// 图片
					holder.layoutChatImage.setOnClickListener(new OnClickEvent(
							this, position, 2, item));

					String imageURI = item.getContent();
					if (!StringUtil.isEmpty(imageURI)) {
						if (!StringUtil.isEmpty(item.getLocalUrl())) {
							String localFilePath = AccountPrefsHelper.getStoragePath(
									mActivity,
									"/tianyin/XXT/medias/image/"
											+ item.getLocalUrl());
							File localFile = new File(localFilePath);
							if (localFile.exists()) {
								imageURI = "file://" + localFilePath;
							}
						}
						Log.d("--ChatListAdapter--imageURI:", imageURI);
						mImageLoader.displayImage(imageURI, holder.ivChatImg);
					}
				} else if (item.getMsgType() == 3) {
					holder.tvAudioLen.setVisibility(View.GONE);
					// The button stores itself as its tag. OnClickEvent reads v.getTag() as an
					// ImageView (ImageButton is a subclass of ImageView) and passes it to
					// AudioPlayer.play.
					holder.ibAudio.setTag(holder.ibAudio);
					holder.ibAudio.setOnClickListener(new OnClickEvent(this,
							position, 3, item));

				} else if (item.getMsgType() == 4) {
					holder.tvVideoLen.setText("");
					holder.layoutChatVideo
							.setOnClickListener(new OnClickEvent(this, position, 4,
									item));
				}
			} else {

				if (item.getMsgType() == 1) {// 文本

					holder.tvChatText.setText(ExpressionSpanner.toFaceExpressionText(mActivity,
							item.getContent(), true));
					holder.tvChatText.setOnClickListener(new OnClickEvent(this,
							position, 1, item));

				} else if (item.getMsgType() == 2) {// 图片
					holder.layoutChatImage.setOnClickListener(new OnClickEvent(
							this, position, 2, item));

					String imageURI = item.getContent();
					if (!StringUtil.isEmpty(imageURI)) {
						if (!StringUtil.isEmpty(item.getLocalUrl())) {
							String localFilePath = AccountPrefsHelper.getStoragePath(
									mActivity,
									"/tianyin/XXT/medias/image/"
											+ item.getLocalUrl());
							File localFile = new File(localFilePath);
							if (localFile.exists()) {
								imageURI = "file://" + localFilePath;
							}
						}
						Log.d("--ChatListAdapter--imageURI:", imageURI);
						mImageLoader.displayImage(imageURI, holder.ivChatImg);
					}
				} else if (item.getMsgType() == 3) {
					holder.tvAudioLen.setVisibility(View.GONE);
					holder.ibAudio.setTag(holder.ibAudio);
					holder.ibAudio.setOnClickListener(new OnClickEvent(this,
							position, 3, item));

				} else if (item.getMsgType() == 4) {
					holder.tvVideoLen.setText("");
					holder.layoutChatVideo
							.setOnClickListener(new OnClickEvent(this, position, 4,
									item));
				}
			}

			// Avatar, name and time are bound for every non-system row after the type-specific
			// part. The time is formatted with friendly_time when it is not empty, else cleared.
			String avatarUrl = item.getUserAvater();
			mImageLoader.displayImage(avatarUrl, holder.ivUserHead,
					headOptions);
			holder.tvUserName.setText(item.getUserName());

			String sendTimeStr = item.getSendTime();
			if (!StringUtil.isEmpty(sendTimeStr)) {
				sendTimeStr = StringUtil.friendly_time(sendTimeStr);
				holder.tvSendTime.setText(sendTimeStr);
			} else {
				holder.tvSendTime.setText("");
			}

			// Operation type 5: tapping the avatar opens a page for the message's author.
			holder.ivUserHead.setOnClickListener(new OnClickEvent(this, position, 5,
					item));
		}

		return convertView;
	}

	/**
	 * Click handler that captures the adapter, position, operation type and item when the row is
	 * bound. Operation types are 2 image, 3 audio, 4 video and 5 avatar. Type 1, used for text,
	 * falls to the default branch and does nothing. The class is static, so it reaches the
	 * adapter's activity, player and user code only through the adapter field.
	 */
	static class OnClickEvent implements View.OnClickListener {

		final ChatListAdapter adapter;
		private int position;
		private int operType;
		private ChatConversation item;

		public OnClickEvent(ChatListAdapter adapter, int position,
				int operType, ChatConversation item) {
			this.adapter = adapter;
			this.position = position;
			this.operType = operType;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (operType) {
			case 2:
				// Builds a one-item list holding the content URI and passes it to
				// ImageShowActivity under the "imagetupianquanbu" extra. The local file is not
				// used here.
				ArrayList<String> tupianlist = new ArrayList<String>();
				tupianlist.add(item.getContent());
				Intent showimg = new Intent(adapter.mActivity,
						ImageShowActivity.class);
				showimg.putStringArrayListExtra("imagetupianquanbu",
						tupianlist);
				adapter.mActivity.startActivity(showimg);
				break;
			case 3:
				// Plays the file under the storage audio folder if it exists, and otherwise the
				// content. If the content is empty, nothing plays, but prePostion is still updated
				// below.
				String playPath = item.getContent();
				if (!StringUtil.isEmpty(playPath)) {
					ImageView anim = (ImageView) v.getTag();
					if (!StringUtil.isEmpty(item.getLocalUrl())) {
						File localAudioFile = new File(
								AccountPrefsHelper.getStoragePath(
										adapter.mActivity,
										"/tianyin/XXT/medias/audio/"
												+ item.getLocalUrl()));
						if (localAudioFile.exists()) {
							playPath = localAudioFile.getAbsolutePath();
						}
					}
					boolean isMyselfAudio = item.isMsgFromMine(adapter.curentUserCode);
					// Toggle rule. Example: tap row 5 and it plays, prePostion becomes 5. Tap row
					// 5 again and playback stops. Tap row 8 while row 5 plays and row 5 stops,
					// then row 8 starts. If nothing is playing, any tap starts that row's audio,
					// including a row that finished playing earlier.
					if (adapter.audioPlayer.isPlaying()) {
						adapter.audioPlayer.stop(true);
						if (adapter.prePostion != position) {
							adapter.audioPlayer.play(playPath, anim, isMyselfAudio);
						}
					} else {
						adapter.audioPlayer.play(playPath, anim, isMyselfAudio);
					}
				} 
				adapter.prePostion = position;
				break;
			case 4:
				String videoURI = item.getContent();
				if (!StringUtil.isEmpty(videoURI)) {
					if (!videoURI.startsWith("http://") && !videoURI.startsWith("https://")) {
						videoURI = Uri.fromFile(new File(videoURI)).toString();
					}
					if (!StringUtil.isEmpty(videoURI)) {
						if (!StringUtil.isEmpty(item.getLocalUrl())) {
							File localVideo = new File(
									AccountPrefsHelper.getStoragePath(
											adapter.mActivity,
											"/tianyin/XXT/medias/video/"
													+ item.getLocalUrl()));
							if (localVideo.exists()) {
								videoURI = Uri.fromFile(localVideo).toString();
							}
						}

						// Hands the URI to any app that can view video/mp4 content.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(videoURI), "video/mp4");
						adapter.mActivity.startActivity(intent);
					}
				}
				break;
				case 5:
					// If the account is on version 2, UserHomeV2Act opens with the "userCode" and
					// "trueName" extras. Otherwise the user's own messages open
					// XxtGrowPathMySelfAct with no extras, and other users' messages open
					// XxtGrowPathPersonalAct with the "id" and "name" extras.
					if (AccountPrefsHelper.isVersion2(adapter.mActivity)) {
						Intent intent = new Intent(adapter.mActivity, UserHomeV2Act.class);
						intent.putExtra("userCode", item.getUid());
						intent.putExtra("trueName", item.getUserName());
                        adapter.mActivity.startActivity(intent);
					} else {
						if (item.isMsgFromMine(adapter.curentUserCode)) {
							Intent intent = new Intent(adapter.mActivity, XxtGrowPathMySelfAct.class);
                            adapter.mActivity.startActivity(intent);
						} else {
							Intent intent = new Intent(adapter.mActivity, XxtGrowPathPersonalAct.class);
							intent.putExtra("id", item.getUid());
							intent.putExtra("name", item.getUserName());
                            adapter.mActivity.startActivity(intent);
						}
					}
					break;
			default:
				break;
			}

		}

	}

	/**
	 * getView sets only the fields that exist in the layout it inflated; the rest stay null.
	 * Binding code must therefore make the same sender and type checks as the inflation code.
	 */
	static class ViewHolder {
		ImageView ivUserHead;
		TextView tvUserName;
		TextView tvSendTime;

		TextView tvChatText;
		RelativeLayout layoutChatImage;
		RelativeLayout layoutChatVideo;
		ImageView ivChatImg;
		ImageButton ibAudio;
		TextView tvAudioLen;
		TextView tvVideoLen;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Changes an adapter position into a child index by subtracting the first visible position.
	 * Example: if the first visible position is 10, position 13 becomes child 3. If the position
	 * is above the screen, pos is negative and nothing happens. The same branches as getView's
	 * binding then run on the existing row, without building a new view.
	 */
	public void updateView(int position) {
		int visiblePosition = listView.getFirstVisiblePosition();
		int pos = position - visiblePosition;
		if (pos >= 0) {
			View view = listView.getChildAt(pos);
			// the item is below the visible area
			if (view == null) {
				return;
			}
			// This is the ViewHolder that getView stored in the tag when it created the row.
			ViewHolder holder = (ViewHolder) view.getTag();
			ChatConversation item = dataList.get(position);
			boolean isMyself = item.isMsgFromMine(curentUserCode);
			if (item.isMsgFromSys(item.getUid())) {
				/* 系统消息 */
				if (item.getMsgType() == 0) {
					String msgContent = item.getContent();
					if (StringUtil.isEmpty(msgContent)) {
						msgContent = "";
					}
					holder.tvChatText.setText(msgContent);
				}
			} else {
				if (isMyself) {
					if (item.getMsgType() == 1) {// 文本

						holder.tvChatText.setText(ExpressionSpanner.toFaceExpressionText(mActivity,
								item.getContent(), true));
						holder.tvChatText.setOnClickListener(new OnClickEvent(
								this, position, 1, item));

					} else if (item.getMsgType() == 2) {// 图片
						holder.layoutChatImage
								.setOnClickListener(new OnClickEvent(this,
										position, 2, item));

						String imageURI = item.getContent();
						if (!StringUtil.isEmpty(imageURI)) {
							if (!StringUtil.isEmpty(item.getLocalUrl())) {
								String localFilePath = AccountPrefsHelper.getStoragePath(
										mActivity,
										"/tianyin/XXT/medias/image/"
												+ item.getLocalUrl());
								File localFile = new File(localFilePath);
								if (localFile.exists()) {
									imageURI = "file://" + localFilePath;
								}
							}
							Log.d("--ChatListAdapter--imageURI:", imageURI);
							mImageLoader.displayImage(imageURI,
									holder.ivChatImg);
						}
					} else if (item.getMsgType() == 3) {
						holder.tvAudioLen.setVisibility(View.GONE);
						holder.ibAudio.setTag(holder.ibAudio);
						holder.ibAudio.setOnClickListener(new OnClickEvent(
								this, position, 3, item));

					} else if (item.getMsgType() == 4) {
						holder.tvVideoLen.setText("");
						holder.layoutChatVideo
								.setOnClickListener(new OnClickEvent(this,
										position, 4, item));
					}
				} else {

					if (item.getMsgType() == 1) {// 文本

						holder.tvChatText.setText(ExpressionSpanner.toFaceExpressionText(mActivity,
								item.getContent(), true));
						holder.tvChatText.setOnClickListener(new OnClickEvent(
								this, position, 1, item));

					} else if (item.getMsgType() == 2) {// 图片
						holder.layoutChatImage
								.setOnClickListener(new OnClickEvent(this,
										position, 2, item));

						String imageURI = item.getContent();
						if (!StringUtil.isEmpty(imageURI)) {
							if (!StringUtil.isEmpty(item.getLocalUrl())) {
								String localFilePath = AccountPrefsHelper.getStoragePath(
										mActivity,
										"/tianyin/XXT/medias/image/"
												+ item.getLocalUrl());
								File localFile = new File(localFilePath);
								if (localFile.exists()) {
									imageURI = "file://" + localFilePath;
								}
							}
							Log.d("--ChatListAdapter--imageURI:", imageURI);
							mImageLoader.displayImage(imageURI,
									holder.ivChatImg);
						}
					} else if (item.getMsgType() == 3) {
						holder.tvAudioLen.setVisibility(View.GONE);
						holder.ibAudio.setTag(holder.ibAudio);
						holder.ibAudio.setOnClickListener(new OnClickEvent(
								this, position, 3, item));

					} else if (item.getMsgType() == 4) {
						holder.tvVideoLen.setText("");
						holder.layoutChatVideo
								.setOnClickListener(new OnClickEvent(this,
										position, 4, item));
					}
				}

				String avatarUrl = item.getUserAvater();
				mImageLoader.displayImage(avatarUrl, holder.ivUserHead,
						headOptions);
				holder.tvUserName.setText(item.getUserName());

				String sendTimeStr = item.getSendTime();
				if (!StringUtil.isEmpty(sendTimeStr)) {
					sendTimeStr = StringUtil.friendly_time(sendTimeStr);
					holder.tvSendTime.setText(sendTimeStr);
				}

				holder.ivUserHead
						.setOnClickListener(new OnClickEvent(this, position, 5,
								item));
			}
		}
	}
}
