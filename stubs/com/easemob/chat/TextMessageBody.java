// Stand-in for the EaseMob IM SDK's com.easemob.chat.TextMessageBody (the SDK is served by no
// package registry): the text of a TXT message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private static final long serialVersionUID = 1L;

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
