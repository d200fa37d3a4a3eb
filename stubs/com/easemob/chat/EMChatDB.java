// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMChatDB (the SDK is served by no package
// registry), the SDK's local message store. Here the store is EMChatManager's in-memory
// conversations of the current user.
package com.easemob.chat;

public class EMChatDB {

	private static final EMChatDB instance = new EMChatDB();

	private EMChatDB() {
	}

	public static EMChatDB getInstance() {
		return instance;
	}

	/** Records whether the read ack of the message was sent; false if the message is not stored. */
	public boolean updateMessageAck(String msgId, boolean acked) {
		EMMessage message = EMChatManager.getInstance().findMessage(msgId);
		if (message == null) {
			return false;
		}
		message.isAcked = acked;
		return true;
	}
}
