/*
 * Stop button handler for the iTunes screen. It sends the framed stop command through the activity
 * and vibrates for 50 ms.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class StopClickListener implements View.OnClickListener {

   final ITunesPlayerActivity activity;

   StopClickListener(ITunesPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Logger.debug(activity.logTag, "stop");

      activity.sendCommand(MessageCommand.IT_STOP.getFramedText());
      // The vibration comes after the send, so it confirms the press, not the result.
      activity.vibrator.vibrate(50L);
   }
}
