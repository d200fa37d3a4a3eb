// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMMessage (the SDK is served by no package
// registry): one chat message as the in-memory chat stand-in (EMChatManager) keeps it. The public
// fields direct, isAcked and status are read and written by the app itself (VoicePlayer).
package com.easemob.chat;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

public class EMMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** Of the message's attachment: fetched (or nothing to fetch), being fetched, fetch failed. */
	public enum Status {
		SUCCESS, FAIL, INPROGRESS
	}

	public enum ChatType {
		Chat, GroupChat
	}

	/** Sent by the current user, or received. */
	public Direct direct;
	/** Whether the read ack for this received message has been sent. */
	public boolean isAcked;
	public Status status = Status.SUCCESS;

	private final String msgId;
	private final long msgTime;
	private final Type type;
	private final ChatType chatType;
	private final String from;
	private final String to;
	private final MessageBody body;
	/** A received message counts as unread until EMChatManager.ackMessageRead. */
	boolean unread;

	/**
	 * A message from one user to another user or (GroupChat) to a group id. It enters the in-memory
	 * chat through EMChatManager.sendMessage (ChatServiceV2Act does so for the text it sends).
	 */
	public EMMessage(Type type, ChatType chatType, Direct direct, String from, String to, MessageBody body) {
		this(type, chatType, direct, from, to, body, UUID.randomUUID().toString(), System.currentTimeMillis());
	}

	/** This sent message as its recipient receives it: the same id and time, unread. */
	EMMessage received() {
		return new EMMessage(type, chatType, Direct.RECEIVE, from, to, body, msgId, msgTime);
	}

	private EMMessage(Type type, ChatType chatType, Direct direct, String from, String to, MessageBody body, String msgId,
			long msgTime) {
		this.type = type;
		this.chatType = chatType;
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.body = body;
		this.unread = direct == Direct.RECEIVE;
		this.msgId = msgId;
		this.msgTime = msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The local file of an image or voice attachment, or null for other bodies. */
	File attachmentFile() {
		if (body instanceof VoiceMessageBody) {
			return new File(((VoiceMessageBody) body).getLocalUrl());
		}
		if (body instanceof ImageMessageBody) {
			return new File(((ImageMessageBody) body).getLocalUrl());
		}
		return null;
	}
}
