package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class SoundPlayClickListener implements View.OnClickListener {
	private final FootMarkParentsSchoolAct activity;
	private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
	private final int position;
	private final XxtGrowPathClass data;

	SoundPlayClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
			int postion, XxtGrowPathClass xgpc) {
		this.activity = activity;
		this.adapter = adapter;
		this.position = postion;
		this.data = xgpc;
	}

	public void onClick(View v) {
		if (this.adapter.audioPlayer.isPlaying()) {
			this.adapter.audioPlayer.stop(true);
			if (this.activity.prePostion != position) {
				this.adapter.audioPlayer.play(data.getSoundUrl(), this.adapter.holder.soundCover, false);
			}

		} else {
			this.adapter.audioPlayer.play(data.getSoundUrl(), this.adapter.holder.soundCover, false);
		}
		this.activity.prePostion = this.position;
	}
}
