package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

/**
 * Sound cover of a school post (a URL with a length after "_"). A tap while playing stops the sound and starts this row's only when another row was
 * tapped last; fragment.prePostion records the last row for both sound listeners.
 */
class ChildhoodTeacherSchoolSoundPlayClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final int position;
	private final XxtGrowPathSchool entity;
	private final ImageButton soundCover;

	ChildhoodTeacherSchoolSoundPlayClickListener(ChildhoodTeacherSchoolAdapter adapter, int position,
			XxtGrowPathSchool entity) {
		this.adapter = adapter;
		this.position = position;
		this.entity = entity;
		this.soundCover = adapter.holder.soundCover;
	}

	public void onClick(View v) {
		if (adapter.audioPlayer.isPlaying()) {
			adapter.audioPlayer.stop(true);
			if (adapter.fragment.prePostion != position) {
				adapter.audioPlayer.play(entity.getSoundUrl(), soundCover, false);
			}
		} else {
			adapter.audioPlayer.play(entity.getSoundUrl(), soundCover, false);
		}
		adapter.fragment.prePostion = position;
	}
}
