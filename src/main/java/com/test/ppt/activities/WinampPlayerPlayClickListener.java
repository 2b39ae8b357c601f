package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.AppState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

/**
 * Play/pause toggle for the Winamp player, chosen by AppState.playing, with a 50 ms vibration.
 */
class WinampPlayerPlayClickListener implements View.OnClickListener {
    final WinampPlayerActivity activity;

    WinampPlayerPlayClickListener(WinampPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // A true AppState.playing means playback is treated as started, so the button sends pause.
        if (AppState.playing.get()) {
            Logger.debug(this.activity.logTag, "pause");
            this.activity.sendCommand(MessageCommand.Winamp_PAUSE
                    .getFramedText());
        } else {
            Logger.debug(this.activity.logTag, "play");
            this.activity.sendCommand(MessageCommand.Winamp_PLAY.getFramedText());
        }

        this.activity.vibrator.vibrate(50);
    }

}
