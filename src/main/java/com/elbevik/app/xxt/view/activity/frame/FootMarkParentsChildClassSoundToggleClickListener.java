/*
 * Applies the same play-or-stop rule as the sound-play listener. The player is bound to the cover
 * button found in the tapped view's parent rather than to the tapped view itself.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildClassSoundToggleClickListener implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildClassAdapter adapter;

	private final XxtGrowPathClass data;
	private final int position;

	FootMarkParentsChildClassSoundToggleClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final int position,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }
		
		@Override
		public void onClick(View view) {
			FootMarkParentsChildAct act = adapter.act;
			// the cover of the tapped row: the sound block's row holds it
			ImageButton soundCover = (ImageButton) ((View) view.getParent()).findViewById(R.id.ibtn_sound_cover);
			if (adapter.audioPlayer.isPlaying()) {
				adapter.audioPlayer.stop(true);
				if (act.prePostion != position) {
					adapter.audioPlayer.play(data.getSoundUrl(), soundCover, false);
				}
			} else {
				adapter.audioPlayer.play(data.getSoundUrl(), soundCover, false);
			}
			// This is recorded even when the tap only stopped playback; the next tap on the same
			// row then finds nothing playing and starts the clip again.
			act.prePostion = position;
		}
	
}
