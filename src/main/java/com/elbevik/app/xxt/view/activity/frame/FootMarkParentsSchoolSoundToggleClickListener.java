/*
 * Starts or stops one row's voice clip from a control next to the sound button, toggling playback
 * through the adapter's shared audio player.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsSchoolSoundToggleClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;
    private final int position;

    FootMarkParentsSchoolSoundToggleClickListener(FootMarkParentsSchoolAdapter adapter, int i, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.position = i;
        this.data = xxtGrowPathSchool;
    }

    /**
     * This toggle is the same as the other sound listener's, and both share prePostion. Any change
     * to the toggle logic should be made in both.
     */
    public void onClick(View v) {
        if (this.adapter.audioPlayer.isPlaying()) {
            this.adapter.audioPlayer.stop(true);
            // Example: row 3 plays and row 5 is tapped, so playback stops and, as 3 differs from
            // 5, row 5 starts; tapping row 5 again only stops it.
            if (this.adapter.act.prePostion != this.position) {
                // The button is looked up in the tapped view's parent, so this view must sit
                // beside R.id.ibtn_sound in the layout.
                this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) ((View) v.getParent()).findViewById(R.id.ibtn_sound), false);
            }
        } else {
            this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) ((View) v.getParent()).findViewById(R.id.ibtn_sound), false);
        }
        this.adapter.act.prePostion = this.position;
    }
}
