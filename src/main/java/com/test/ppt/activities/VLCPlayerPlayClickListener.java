package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.AppState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

/**
 * Play/pause toggle for the VLC player, chosen by the shared AppState.playing flag, with a 50 ms
 * vibration.
 */
class VLCPlayerPlayClickListener implements View.OnClickListener {
    final VLCPlayerActivity activity;

    VLCPlayerPlayClickListener(VLCPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // While AppState.playing is true the button sends pause, otherwise play.
        if (AppState.playing.get()) {
            Logger.debug(this.activity.logTag, "pause");
            this.activity.sendCommand(MessageCommand.VLC_PAUSE
                    .getFramedText());
        } else {
            Logger.debug(this.activity.logTag, "play");
            this.activity.sendCommand(MessageCommand.VLC_PLAY.getFramedText());
        }

        this.activity.vibrator.vibrate(50);
    }

}
