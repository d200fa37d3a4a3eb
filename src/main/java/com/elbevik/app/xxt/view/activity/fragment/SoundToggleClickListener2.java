/*
 * The same play-or-stop toggle as SoundToggleClickListener, for a second audio control. It shares
 * the adapter's player and the fragment's prePostion with it, so positions set by either listener
 * are compared against each other.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * 隐藏视图音频2播放切换监听类
 */
class SoundToggleClickListener2 implements View.OnClickListener {

    private final int position;
    private final XxtGrowPathClass data;
    // the cover of this listener's row, taken when the row is bound
    private final ImageButton soundCover;

    final XxtGrowPathClassAdapter adapter;

    SoundToggleClickListener2(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, int position1, XxtGrowPathClass xgpc) {
        adapter = xxtGrowPathClassAdapter;
        position = position1;
        data = xgpc;
        // Taken from the holder at construction, so the listener must be made while the holder is
        // bound to this row.
        soundCover = adapter.holder.soundCover;
    }

    public void onClick(View v) {
        if (adapter.audioPlayer.isPlaying()) {
            adapter.audioPlayer.stop(true);
            // When a different position was clicked last, the current sound stops and this one
            // starts. With the same position, the tap only stops playback.
            if (adapter.fragment.prePostion != position) {
                adapter.audioPlayer.play(data.getSoundUrl(),
                        soundCover,
                        false);
            }
        } else {
            adapter.audioPlayer.play(data.getSoundUrl(),
                    soundCover, false);
        }
        // Stored even when the tap only stopped playback, so a second tap on this row starts it
        // again.
        adapter.fragment.prePostion = position;

    }
}
