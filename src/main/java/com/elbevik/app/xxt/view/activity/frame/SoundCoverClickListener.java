package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * Same toggle as SoundPlayClickListener; both must change together so the cover and the play
 * button behave alike.
 */
class SoundCoverClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final int position;

    private final XxtGrowPathClass data;

    SoundCoverClickListener(XxtGrowPathClassAdapter adapter, int position, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // A tap on the playing row only stops it; any other row's tap stops the current sound and
        // starts this row's.
        if (adapter.audioPlayer.isPlaying()) {
            adapter.audioPlayer.stop(true);
            if (adapter.footMarkNewAct.prePostion == position) {
            } else {
                adapter.audioPlayer.play(data.getSoundUrl(),
                        adapter.holder.soundCover, false);
            }
        } else {
            adapter.audioPlayer.play(data.getSoundUrl(),
                    adapter.holder.soundCover, false);
        }
        // Always recorded, so the next tap can tell whether it hit the same row.
        adapter.footMarkNewAct.prePostion = position;
    }
}
