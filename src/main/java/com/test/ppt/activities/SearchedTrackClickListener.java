/*
 * Dialog handler for choosing a track from search results. It sends the selection by index and
 * then schedules a media-ID request.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;

import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;

class SearchedTrackClickListener implements DialogInterface.OnClickListener {

   final ITunesPlayerReceiver host;

   SearchedTrackClickListener(ITunesPlayerReceiver host) {
      this.host = host;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // which is the chosen item's position in the dialog list, written in decimal. For example, 3
      // gives prefix + command text + "3" + "&&&^^^".
      BackgroundService.sendMessage(
               "###%%%" + MessageCommand.IT_SELECT_SEARCHED_TRACK.getText() + Integer.toString(which)
                        + "&&&^^^");
      // The media-ID command is queued with a delay argument of 100L, so it goes out after the
      // selection message, not with it.
      BackgroundService.scheduleSend(new String[] { MessageCommand.MediaID_CMD.getFramedText() },
               100L);
   }
}
