/*
 * Plays or stops one row's voice clip through the adapter's shared player. The owner's prePostion
 * tells a tap on the row that was tapped last apart from a tap on another row.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Description 点击语音播放按钮监听
 * 
 * 
 */
class FootMarkNewSchoolSoundPlayClickListener implements View.OnClickListener {
	private final int position;
	private final XxtGrowPathSchool data;
	final FootMarkNewSchoolAdapter adapter;

	FootMarkNewSchoolSoundPlayClickListener(FootMarkNewSchoolAdapter adapter, int position,
			XxtGrowPathSchool data) {
		this.adapter = adapter;
		this.position = position;
		this.data = data;
	}

	@Override
	public void onClick(View v) {

		if (adapter.audioPlayer.isPlaying()) {
			adapter.audioPlayer.stop(true);
			// Example: after tapping row 2 while it plays, the clip only stops; tapping row 5
			// instead stops row 2's clip and starts row 5's.
			if (adapter.owner.prePostion != position) {
				adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) v,
						false);
			}

		} else {
			adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) v,
					false);
		}
		// Updated on every tap, whichever branch ran.
		adapter.owner.prePostion = position;
	}
}
