/*
 * Keeps the Winamp player screen in step with the remote player through local broadcasts. Received
 * payloads are matched by the frame prefix plus a command text and stripped of prefix and
 * terminator. The value then drives the volume on a 0 to 255 scale, the seek position gated by the
 * activity's seek mode, the play or pause look, the file explorer launch, or the media title. The
 * title is shown on screen, stored in AppState and pushed to the widget. Position and title
 * replies can carry another framed reply appended; that tail is cut off and may be re-broadcast as
 * a new RX_COMPLETE event. Connection loss finishes the activity.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.MovieState;
import com.test.ppt.service.SeekMode;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PlayerWidgetProvider;

class WinampPlayerReceiver extends BroadcastReceiver {

    /**
     * The activity whose volume bar, seek mode, status text and state methods every branch uses.
     */
    final WinampPlayerActivity activity;

    WinampPlayerReceiver(WinampPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(activity.logTag, "Local Bluetooth action:" + action);

        // When an update has arrived from a bluetooth device, **update** the
        // various screen
        // items of the portrait player so they match the source screen
        if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {

            // Extract data included in the Intent
            String message = intent.getStringExtra("payload");
            // Every branch below calls methods on message, so RX_COMPLETE intents must carry the
            // payload extra.
            Logger.debug(activity.logTag, "Rcvd: " + message);

            if (message.startsWith("###%%%"
                    + MessageCommand.Winamp_GET_VOLUME_RAW.getText())) {
                // Volume reply: a payload of the prefix, the volume command text, "128" and the
                // terminator leaves retStr as "128".
                String retStr = message.substring("###%%%".length()
                        + MessageCommand.Winamp_GET_VOLUME_RAW.getText().length());
                retStr = retStr.substring(0,
                        retStr.length() - "&&&^^^".length());

                activity.volumeBar.setEnabled(true);
                // Winamp volume uses a 0 to 255 range, so the bar maximum is 255 rather than the
                // VLC screen's 100.
                activity.volumeBar.setMax(255);

                try {
                    // A non-numeric value is caught and logged, and the bar keeps its previous
                    // progress.
                    activity.volumeBar.setProgress(Integer.parseInt(retStr));
                } catch (Exception e) {

                    Logger.error(activity.logTag, e.toString());
                }

                // Restoring the listener and showing the overlay sit in their own try block. A
                // failure there is logged and leaves the progress that was already set.
                try {
                    activity.volumeBar
                            .setOnSeekBarChangeListener(activity.volumeBarListener);

                    activity.showVolumeOverlay();
                } catch (Exception e) {

                    Logger.error(activity.logTag, e.toString());
                }

            } else if (message.startsWith("###%%%"
                    + MessageCommand.Winamp_RCVMOVPOS_RAW.getText())) {
                // After a seek the mode advances from HALTED_1 to HALTED_2 to AUTO, one step per
                // position reply. Two replies therefore pass without moving the bar before
                // positions are applied again.
                if (activity.seekMode.get() == SeekMode.SEEKING_HALTED_1.code) {
                    activity.seekMode.set(SeekMode.SEEKING_HALTED_2.code);

                } else if (activity.seekMode.get() == SeekMode.SEEKING_HALTED_2.code) {
                    activity.seekMode.set(SeekMode.SEEKING_AUTO.code);

                } else if (activity.seekMode.get() == SeekMode.SEEKING_AUTO.code) {
                    // In AUTO mode the value is "current:total", possibly followed by another
                    // framed reply.
                    String retStr = message.substring("###%%%"
                            .length()
                            + MessageCommand.Winamp_RCVMOVPOS_RAW.getText().length());
                    retStr = retStr.substring(0, retStr.length()
                            - "&&&^^^".length());

                    // Another result may arrive appended to the movie play
                    // position result; it is split off and re-issued as an
                    // internal event.
                    if (retStr.contains("###%%%")) {
                        // msgIndex marks where the appended reply starts. Example: "120:300"
                        // followed by a framed reply gives msgIndex 7, so retStr becomes
                        // "120:300".
                        int msgIndex = retStr.indexOf("###%%%");
                        String internalMsg = retStr.substring(msgIndex,
                                retStr.length());

                        // The tail is re-broadcast only when it ends with the prefix marker. It is
                        // cut from retStr in both cases.
                        if (internalMsg.endsWith("###%%%")) {
                            // Issue an internal event to handle the code
                            Intent i = new Intent(
                                    BluetoothUpdateState.RX_COMPLETE.getLabel());
                            i.putExtra("payload", internalMsg);
                            // The event goes through LocalBroadcastManager, so only in-process
                            // receivers registered for RX_COMPLETE get it, this one included when
                            // it is registered.
                            LocalBroadcastManager.getInstance(activity)
                                    .sendBroadcast(i);

                        }

                        // Extract out only the move position
                        retStr = retStr.substring(0, msgIndex);
                    }
                    // Parse failures are caught and logged, and the progress stays as it was. For
                    // "120:300" current is 120 and total is 300.
                    try {
                        // Get the progress and total length
                        String progressString[] = retStr.split(":");
                        int current = Integer.parseInt(progressString[0]);
                        int total = Integer.parseInt(progressString[1]);

                        activity.updateProgress(current, total);
                    } catch (Exception e) {
                        Logger.error(activity.logTag, e.toString());
                    }

                }
                // Every position reply switches to the playing look, including the replies
                // consumed in the halted modes.
                activity.showPlayingState();

            } else if (message.startsWith("###%%%"
                    + MessageCommand.Winamp_PLAY_STATUS_RAW.getText())) {
                Logger.debug(activity.logTag, "play status:" + message);

                String retStr = message.substring("###%%%".length()
                        + MessageCommand.Winamp_PLAY_STATUS_RAW.getText().length());

                // The status value is logged once before and once after the terminator is removed.
                Logger.debug(activity.logTag, retStr);
                retStr = retStr.substring(0, retStr.length()
                        - "&&&^^^".length());

                Logger.debug(activity.logTag, retStr);
                try {
                    // The status is numeric. Only the MovieState.PLAYING code shows the playing
                    // look, any other number shows paused, and non-numeric text is logged and
                    // changes nothing.
                    int rcvd = Integer.parseInt(retStr);

                    if (rcvd == MovieState.PLAYING.getCode()) {
                        activity.showPlayingState();
                    } else {
                        activity.showPausedState();
                    }
                } catch (Exception e) {
                    Logger.debug(activity.logTag, e.toString());
                }

            } else if (message.startsWith("###%%%"
                    + MessageCommand.NAV_START_ACK.getText())) {
                // Navigation start reply: the drive list is handed unparsed to the file explorer.
                String retStr = message.substring("###%%%".length()
                        + MessageCommand.NAV_START_ACK.getText().length());
                retStr = retStr.substring(0,
                        retStr.length() - "&&&^^^".length());

                Logger.debug(activity.logTag, "Drives: " + retStr);

                Intent explorerIntent = new Intent(activity,
                        FileExplorerActivity.class);
                explorerIntent.putExtra("drives", retStr);
                // This screen passes file type 3 and the multiple-key flag; the VLC receiver
                // passes type 2 without that flag.
                explorerIntent.putExtra("fileType", 3);
                // Indicate that multiple keys are possible
                explorerIntent.putExtra("multipleKey", true);

                AppState.locked.set(false);

                // Request code 5 lets the activity recognise the explorer result when it returns.
                activity.startActivityForResult(explorerIntent, 5);

            } else if (message
                    .startsWith("###%%%"
                            + MessageCommand.MediaID_IND_RAW
                            .getText())) {

                // Media title reply: the prefix and command text are cut off first, then the
                // terminator.
                String retStr = message
                        .substring("###%%%"
                                .length()
                                + MessageCommand.MediaID_IND_RAW
                                .getText()
                                .length());
                retStr = retStr.substring(0,
                        retStr.length() - "&&&^^^".length());

                // Another result may be combined with the media title
                // result.
                if (retStr.contains("###%%%")) {
                    // The split works as in the position reply: the appended reply is re-broadcast
                    // when it ends with the prefix marker, and the title keeps only the text
                    // before it.
                    int msgIndex = retStr.indexOf("###%%%");
                    String internalMsg = retStr.substring(msgIndex,
                            retStr.length());

                    if (internalMsg
                            .endsWith("###%%%")) {
                        // Issue an internal event to handle the appended
                        // result
                        Intent i = new Intent(
                                BluetoothUpdateState.RX_COMPLETE
                                        .getLabel());
                        i.putExtra("payload", internalMsg);
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(i);
                    }

                    retStr = retStr.substring(0, msgIndex);
                }

                // The stopped marker is checked before the paused marker. A matching marker shows
                // the paused look and is removed from the title, and a title with neither marker
                // leaves the play state unchanged.
                if (retStr.contains("[Stopped]")) {
                    activity.showPausedState();
                    retStr = retStr.replace("[Stopped]",
                            "");

                } else if (retStr.contains("[Paused]")) {
                    activity.showPausedState();
                    retStr = retStr.replace("[Paused]",
                            "");

                }
                Logger.debug(activity.logTag,
                        "Media title: " + retStr);

                // Drops any terminators still left at the end of the title. Each pass cuts six
                // characters, which is the length of both markers.
                while (retStr.endsWith("&&&^^^")) {
                    retStr = retStr.substring(
                            0,
                            retStr.length()
                                    - "###%%%"
                                    .length());

                }

                // The cleaned title is stored in shared AppState before it is shown and before the
                // widget update is requested.
                AppState.currentSlideName = retStr;

                activity.statusText.setText(retStr);
                // Request a widget update
                PlayerWidgetProvider.requestUpdate(activity);

            } else if (message.equals(MessageCommand.Winamp_STOP.getFramedText())) {
                // Framed stop, pause and play echoes are matched exactly; stop and pause both show
                // the paused look.
                activity.showPausedState();

            } else if (message
                    .equals(MessageCommand.Winamp_PAUSE.getFramedText())) {
                activity.showPausedState();

            } else if (message.equals(MessageCommand.Winamp_PLAY.getFramedText())) {
                activity.showPlayingState();

            } else if (message.equals(MessageCommand.Winamp_FAIL.getFramedText())
                    || message.equals(MessageCommand.RESET_IND
                    .getFramedText())) {
                // Show failure toast and close

                SuperActivityToast toast = new SuperActivityToast(activity,
                        com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
                toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
                toast.setText(activity
                        .getString(R.string.winamp_play_fail));
                toast.show();
                // The failure toast is shown on the activity before it finishes, after a play
                // failure or a reset indication.
                activity.finish();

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
            // A Bluetooth connecting error, a failed Bluetooth connection, or a Wi-Fi disconnect
            // or connect failure closes the Winamp player screen.
            activity.finish();

        }

    }
}
