package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class SoundPlayClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final int position;

    private final XxtGrowPathClass data;

    SoundPlayClickListener(XxtGrowPathClassAdapter adapter, int position, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    /**
     * Acts as a toggle. Tapping the row that is playing stops it; tapping another row stops the
     * current sound and starts this one.
     */
    @Override
    public void onClick(View v) {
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
