package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class SoundClickListener implements View.OnClickListener {
	private final FootMarkParentsSchoolAct activity;
	private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
	private final int position;
	private final XxtGrowPathClass data;

	SoundClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
			int postion, XxtGrowPathClass xgpc) {
		this.activity = activity;
		this.adapter = adapter;
		this.position = postion;
		this.data = xgpc;
	}

	@Override
	public void onClick(View v) {
		if (adapter.audioPlayer.isPlaying()) {
			adapter.audioPlayer.stop(true);
			if (activity.prePostion != position) {
				adapter.audioPlayer.play(data.getSoundUrl(), adapter.holder.soundCover, false);
			}

		} else {
			adapter.audioPlayer.play(data.getSoundUrl(), adapter.holder.soundCover, false);
		}
		activity.prePostion = position;
	}

}
