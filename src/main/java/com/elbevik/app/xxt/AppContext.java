package com.elbevik.app.xxt;

import android.app.Application;
import android.content.Intent;

import com.belmevo.chat.Chat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.SettingsPrefs;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.request.AsyncTaskRunner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The application: it holds the one chat client, the one request runner, the caches and the
 * state of the chat that is open, which the screens and the chat service share.
 */
public class AppContext extends Application {

	/** Set once an account has logged in; the stored account is read only after that. */
	public static boolean debugMode;

	public Chat chat;
	public AsyncTaskRunner taskRunner;

	/** Members by user code. */
	public Map<String, MemberInfo> memberCache = new HashMap<String, MemberInfo>();
	/** Display names by chat uid. */
	public Map<String, String> nameCache = new HashMap<String, String>();
	/** Media waiting for their upload token: source path and bucket by object id. */
	public Map<String, Object[]> pendingData = new HashMap<String, Object[]>();

	/** The chat that is open: "chat_single" with singleUid, or "chat_group" with groupId. */
	public String chatType;
	public long singleUid;
	public int groupId;
	public String oppositeName;
	public String oppositeAvatar;
	/** The photo taken or picked last, the voice recorded last and its length, the video. */
	public String imagePath;
	public String voicePath;
	public int voiceDuration;
	public String videoPath;

	private boolean loggedIn;
	private MemberInfo currentMember;

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(NetworkErrorHandler.createHandler());
		chat = new Chat();
		taskRunner = new AsyncTaskRunner(Executors.newFixedThreadPool(4));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChatConfig.getInstance().setApplicationContext(this);
		if (SettingsPrefs.isReceiveMessage(AccountPrefsHelper.getPrefs(this))) {
			enableMessageNotification();
		}
	}

	/** Whether the chat server has taken this client's connection. */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/** The member picked on a selection screen, handed to the screen that asked for it. */
	public MemberInfo getCurrentMember() {
		return currentMember;
	}

	public void setCurrentMember(MemberInfo member) {
		currentMember = member;
	}

	/** Connects the account to the chat server through the chat service. */
	public void loginChatServer(Account account) {
		debugMode = true;
		loggedIn = false;
		EMChatManager.getInstance().setCurrentUser(account.getUserCode());
		startService(new Intent(this, ChatService.class));
	}

	/** Leaves the chat server. */
	public void logout() {
		try {
			chat.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		loggedIn = false;
		EMChatManager.getInstance().setCurrentUser(null);
		nameCache.clear();
		memberCache.clear();
	}

	/** Lets the push service show message notifications again. */
	public void enableMessageNotification() {
		XGPushManager.registerPush(this);
	}

	/** Stops the push service's message notifications. */
	public void disableMessageNotification() {
		XGPushManager.unregisterPush(this);
	}
}
