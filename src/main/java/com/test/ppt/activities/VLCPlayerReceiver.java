/*
 * Keeps the VLC player screen in step with the remote player by handling local broadcasts. A
 * received payload is matched by the frame prefix plus a command text, then cut down to the value
 * between that prefix and the trailing terminator. That value drives the volume bar, the seek
 * position or the play and pause look, or it opens the file explorer with the listed drives.
 * Framed stop, pause, play, fail and reset messages are matched whole. Connection failure or
 * disconnect broadcasts finish the activity. Seek gating relies on the seekMode value that the
 * activity also updates.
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
import com.test.ppt.service.SeekMode;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class VLCPlayerReceiver extends BroadcastReceiver {

    /**
     * The activity whose views, seek mode and state methods every branch reads and writes.
     */
    final VLCPlayerActivity activity;

    VLCPlayerReceiver(VLCPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(this.activity.logTag, "Local Bluetooth action:" + action);

        // When an update has arrived from a bluetooth device, **update** the
        // various screen
        // items of the portrait player so they match the source screen
        if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {

            // Extract data included in the Intent
            String message = intent.getStringExtra("payload");
            // Every branch below calls methods on message, so RX_COMPLETE intents must carry the
            // payload extra.
            Logger.debug(this.activity.logTag, "Rcvd: " + message);

            // Payloads have the shape prefix, command text, value, terminator; this branch matches
            // the volume reply.
            if (message.startsWith("###%%%"
                    + MessageCommand.VLC_GET_VOLUME_RAW.getText())) {
                // Cutting the prefix and command text, then the terminator length from the end,
                // leaves the value. Example: the prefix, the volume command text, "40" and the
                // terminator yield "40".
                String retStr = message.substring("###%%%".length()
                        + MessageCommand.VLC_GET_VOLUME_RAW.getText().length());
                retStr = retStr.substring(0, retStr.length()
                        - "&&&^^^".length());

                if (activity.volumeBar == null) {
                    Logger.error(this.activity.logTag, "seekbar null");

                } else {
                    activity.volumeBar.setEnabled(true);
                    // VLC volume uses a 0 to 100 scale here; the Winamp receiver uses 255.
                    activity.volumeBar.setMax(100);
                }
                // A non-numeric value is logged and the bar keeps its old progress.
                try {
                    activity.volumeBar.setProgress(Integer.parseInt(retStr));
                } catch (Exception e) {
                    Logger.error(this.activity.logTag, e.toString());
                }

                // Restore the listener
                activity.volumeBar
                        .setOnSeekBarChangeListener(activity.volumeBarListener);

                // The overlay is shown after the bar is updated, so it displays the new level.
                this.activity.showVolumeOverlay();

            } else if (message.startsWith("###%%%"
                    + MessageCommand.VLC_RCVMOVPOS.getText())) {
                // After a seek the mode steps from HALTED_1 to HALTED_2 to AUTO, one step per
                // position reply. Two replies therefore pass without moving the bar before
                // positions are applied again.
                if (this.activity.seekMode.get() == SeekMode.SEEKING_HALTED_1.code) {
                    this.activity.seekMode.set(SeekMode.SEEKING_HALTED_2.code);
                } else if (this.activity.seekMode.get() == SeekMode.SEEKING_HALTED_2.code) {
                    this.activity.seekMode.set(SeekMode.SEEKING_AUTO.code);
                } else if (this.activity.seekMode.get() == SeekMode.SEEKING_AUTO.code) {
                    // In AUTO mode the value between prefix and terminator is "current:total", for
                    // example "120:300".
                    String retStr = message.substring("###%%%"
                            .length()
                            + MessageCommand.VLC_RCVMOVPOS.getText().length());
                    retStr = retStr.substring(0, retStr.length()
                            - "&&&^^^".length());

                    // Get the progress and total length
                    String progressString[] = retStr.split(":");
                    // For "120:300" the split gives current 120 and total 300.
                    int current = Integer.parseInt(progressString[0]);
                    int total = Integer.parseInt(progressString[1]);

                    // Position -1:-1 returns before the progress and the playing state are shown.
                    if ((current == -1) && (total == -1)) {
                        return;
                    }
                    // updateProgress receives the raw numbers; the activity turns them into bar
                    // and label values.
                    activity.updateProgress(current, total);

                }

                // Every position reply reaching this line switches the screen to the playing look,
                // including replies consumed in the halted modes.
                this.activity.showPlayingState();

            } else if (message.startsWith("###%%%"
                    + MessageCommand.VLC_PLAY_STATUS_RAW.getText())) {
                Logger.debug(this.activity.logTag, "play status:" + message);

                // Strips the prefix, command text and terminator in the same way as the volume
                // reply, leaving the status text.
                String retStr = message.substring("###%%%".length()
                        + MessageCommand.VLC_PLAY_STATUS_RAW.getText().length());
                retStr = retStr.substring(0, retStr.length()
                        - "&&&^^^".length());

                Logger.debug(this.activity.logTag, retStr);

                // The status text is tested with contains in this order, and the first match wins.
                // Ended, paused, error and nothing-special all show the paused look, and a status
                // that matches none of them changes nothing.
                if (retStr.contains(MessageCommand.VLC_STATUS_ENDED_RAW.getText())) {
                    this.activity.showPausedState();

                } else if (retStr.contains(MessageCommand.VLC_STATUS_PAUSED_RAW
                        .getText())) {
                    this.activity.showPausedState();

                } else if (retStr.contains(MessageCommand.VLC_STATUS_ERROR_RAW
                        .getText())) {
                    this.activity.showPausedState();

                } else if (retStr
                        .contains(MessageCommand.VLC_STATUS_NOTHING_SPECIAL_RAW.getText())) {
                    this.activity.showPausedState();

                } else if (retStr
                        .contains(MessageCommand.VLC_STATUS_PLAYING_RAW.getText())) {
                    this.activity.showPlayingState();
                }

            } else if (message.startsWith("###%%%"
                    + MessageCommand.NAV_START_ACK.getText())) {
                // The reply to the navigation start carries the drive list, which is handed to the
                // file explorer unparsed.
                String retStr = message.substring("###%%%".length()
                        + MessageCommand.NAV_START_ACK.getText().length());
                retStr = retStr.substring(0, retStr.length()
                        - "&&&^^^".length());

                Logger.debug(this.activity.logTag, "Drives: " + retStr);

                Intent explorerIntent = new Intent(this.activity,
                        FileExplorerActivity.class);
                explorerIntent.putExtra("drives", retStr);
                // This screen passes file type 2, while the Winamp receiver passes 3 for the same
                // explorer.
                explorerIntent.putExtra("fileType", 2);

                AppState.locked.set(false);
                // Request code 5 identifies the explorer result when it comes back to the
                // activity.
                this.activity.startActivityForResult(explorerIntent, 5);

            } else if (message.equals(MessageCommand.VLC_STOP.getFramedText())) {
                // These echoes are compared whole against the framed command text; stop and pause
                // both show the paused look.
                this.activity.showPausedState();

            } else if (message
                    .equals(MessageCommand.VLC_PAUSE.getFramedText())) {
                this.activity.showPausedState();

            } else if (message.equals(MessageCommand.VLC_PLAY.getFramedText())) {
                this.activity.showPlayingState();

            } else if (message.equals(MessageCommand.VLC_FAIL.getFramedText())
                    || message.equals(MessageCommand.RESET_IND
                    .getFramedText())) {
                // Show failure toast and close

                SuperActivityToast toast = new SuperActivityToast(this.activity,
                        com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
                toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
                toast.setText(this.activity.getString(R.string.vlc_play_fail));
                toast.show();
                // The toast is attached to the activity and shown before finish(), so a play
                // failure or reset indication closes the screen with a message.
                this.activity.finish();

            }

        } else if (action
                .equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR
                        .getLabel())
                || action
                .equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED
                        .getLabel())
                || action
                .equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
                        .getLabel())
                || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {
            // Any of these Bluetooth or Wi-Fi failure actions ends the VLC player screen.
            this.activity.finish();

        }

    }
}
