/*
 * Turns a finished drag of the activity's seek bar into a raw seek command for the player that is
 * currently active. Touching the thumb puts the shared seekMode into a manual state.
 * ITunesPlayerReceiver updates progress only in SEEKING_AUTO, so incoming positions do not move
 * the bar while the user drags. On release the mode is marked stopped, and the bar's percentage is
 * turned into an absolute position using the activity's duration. That position is then framed
 * with the player-specific seek command and passed to sendCommand. No command is sent during the
 * drag itself, because onProgressChanged does nothing.
 */
package com.test.ppt.activities;

import android.widget.SeekBar;

import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.SeekMode;
import com.test.ppt.service.AppState;
import com.test.ppt.utilities.Logger;

class GenericPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    final GenericPlayerActivity activity;

    GenericPlayerSeekListener(GenericPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Any mode other than SEEKING_AUTO stops position messages from rewriting progress while
        // the finger is down.
        activity.seekMode.set(SeekMode.SEEKING_MANUALLY.code);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekMode.set(SeekMode.SEEKING_MANUALLY_STOPPED.code);

        int progress = activity.seekBar.getProgress();
        Logger.debug(activity.TAG, "Set new progress to:"
                + Integer.toString(progress));

        // progress is a percentage of the track duration
        int newPos = progress * activity.duration.get() / 100;

        String payload = "";

        // Any player state other than the three listed cases falls through to the Winamp seek
        // command.
        switch (AppState.playerState) {

            case BS_PLAYER:
                // Each payload is the opening marker, then the command text, the position in
                // decimal and the closing marker, so a position of 60 is sent as the digits "60"
                // between command and marker.
                payload = "###%%%" + MessageCommand.BS_SEEK_RAW.getText()
                        + Integer.toString(newPos) + "&&&^^^";
                break;

            case VLC_PLAYER:
                payload = "###%%%" + MessageCommand.VLC_SEEK_RAW.getText()
                        + Integer.toString(newPos) + "&&&^^^";
                break;

            case ITUNES_PLAYER:
                payload = "###%%%" + MessageCommand.IT_SEEK_RAW.getText()
                        + Integer.toString(newPos) + "&&&^^^";
                break;

            default:
                payload = "###%%%" + MessageCommand.Winamp_SEEK_RAW.getText()
                        + Integer.toString(newPos) + "&&&^^^";
                break;
        }

        // The payload is sent once, on release, so intermediate drag positions never reach the
        // player.
        activity.sendCommand(payload);
    }

}
