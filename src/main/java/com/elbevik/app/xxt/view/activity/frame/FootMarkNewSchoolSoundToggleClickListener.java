/*
 * Applies the same play-or-stop rule as the play-button listener, but is attached to the whole
 * sound row. It therefore looks up the cover button to hand to the player instead of using the
 * clicked view.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Description 点击切换语音播放与停止监听
 * 
 * 
 */
class FootMarkNewSchoolSoundToggleClickListener implements View.OnClickListener {
	private final int position;
	private final XxtGrowPathSchool data;
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolSoundToggleClickListener(FootMarkNewSchoolAdapter adapter, int position,
							 XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.position = position;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		if (adapter.audioPlayer.isPlaying()) {
			adapter.audioPlayer.stop(true);
			if (adapter.owner.prePostion != position) {
				// ivSoundCover is searched under the clicked view's parent, so the cover must sit
				// there and be an ImageButton, or the cast fails.
				adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) ((View) v.getParent()).findViewById(R.id.ivSoundCover),
						false);
			}

		} else {
			adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) ((View) v.getParent()).findViewById(R.id.ivSoundCover),
					false);
		}
		// prePostion changes on every tap, so the next tap compares against this row.
		adapter.owner.prePostion = position;
	}
}
