/*
 * Turns broadcast messages from the connection service into updates on a media player screen. For
 * a received payload it matches the framed command (prefix "###%%%", command text, value, suffix
 * "&&&^^^"), cuts out the value and sets the volume bar, seek progress or play/pause display.
 * Failure and reset messages end the screen after a toast, and a navigation acknowledgement opens
 * the file explorer. Connection-error and Wi-Fi disconnect broadcasts also finish the screen. It
 * uses activity fields directly, including the shared seekMode counter.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.MovieState;
import com.test.ppt.service.SeekMode;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

/**
 * Keeps a reference to the player screen for its whole life and calls its package-visible fields
 * and methods directly.
 */
class BluetoothMessageReceiver extends BroadcastReceiver {

   final BSPlayerActivity activity;

   BluetoothMessageReceiver(BSPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      Logger.debug(activity.tag, "Local Bluetooth action:" + action);

      // Only RX_COMPLETE carries a "payload" extra, and a missing extra is skipped by the null
      // check below.
      if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {
         String payload = intent.getStringExtra("payload");

         Logger.debug(activity.tag, "Rcvd: " + payload);

         if (payload != null) {

            if (payload.startsWith("###%%%" + MessageCommand.BS_GET_VOLUME_RAW.getText())) {

               // The value is found by dropping the prefix and command text, then the
               // six-character suffix. For example, prefix + command + "42" + "&&&^^^" gives "42".
               String subChars = payload.substring("###%%%".length() + MessageCommand.BS_GET_VOLUME_RAW.getText().length());

               String volString = subChars.substring(0, subChars.length() - "&&&^^^".length());

               activity.volumeBar.setEnabled(true);

               try {
                  // A value that is not a number is logged and the bar keeps its old position, but
                  // it stays enabled. The separate try block below still attaches the listener and
                  // shows the overlay.
                  activity.volumeBar.setProgress(Integer.parseInt(volString));
               } catch (Exception e1) {
                  Logger.error(activity.tag, e1.toString());
               }

               try {
                  activity.volumeBar.setOnSeekBarChangeListener(activity.volumeBarListener);

                  activity.showVolumeOverlay();

               } catch (Exception ex) {
                  Logger.error(activity.tag, ex.toString());
               }

            } else if (payload.startsWith("###%%%" + MessageCommand.BS_RCVMOVPOS.getText())) {

               // seekMode steps HALTED_1 to HALTED_2 to AUTO on each position message, so the
               // first two reports after a halt only move the state and are not shown.
               if (activity.seekMode.get() == SeekMode.SEEKING_HALTED_1.code) {
                  activity.seekMode.set(SeekMode.SEEKING_HALTED_2.code);
               } else if (activity.seekMode.get() == SeekMode.SEEKING_HALTED_2.code) {
                  activity.seekMode.set(SeekMode.SEEKING_AUTO.code);

               } else {
                  if (activity.seekMode.get() == SeekMode.SEEKING_AUTO.code) {
                     String posString = payload.substring("###%%%".length() + MessageCommand.BS_RCVMOVPOS.getText().length());

                     String posChars = posString.substring(0, posString.length() - "&&&^^^".length());

                     // The value has the form "elapsed:total". For example, "30:120" gives
                     // updateProgress(30, 120). A missing part or a non-number is caught and
                     // logged.
                     String[] splitParts = posChars.split(":");

                     int elapsedInt;
                     int totalInt;

                     try {
                        elapsedInt = Integer.parseInt(splitParts[0]);
                        totalInt = Integer.parseInt(splitParts[1]);
                        activity.updateProgress(elapsedInt, totalInt);

                     } catch (Exception e) {
                        Logger.error(activity.tag, e.toString());
                     }
                  }
               }

               // Runs for every position message, whatever seekMode is, because getting positions
               // implies playback.
               activity.showPlayingState();

            } else if (payload.startsWith("###%%%" + MessageCommand.BS_PLAY_STATUS_RAW.getText())) {

               Logger.debug(activity.tag, "play status:" + payload);

               String subChars = payload.substring("###%%%".length() + MessageCommand.BS_PLAY_STATUS_RAW.getText().length());

               Logger.debug(activity.tag, subChars);

               String statString = subChars.substring(0, subChars.length() - "&&&^^^".length());

               Logger.debug(activity.tag, statString);

               try {
                  int statInt = Integer.parseInt(statString);

                  // Any status code other than the PLAYING code, including unknown ones, shows the
                  // paused state.
                  if (statInt == MovieState.PLAYING.getCode()) {
                     activity.showPlayingState();
                  } else {
                     activity.showPausedState();
                  }

               } catch (Exception e) {
                  Logger.error(activity.tag, e.toString());
               }

            } else if (payload.equals(MessageCommand.BS_STOP.getFramedText())) {
               activity.showPausedState();
            } else if (payload.equals(MessageCommand.BS_PAUSE.getFramedText())) {
               activity.showPausedState();
            } else if (payload.equals(MessageCommand.BS_PLAY.getFramedText())) {
               activity.showPlayingState();
            } else if (payload.equals(MessageCommand.BS_FAIL.getFramedText())
                  || payload.equals(MessageCommand.RESET_IND.getFramedText())) {
               SuperActivityToast toast = new SuperActivityToast(activity,
                     com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);

               toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
               toast.setText(activity.getString(R.string.recovery_failure));
               toast.show();

               // The screen closes after the toast, so the toast is attached to an activity that
               // is already finishing.
               activity.finish();

            } else if (payload.startsWith("###%%%" + MessageCommand.NAV_START_ACK.getText())) {

               String subChars = payload.substring("###%%%".length() + MessageCommand.NAV_START_ACK.getText().length());

               // The remaining text is the drive list, passed to the file explorer unparsed.
               String driveChars = subChars.substring(0, subChars.length() - "&&&^^^".length());

               Logger.debug(activity.tag, "Drives: " + driveChars);

               Intent fileExplorerIntent = new Intent(activity, FileExplorerActivity.class);

               fileExplorerIntent.putExtra("drives", driveChars);
               fileExplorerIntent.putExtra("fileType", 2);

               // Clears the shared lock before the explorer starts.
               AppState.locked.set(false);

               // The explorer's result comes back to the activity with request code 5.
               activity.startActivityForResult(fileExplorerIntent, 5);
            }
         }
      } else if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
            || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel())
            || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel())
            || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {

         // Bluetooth connect errors and Wi-Fi disconnects or connect failures all close the player
         // screen.
         activity.finish();
      }
   }
}
