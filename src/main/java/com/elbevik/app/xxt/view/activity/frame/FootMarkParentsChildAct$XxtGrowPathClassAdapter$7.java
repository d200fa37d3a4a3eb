package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildAct$XxtGrowPathClassAdapter$7 implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildAct$XxtGrowPathClassAdapter adapter;

	private final XxtGrowPathClass data;
	private final int position;

	FootMarkParentsChildAct$XxtGrowPathClassAdapter$7(
            final FootMarkParentsChildAct$XxtGrowPathClassAdapter adapter,
            final int position,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }
		
		@Override
		public void onClick(View view) {
			FootMarkParentsChildAct act = adapter.this$0;
			// While audio plays, a tap stops it and then, if this row differs from prePostion,
			// plays this row's sound. When nothing plays, it just plays. Either way this row
			// becomes prePostion.
			if (adapter.audioPlayer.isPlaying()) {
				adapter.audioPlayer.stop(true);
				if (act.prePostion != position) {
					adapter.audioPlayer.play(data.getSoundUrl(), adapter.holder.soundCover, false);
				}
			} else {
				adapter.audioPlayer.play(data.getSoundUrl(), adapter.holder.soundCover, false);
			}
			act.prePostion = position;
		}
	
}
