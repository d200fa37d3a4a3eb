// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMChatOptions (the SDK is served by no
// package registry): the user's chat settings, held by EMChatManager. The stand-in posts no
// notifications itself; the app reads getUseSpeaker() when it plays a voice message.
package com.easemob.chat;

public class EMChatOptions {

	private boolean useSpeaker = true;
	private boolean notificationEnable = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;

	/** Voice messages play through the loudspeaker (true) or the earpiece. */
	public boolean getUseSpeaker() {
		return useSpeaker;
	}

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public void setNoticeBySound(boolean bySound) {
		noticeBySound = bySound;
	}

	public void setNoticedByVibrate(boolean byVibrate) {
		noticedByVibrate = byVibrate;
	}

	@Override
	public String toString() {
		return "EMChatOptions[speaker=" + useSpeaker + ", notify=" + notificationEnable + ", sound=" + noticeBySound
				+ ", vibrate=" + noticedByVibrate + "]";
	}
}
