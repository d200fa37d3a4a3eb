// Stand-in for the EaseMob IM SDK's com.easemob.util.PathUtil (the SDK is served by no package
// registry): the folder chat images are kept in, under the app's external files folder (or its
// internal files folder when no external storage is mounted).
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChatConfig;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	private PathUtil() {
	}

	public static PathUtil getInstance() {
		return instance;
	}

	/**
	 * The image folder, made if missing. Needs the application context handed to
	 * EMChatConfig.setApplicationContext; throws IllegalStateException before that.
	 */
	public File getImagePath() {
		Context context = EMChatConfig.getInstance().getApplicationContext();
		if (context == null) {
			throw new IllegalStateException("EMChatConfig has no application context");
		}
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "chat/image");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}
}
