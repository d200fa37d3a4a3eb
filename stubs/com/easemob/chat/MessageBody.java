// Stand-in for the EaseMob IM SDK's message-body base class in com.easemob.chat (the SDK is served
// by no package registry): what EMMessage.getBody() returns; the app casts it to the text, image
// or voice body by the message's type.
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {

	private static final long serialVersionUID = 1L;
}
