/*
 * Serves as the shared prepared, completion and error listener for a MediaPlayer; only errors do
 * anything, showing a toast picked from the error's extra code and then resetting the player.
 */
package com.elbevik.android.common.listener;

import android.content.Context;
import android.media.MediaPlayer;

import com.elbevik.android.common.util.EnvironmentUtil;

/***
 * 音频播放监听
 **/
public class OnPlayListner implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	private Context mContext;

	public OnPlayListner(Context context) {
		this.mContext = context;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// This first message is also the default-case text, so any extra code not listed below
		// falls back to it.
		String msg = "无法播放此音频";
		switch (extra) {
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				msg = "请求超时，请稍后再试";
				break;
			case -1004://文件或网络错误
				msg = "文件或网络出错";
				break;
			case -1007://无法解析音频流
				msg = "无法解析音频流";
				break;
			case -1010://不支持该音频流
				msg = "不支持该音频流";
				break;
			default:
				msg = "无法播放此音频";
				break;
		}
		EnvironmentUtil.toastMessage(mContext, msg);
		mp.reset();
		return true;
	}

}
