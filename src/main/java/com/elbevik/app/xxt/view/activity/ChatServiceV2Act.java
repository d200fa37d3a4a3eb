package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.VoicePlayer;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ChatServiceV2Act
 * @Description: 环信聊天页面. The callers start it with chatType 1 (the default) and oppositeUid /
 * oppositeName for a chat with one user, or chatType 2 and groupId for a group chat. It lists the
 * conversation's messages from EMChatManager, marks the received ones read, and sends text.
 */
public class ChatServiceV2Act extends BaseActivity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** A gap longer than this between two messages shows the time again above the later one. */
	private static final long TIME_GAP_MILLIS = 5 * 60 * 1000;

	/**
	 * The chat screen that is open, or null. ChatGroupDetailsAct finishes it after the user left or
	 * dissolved the group, so that back does not land in that group's chat.
	 */
	public static ChatServiceV2Act activityInstance;

	private ImageButton headBack;
	private Button headRight;
	TextView headTitle;
	ListView lvMessages;
	EditText etMessage;
	private Button btnSend;

	int chatType;
	/** The other user's uid, or the group id: the key of the conversation in EMChatManager. */
	String toChatUsername;
	String oppositeName;
	final List<EMMessage> messages = new ArrayList<EMMessage>();
	MessageAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_chat_service_v2);
	}

	@Override
	protected void initView() {
		activityInstance = this;
		headBack = (ImageButton) findViewById(R.id.ib_head_back);
		headTitle = (TextView) findViewById(R.id.tv_head_center_title);
		headRight = (Button) findViewById(R.id.btn_head_right);
		lvMessages = (ListView) findViewById(R.id.list);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		btnSend = (Button) findViewById(R.id.btn_send);
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatServiceV2Act.this, ChatGroupDetailsAct.class);
				intent.putExtra("groupId", toChatUsername);
				startActivity(intent);
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(etMessage.getText().toString());
			}
		});
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = intent.getStringExtra("groupId");
		} else {
			toChatUsername = intent.getStringExtra("oppositeUid");
			oppositeName = intent.getStringExtra("oppositeName");
		}
		if (StringUtil.isEmpty(toChatUsername)) {
			CustomToast.toastMessage(this, "聊天对象不存在", false);
			finish();
			return;
		}
		if (chatType == CHATTYPE_GROUP) {
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			headTitle.setText(group != null ? group.getGroupName() : toChatUsername);
			headRight.setVisibility(View.VISIBLE);
		} else {
			headTitle.setText(StringUtil.isEmpty(oppositeName) ? toChatUsername : oppositeName);
		}
		mAdapter = new MessageAdapter(this);
		lvMessages.setAdapter(mAdapter);
		loadMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages may have come in, or the history been cleared in the group details, meanwhile.
		if (mAdapter != null) {
			loadMessages();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	/**
	 * Shows the conversation's messages, oldest first, and acknowledges the received ones not yet
	 * read, so the message list no longer counts them as unread. A voice message is acknowledged
	 * only when it is played (VoicePlayer).
	 */
	final void loadMessages() {
		messages.clear();
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(toChatUsername);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
		}
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
					&& message.getType() != EMMessage.Type.VOICE) {
				try {
					EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					message.isAcked = true;
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			lvMessages.setSelection(messages.size() - 1);
		}
	}

	/**
	 * Sends the text to the other user or the group. Blank text is not sent; without a chat login
	 * the text stays in the box.
	 */
	final void sendText(String content) {
		if (StringUtil.isEmpty(content.trim())) {
			CustomToast.toastMessage(this, "不能发送空消息", false);
			return;
		}
		EMChatManager chatManager = EMChatManager.getInstance();
		if (!chatManager.isConnected()) {
			CustomToast.toastMessage(this, "聊天服务未连接，请稍后再试", false);
			return;
		}
		EMMessage message = new EMMessage(EMMessage.Type.TXT,
				chatType == CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat,
				EMMessage.Direct.SEND, chatManager.getCurrentUser(), toChatUsername, new TextMessageBody(content));
		chatManager.sendMessage(message);
		etMessage.setText("");
		loadMessages();
	}

	/** The name shown over a received message: the other user's, or in a group the sender's. */
	final String senderName(EMMessage message) {
		if (chatType != CHATTYPE_GROUP && !StringUtil.isEmpty(oppositeName)) {
			return oppositeName;
		}
		MemberInfo member = mAppContext == null ? null : mAppContext.memberCache.get(message.getFrom());
		if (member != null && !StringUtil.isEmpty(member.getTrueName())) {
			return member.getTrueName();
		}
		return message.getFrom();
	}

	static class MessageAdapter extends BaseAdapter {
		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		final ChatServiceV2Act activity;
		private final LayoutInflater inflater;

		MessageAdapter(ChatServiceV2Act activity) {
			this.activity = activity;
			this.inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return activity.messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return activity.messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = getItemViewType(position) == TYPE_SENT;
			if (convertView == null) {
				convertView = inflater.inflate(sent ? R.layout.row_sent_message : R.layout.row_received_message,
						parent, false);
			}
			TextView tvTime = (TextView) convertView.findViewById(R.id.timestamp);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

			long previousTime = position == 0 ? 0 : getItem(position - 1).getMsgTime();
			if (position == 0 || message.getMsgTime() - previousTime > TIME_GAP_MILLIS) {
				tvTime.setText(StringUtil.longDate2Str(message.getMsgTime(), "yyyy-MM-dd HH:mm"));
				tvTime.setVisibility(View.VISIBLE);
			} else {
				tvTime.setVisibility(View.GONE);
			}
			if (sent) {
				tvName.setVisibility(View.GONE);
			} else {
				tvName.setText(activity.senderName(message));
				tvName.setVisibility(View.VISIBLE);
			}
			tvContent.setText(ChatUtils.getMessageDescription(activity, message));
			ImageView ivVoice = (ImageView) convertView.findViewById(R.id.iv_voice);
			ImageView ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
			boolean voice = message.getType() == EMMessage.Type.VOICE;
			ivVoice.setVisibility(voice ? View.VISIBLE : View.GONE);
			if (ivUnread != null) {
				ivUnread.setVisibility(voice && !message.isAcked ? View.VISIBLE : View.GONE);
			}
			// A voice message plays (and is acknowledged as read) when its icon is tapped.
			ivVoice.setOnClickListener(voice ? new VoicePlayer(message, ivVoice, ivUnread, this, activity,
					activity.toChatUsername) : null);
			return convertView;
		}
	}
}
