/*
 * Frees the owning VoicePlayer's MediaPlayer when playback ends, then resets its icon and shared
 * playing flag.
 */
package com.elbevik.app.xxt.util;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener 
{
	final VoicePlayer owner;

	VoiceCompletionListener(VoicePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		owner.player.release();
		owner.player = null;
		owner.stopPlaying();
	}
}
