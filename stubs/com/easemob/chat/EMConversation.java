// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMConversation (the SDK is served by no
// package registry): the messages the current user has exchanged with one user or in one group,
// kept in memory by EMChatManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final boolean isGroup;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean isGroup) {
		this.userName = userName;
		this.isGroup = isGroup;
	}

	/** The other user's name, or the group id for a group conversation. */
	public String getUserName() {
		return userName;
	}

	public boolean getIsGroup() {
		return isGroup;
	}

	/** The newest message, or null when the conversation is empty. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Received messages not yet marked read. */
	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				count++;
			}
		}
		return count;
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	/** Drops every message; returns whether there were any. */
	synchronized boolean clear() {
		boolean had = !messages.isEmpty();
		messages.clear();
		return had;
	}
}
