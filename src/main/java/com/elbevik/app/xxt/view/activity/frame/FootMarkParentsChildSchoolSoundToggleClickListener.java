package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;
import android.widget.ImageButton;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

class FootMarkParentsChildSchoolSoundToggleClickListener implements View.OnClickListener {
   final FootMarkParentsChildSchoolAdapter adapter;
   private final int position;
   private final XxtGrowPathSchool data;

   FootMarkParentsChildSchoolSoundToggleClickListener(FootMarkParentsChildSchoolAdapter adapter, int position, XxtGrowPathSchool data) {
      this.adapter = adapter;
      this.position = position;
      this.data = data;
   }

   /**
    * Same toggle as FootMarkParentsChildSchoolSoundPlayClickListener. A playing clip stops and restarts only for a different row. If nothing is
    * playing, the clip always starts.
    */
   public void onClick(View view) {
      if(this.adapter.audioPlayer.isPlaying()) {
         this.adapter.audioPlayer.stop(true);
         if(this.adapter.parent.prePostion != this.position) {
            this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) ((View) view.getParent()).findViewById(R.id.ib_sound_cover), false);
         }
      } else {
         this.adapter.audioPlayer.play(this.data.getSoundUrl(), (ImageButton) ((View) view.getParent()).findViewById(R.id.ib_sound_cover), false);
      }

      // Updated on every tap, including the one that stopped playback, because prePostion is
      // shared with FootMarkParentsChildSchoolSoundPlayClickListener.
      this.adapter.parent.prePostion = this.position;
   }
}
