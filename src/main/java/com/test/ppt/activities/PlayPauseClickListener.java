/*
 * Play/pause button handler for the iTunes screen. It picks a framed command from the shared
 * playing flag, sends it through the activity and gives a short vibration.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.AppState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

/**
 * Toggles iTunes play or pause based on the shared AppState.playing flag.
 */
class PlayPauseClickListener implements View.OnClickListener {

   final ITunesPlayerActivity activity;

   PlayPauseClickListener(ITunesPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {

      // While playing, this press pauses.
      if (AppState.playing.get()) {
         Logger.debug(activity.logTag, "pause");

         // The flag is not changed here, so two quick presses before it is updated elsewhere send
         // the same command twice.
         activity.sendCommand(MessageCommand.IT_PAUSE.getFramedText());

      } else {
         Logger.debug(activity.logTag, "play");

         activity.sendCommand(MessageCommand.IT_PLAY.getFramedText());
      }

      // The 50 ms vibration follows every press, in either branch.
      activity.vibrator.vibrate(50L);
   }

}
