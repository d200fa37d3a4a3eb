/*
 * Plays or stops a post's sound clip on the tapped button. It uses the adapter's shared audio
 * player, and the activity's prePostion field records the row that was last tapped.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildClassSoundPlayClickListener implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildClassAdapter adapter;

	private final int position;
	
	private final XxtGrowPathClass data;

	FootMarkParentsChildClassSoundPlayClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final int position,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }
		
		// 正在播放时停止；点击的是另一条时改播这一条
		@Override
		public void onClick(View view) {
			FootMarkParentsChildAct act = adapter.act;
			// Example: row 3 is playing and row 5 is tapped; playback stops, and because 3 differs
			// from 5, row 5 starts and prePostion becomes 5. Tapping row 5 again only stops it.
			if (adapter.audioPlayer.isPlaying()) {
				adapter.audioPlayer.stop(true);
				if (act.prePostion != position) {
					adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) view, false);
				}
			} else {
				adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) view, false);
			}
			act.prePostion = position;
		}
	
}
