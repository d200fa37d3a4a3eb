// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMChatConfig (the SDK is served by no package
// registry): the chat settings the SDK keeps for the app. Only EMMediaConferenceCall (and the
// stand-in PathUtil) read it.
package com.easemob.chat;

import android.content.Context;

public class EMChatConfig {

	private static final EMChatConfig instance = new EMChatConfig();

	/** The app's key on the chat service; set from the application's package name. */
	public String APPKEY = "";

	private Context applicationContext;

	private EMChatConfig() {
	}

	public static EMChatConfig getInstance() {
		return instance;
	}

	/**
	 * Not called by the app's code yet: the app's Application (AppContext.onCreate) hands its
	 * context here, which also fixes APPKEY.
	 */
	public synchronized void setApplicationContext(Context context) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		APPKEY = applicationContext.getPackageName();
	}

	public synchronized Context getApplicationContext() {
		return applicationContext;
	}

	/** The chat service's domain; there is no chat server in this build, so it names loopback. */
	public String getDomain() {
		return "127.0.0.1";
	}
}
