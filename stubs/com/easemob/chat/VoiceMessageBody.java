// Stand-in for the EaseMob IM SDK's com.easemob.chat.VoiceMessageBody (the SDK is served by no
// package registry): the recorded voice file of a VOICE message.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

	private static final long serialVersionUID = 1L;

	private final String localUrl;

	/** The recording at this local path. */
	public VoiceMessageBody(File localFile) {
		this.localUrl = localFile.getPath();
	}

	/** Path of the voice file on this device. */
	public String getLocalUrl() {
		return localUrl;
	}
}
