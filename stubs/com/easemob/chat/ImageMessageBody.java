// Stand-in for the EaseMob IM SDK's com.easemob.chat.ImageMessageBody (the SDK is served by no
// package registry): the image file of an IMAGE message.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private static final long serialVersionUID = 1L;

	private final String localUrl;

	/** The image at this local path. */
	public ImageMessageBody(File localFile) {
		this.localUrl = localFile.getPath();
	}

	/** The image file's name, without its folder. */
	public String getFileName() {
		return new File(localUrl).getName();
	}

	String getLocalUrl() {
		return localUrl;
	}
}
