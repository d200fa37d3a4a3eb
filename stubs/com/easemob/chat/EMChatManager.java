// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMChatManager (the SDK is served by no
// package registry). There is no IM server: this keeps each user's conversations in memory, in
// this process, so the app's own chat logic runs. Messages enter through sendMessage (the chat
// screen, ChatServiceV2Act, sends there, and the recipients receive it there) or saveMessage;
// "logged in" is a plain setter, setCurrentUser, for the app's AppContext.loginChatServer/logout
// to call.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final String TAG = "EMChatManager";

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	/** Per user name: that user's conversations, by the other user's name or the group id. */
	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs the given user in to the in-memory chat; null logs out. */
	public synchronized void setCurrentUser(String userName) {
		currentUser = userName;
		EMLog.d(TAG, userName == null ? "logged out" : "logged in as " + userName);
	}

	/** The logged-in user's name, or "" when nobody is logged in. */
	public synchronized String getCurrentUser() {
		return currentUser == null ? "" : currentUser;
	}

	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		chatOptions = options;
		EMLog.d(TAG, "chat options " + options);
	}

	/** Called when an activity of the app comes to the front. */
	public void activityResumed() {
		EMLog.d(TAG, "activity resumed, user " + getCurrentUser());
	}

	/**
	 * A copy of the current user's conversations, keyed by the other user's name or the group id;
	 * empty when nobody is logged in.
	 */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		return new Hashtable<String, EMConversation>(conversations(currentUser));
	}

	/**
	 * Files a message under the current user's conversation with its other party (for a group
	 * message, the group id in getTo()), on this side only. Throws IllegalStateException when
	 * nobody is logged in.
	 */
	public void saveMessage(EMMessage message) {
		file(message, false);
	}

	/**
	 * Files a message as saveMessage does; one the current user sends is also filed, received and
	 * unread, with each recipient: the other user, or the group's other members.
	 */
	public void sendMessage(EMMessage message) {
		file(message, true);
	}

	private void file(EMMessage message, boolean send) {
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		List<String> recipients = new ArrayList<String>();
		EMGroup to = group ? EMGroupManager.getInstance().getGroup(message.getTo()) : null;
		if (send && message.direct == EMMessage.Direct.SEND && !group) {
			recipients.add(message.getTo());
		} else if (send && message.direct == EMMessage.Direct.SEND && to != null) {
			recipients.addAll(to.getMembers());
		}
		synchronized (this) {
			if (currentUser == null) {
				throw new IllegalStateException("not logged in");
			}
			file(currentUser, group || message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom(), message, group);
			for (String recipient : recipients) {
				if (!recipient.equals(currentUser)) {
					file(recipient, group ? message.getTo() : message.getFrom(), message.received(), group);
				}
			}
		}
	}

	private void file(String user, String key, EMMessage message, boolean group) {
		Hashtable<String, EMConversation> table = conversations(user);
		EMConversation conversation = table.get(key);
		if (conversation == null) {
			conversation = new EMConversation(key, group);
			table.put(key, conversation);
		}
		conversation.addMessage(message);
	}

	/**
	 * Marks a received message read and acknowledges it to its sender. Throws when nobody is logged
	 * in or the current user has no such message from that sender.
	 */
	public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not connected to the chat server");
		}
		EMMessage message = findMessage(msgId);
		if (message == null || !message.getFrom().equals(from)) {
			throw new EaseMobException("no message " + msgId + " from " + from);
		}
		message.unread = false;
	}

	/**
	 * Brings a message's attachment up to date: SUCCESS when its local file is there (or it has
	 * none), FAIL otherwise; there is no server to download a missing file from.
	 */
	public void asyncFetchMessage(EMMessage message) {
		File file = message.attachmentFile();
		message.status = file == null || file.isFile() ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		EMLog.d(TAG, "fetched message " + message.getMsgId() + ": " + message.status);
	}

	/** Empties the current user's conversation with that user or group; true if it held messages. */
	public synchronized boolean clearConversation(String userName) {
		if (currentUser == null) {
			return false;
		}
		EMConversation conversation = conversations(currentUser).get(userName);
		return conversation != null && conversation.clear();
	}

	/** The current user's message with that id, or null. */
	synchronized EMMessage findMessage(String msgId) {
		if (currentUser == null) {
			return null;
		}
		for (EMConversation conversation : conversations(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	private Hashtable<String, EMConversation> conversations(String user) {
		Hashtable<String, EMConversation> table = conversationsByUser.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversationsByUser.put(user, table);
		}
		return table;
	}
}
