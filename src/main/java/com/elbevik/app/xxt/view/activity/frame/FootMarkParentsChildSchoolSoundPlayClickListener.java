/*
 * Plays or stops a row's sound clip when its play button is tapped, passing the tapped ImageButton
 * itself to the adapter's audio player.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsChildSchoolSoundPlayClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final int position;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolSoundPlayClickListener(FootMarkParentsChildSchoolAdapter adapter, int position, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.position = position;
      this.data = data;
   }

   public void onClick(View view) {
      // Tapping the row that is already playing stops it. Tapping another row while one plays
      // stops the old clip and starts this one. Example: row 3 is playing and row 5 is tapped;
      // prePostion 3 differs from 5, so row 5 starts.
      if(this.adapter.audioPlayer.isPlaying()) {
         this.adapter.audioPlayer.stop(true);
         if(this.adapter.parent.prePostion != this.position) {
            this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) view, false);
         }
      } else {
         this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) view, false);
      }

      // prePostion is kept on the parent and shared with FootMarkParentsChildSchoolSoundToggleClickListener, so both listeners see the same last
      // row.
      this.adapter.parent.prePostion = this.position;
   }
}
