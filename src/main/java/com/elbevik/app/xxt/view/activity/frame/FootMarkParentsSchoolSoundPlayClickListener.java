/*
 * Toggles a row's sound clip on the adapter's shared audio player. The activity's prePostion tells
 * whether the tap hits the clip that is already playing.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsSchoolSoundPlayClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;
    private final int position;

    FootMarkParentsSchoolSoundPlayClickListener(FootMarkParentsSchoolAdapter adapter, int i, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.position = i;
        this.data = xxtGrowPathSchool;
    }

    public void onClick(View v) {
        // While something plays, a tap on the same row only stops it. A tap on row 3 while row 1
        // plays stops row 1 and then starts row 3.
        if (this.adapter.audioPlayer.isPlaying()) {
            this.adapter.audioPlayer.stop(true);
            if (this.adapter.act.prePostion != this.position) {
                this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) v, false);
            }
        } else {
            this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) v, false);
        }
        // This is stored after every tap, including a stop, so the next tap is compared with this
        // row.
        this.adapter.act.prePostion = this.position;
    }
}
