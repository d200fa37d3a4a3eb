/*
 * Plays a chat voice message when its view is clicked, replacing the icon with an animation while
 * the audio plays. The static playing, currentPlayer and currentMessage fields are shared by every
 * instance, so a click first stops whichever instance is playing, and a click on the message
 * already playing only stops it. startPlaying chooses the audio route, starts playback and marks a
 * received message as read. When the audio ends, VoiceCompletionListener releases the player and
 * calls stopPlaying.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatDB;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.VoiceMessageBody;
import com.elbevik.app.xxt.R;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {
	/**
	 * Shared across instances; onClick reads them to stop the current clip before another one
	 * starts.
	 */
	public static boolean playing = false;
	public static VoicePlayer currentPlayer = null;
	static EMMessage currentMessage = null;
	private AnimationDrawable animation = null;// 播放语音的动画
	EMMessage message;
	MediaPlayer player = null;
	private ChatType chatType;
	private String chatTarget;

	// 对应的ui控件
	ImageView iconView;
	ImageView unreadMark;
	BaseAdapter adapter;
	Activity activity;
	VoiceMessageBody voiceBody;

	public VoicePlayer(EMMessage message, ImageView view, ImageView iv_read_status, BaseAdapter adapter,
			Activity activity, String username) {
		super();
		this.message = message;
		voiceBody = (VoiceMessageBody) message.getBody();
		this.unreadMark = iv_read_status;
		this.adapter = adapter;
		iconView = view;
		this.activity = activity;
		chatTarget = username;
		chatType = message.getChatType();
	}

	/**
	 * animation is assigned only in startAnimation, so this expects a playback to have been
	 * started on this instance.
	 */
	public void stopPlaying() {
		animation.stop();
		// stop animation before set drawable, otherwise the drawable may be
		// reset
		if (message.direct == Direct.RECEIVE) {
			iconView.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			iconView.setImageResource(R.drawable.chatto_voice_playing);
		}

		if (player != null) {
			player.stop();
			player.release();
		}
		playing = false;
	}

	public void startPlaying(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		player = new MediaPlayer();

		// The SDK's speaker option picks the route: speakerphone on the ring stream, or in-call
		// mode on the voice-call stream with the speakerphone off.
		if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			player.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}

		try {
			player.setDataSource(filePath);
			player.prepare();
			// The completion listener is attached before start, so the end of playback leads back
			// into stopPlaying.
			player.setOnCompletionListener(new VoiceCompletionListener(this));
			playing = true;
			currentPlayer = VoicePlayer.this;
			currentMessage = message;
			player.start();
			startAnimation();
			// save ack flag to db
			try {
				// Only an unacked received message is marked. The local ack is saved only if the
				// unread mark was visible, and a read ack goes to the sender only outside group
				// chats. If any step throws, isAcked is reset to false.
				if (!message.isAcked && message.direct == Direct.RECEIVE) {
					message.isAcked = true;
					if (unreadMark != null && unreadMark.getVisibility() == View.VISIBLE) {
						unreadMark.setVisibility(View.INVISIBLE);
						EMChatDB.getInstance().updateMessageAck(
								message.getMsgId(), true);
					}
					if (chatType != ChatType.GroupChat) {
						EMChatManager.getInstance().ackMessageRead(
								message.getFrom(), message.getMsgId());
					}
				}
			} catch (Exception e) {
				message.isAcked = false;
			}
		} catch (Exception e) {
			// On a setup failure the player is released, and playing is cleared only if this
			// instance is current, which leaves another clip's state alone.
			e.printStackTrace();
			player.release();
			player = null;
			if (currentPlayer == VoicePlayer.this) {
				playing = false;
			}
		}
	}

	// show the playing animation
	private void startAnimation() {
		// The animated drawable depends on the message direction; getDrawable then returns it as
		// the AnimationDrawable to start.
		if (message.direct == Direct.RECEIVE) {
			iconView.setImageResource(R.anim.voice_from_icon);
		} else {
			iconView.setImageResource(R.anim.voice_to_icon);
		}
		animation = (AnimationDrawable) iconView.getDrawable();
		animation.start();
	}

	@Override
	public void onClick(View v) {
		// A click while anything is playing stops the current player. If that was this message,
		// the click acts only as a stop and returns.
		if (playing) {
			currentPlayer.stopPlaying();
			if (currentMessage != null
					&& currentMessage.hashCode() == message.hashCode()) {
				currentMessage = null;
				return;
			}
		}
		// Sent messages play their local file directly. Received ones play only after a successful
		// download, and a failed download starts a FetchMessagesTask with this player.
		if (message.direct == Direct.SEND) {
			// voice message sent by self
			startPlaying(voiceBody.getLocalUrl());
		} else {
			if (message.status == Status.SUCCESS) {
				File file = new File(voiceBody.getLocalUrl());
				if (file.exists() && file.isFile()) {
					startPlaying(voiceBody.getLocalUrl());
				} else {
					System.err.println("file not exist");
				}

			} else if (message.status == Status.INPROGRESS) {
				Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT)
						.show();
			} else if (message.status == Status.FAIL) {
				Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT)
						.show();

				new FetchMessagesTask(this).execute();

			}
		}

	}
}
