/*
 * Wraps one MediaPlayer with three ways to play: a local path using the shared OnPlayListner, a
 * local path that switches an ImageView between an animation and an idle icon, and a URL prepared
 * in the background that clears an item's playing flag and calls AudioCallback when it ends or
 * fails. Each play call resets the player first, so a new sound replaces the current one. After
 * release the field is null and every player call is skipped.
 */
package com.elbevik.android.common.media;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.elbevik.android.common.listener.OnPlayListner;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

import java.io.IOException;

public class AudioPlayer {

	/** 音频播放 **/
	private MediaPlayer myMediaPlayer;
	/** 音频播放监听 **/
	private OnPlayListner playListener;
	/** 位置 **/
	private int postion;
	/** 播放时的播放标志Image **/
	private ImageView lastImageView;
	/** 播放者标志，播放者在右边true,播放者是左边false **/
	private boolean lastFrom;
	/** 播放结束回调 **/
	private AudioCallback audioCallback;
	/** 正在播放的成长记录 **/
	private XxtGrowPathSchool playItem;

	/**
	 * The listener given here is the one that play, puase and stop reattach through playListner.
	 */
	public AudioPlayer(OnPlayListner playListener) {
		myMediaPlayer = new MediaPlayer();
		this.playListener = playListener;
	}

	public AudioPlayer() {
		myMediaPlayer = new MediaPlayer();
	}

	/**
	 * Reinstalls the shared listener for all three events, replacing the anonymous ones left by
	 * the icon or URL variants.
	 */
	private void playListner() {
		myMediaPlayer.setOnPreparedListener(playListener);
		myMediaPlayer.setOnCompletionListener(playListener);
		myMediaPlayer.setOnErrorListener(playListener);
	}

	/**
	 * 播放语音
	 * 
	 * @param path
	 */
	public void play(String path) {
		if (myMediaPlayer != null) {
			// Returns the player to idle so setDataSource is allowed whatever it was doing before.
			myMediaPlayer.reset();
			try {
				myMediaPlayer.setDataSource(path);
				myMediaPlayer.prepare();
				myMediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			playListner();
		}
	}

	/**
	 * 播放语音，带图标监听
	 * 
	 * @param path
	 */
	public void play(String path, final ImageView iamgeview, final boolean from) {
		// Kept so puase(true) and stop(true) can later return this view to its idle icon.
		this.lastImageView = iamgeview;
		this.lastFrom = from;
		if (myMediaPlayer != null) {
			myMediaPlayer.reset();
			try {
				myMediaPlayer.setDataSource(path);
				myMediaPlayer.prepare();
				myMediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// from true means the speaker is on the right and picks the right-hand icon;
					// false picks the left one.
					iamgeview.setImageResource(from ? R.drawable.course_player_r_ic : R.drawable.course_player_l_ic);
				}
			});
			myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					iamgeview.setImageResource(from ? R.anim.course_sound_player_r_anim :R.anim.course_sound_player_l_anim );
				}
			});
			myMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					iamgeview.setImageResource(from ? R.drawable.course_player_r_ic : R.drawable.course_player_l_ic);
					// Returning false makes the player also call the completion listener, which
					// sets the same idle icon.
					return false;
				}
			});
			
		}
	}

	/**
	 * 暂停播放（再次点击播放）
	 */
	public void puase() {
		if (myMediaPlayer != null) {
			// A toggle: pauses when playing, otherwise starts, which resumes a paused sound.
			if (myMediaPlayer.isPlaying()) {
				myMediaPlayer.pause();
			} else {
				myMediaPlayer.start();
			}
			playListner();
		}
	}

	/**
	 * 暂停播放带图片监听（再次点击播放）
	 */
	public void puase(boolean clear) {
		if (myMediaPlayer != null) {
			if (myMediaPlayer.isPlaying()) {
				myMediaPlayer.pause();
				if(clear)lastImageView.setImageResource(lastFrom ? R.drawable.course_player_r_ic : R.drawable.course_player_l_ic);
			} else {
				myMediaPlayer.start();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (myMediaPlayer != null) {
			// Only a playing player is reset; a paused one keeps its position and puase can resume
			// it.
			if (myMediaPlayer.isPlaying()) {
				myMediaPlayer.reset();
			}
			playListner();
		}
	}
	
	/**
	 * 停止播放带图片监听
	 */
	public void stop(boolean clear) {
		if (myMediaPlayer != null) {
			if (myMediaPlayer.isPlaying()) {
				myMediaPlayer.reset();
			}
			// The icon is restored whenever clear is true, even if nothing was playing.
			if(clear)lastImageView.setImageResource(lastFrom ? R.drawable.course_player_r_ic : R.drawable.course_player_l_ic);
		}
	}


	/**
	 * 释放播放<br/>
	 * 播放结束后调用
	 */
	public void release() {
		if (myMediaPlayer != null) {
			// Resets before releasing, then nulls the field so later calls skip the player.
			myMediaPlayer.reset();
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	/**
	 * 播放器是否播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		// A released player reports false instead of failing.
		return myMediaPlayer != null ? myMediaPlayer.isPlaying() : false;
	}

	/**
	 * 播放结束回调
	 */
	public interface AudioCallback {
		void playState();
	}

	public void setAudioCallback(AudioCallback audioCallback) {
		this.audioCallback = audioCallback;
	}

	/**
	 * The item whose sound playUrl plays. When playback ends its playing flag is cleared. An
	 * earlier, different item has been stopped by then, so its flag is cleared here.
	 */
	public void setPlayItem(XxtGrowPathSchool item) {
		if (playItem != null && playItem != item) {
			playItem.setPlaying(false);
		}
		this.playItem = item;
	}

	/**
	 * 播放网络语音 (prepared in the background, started when ready). When it ends, or fails, the
	 * play item's playing flag is cleared and the callback's playState is called.
	 * 
	 * @param position
	 *            列表位置
	 */
	public void playUrl(String url, int position) {
		// Stored for getPostion only, so a caller can tell which list row is playing; playback
		// never reads it.
		this.postion = position;
		if (myMediaPlayer != null) {
			myMediaPlayer.reset();
			myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// prepareAsync returns at once, so playback starts here when the prepared
					// event arrives.
					mp.start();
				}
			});
			myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					finishPlayItem();
				}
			});
			myMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					finishPlayItem();
					// Handled here, so onCompletion is not called a second time.
					return true;
				}
			});
			// Listeners are set before prepareAsync so none of its events is missed.
			try {
				myMediaPlayer.setDataSource(url);
				myMediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				finishPlayItem();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// A malformed URL lands here and, like an IO failure, ends the item the same way a
				// playback error does.
				finishPlayItem();
			}
		}
	}

	/**
	 * Shared end step for completion, playback error and failed setup; each part is null-checked,
	 * so no item or callback needs to be set.
	 */
	private void finishPlayItem() {
		if (playItem != null) {
			playItem.setPlaying(false);
		}
		if (audioCallback != null) {
			audioCallback.playState();
		}
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
}
