/*
 * Plays or stops a row's audio through the adapter's shared player. The fragment's prePostion
 * records which row was clicked last.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * 隐藏视图音频播放切换监听类
 */
class SoundToggleClickListener implements View.OnClickListener {

    private final int position;
    private final XxtGrowPathClass data;
    // the cover of this listener's row, taken when the row is bound
    private final ImageButton soundCover;
    final XxtGrowPathClassAdapter adapter;

    SoundToggleClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, int position1, XxtGrowPathClass xgpc) {
        this.adapter = xxtGrowPathClassAdapter;
        position = position1;
        data = xgpc;
        // The cover is read from the adapter's holder at construction, so the listener must be
        // created while the holder points at this row's views.
        soundCover = adapter.holder.soundCover;
    }

    public void onClick(View v) {
        // If the player is playing and this row was clicked last, the tap only stops it. If
        // another row was clicked last, say prePostion 3 with position 5, the player stops and
        // then plays row 5.
        if (adapter.audioPlayer.isPlaying()) {
            adapter.audioPlayer.stop(true);
            if (adapter.fragment.prePostion != position) {
                adapter.audioPlayer.play(data.getSoundUrl(),
                        soundCover, false);
            }

        } else {
            adapter.audioPlayer.play(data.getSoundUrl(),
                    soundCover, false);
        }
        // Recorded on every click, including a plain stop, so the next tap is compared against
        // this row.
        adapter.fragment.prePostion = position;

    }
}
