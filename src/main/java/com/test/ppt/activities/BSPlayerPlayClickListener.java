/*
 * Turns a tap on the BS player's play button into a framed play or pause command, which is sent
 * through the activity. The shared AppState.playing flag decides which command goes out, and a
 * short vibration follows as touch feedback.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.AppState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class BSPlayerPlayClickListener implements View.OnClickListener {
    final BSPlayerActivity activity;

    BSPlayerPlayClickListener(BSPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        // While AppState.playing is set the same button acts as pause, otherwise as play.
        if (AppState.playing.get()) {
            Logger.debug(this.activity.tag, "pause");
            this.activity.sendCommand(MessageCommand.BS_PAUSE.getFramedText());
        } else {
            Logger.debug(this.activity.tag, "play");
            this.activity.sendCommand(MessageCommand.BS_PLAY.getFramedText());
        }

        // Vibrates for 50 ms after either command, so both branches give the same feedback.
        this.activity.vibrator.vibrate(50);


    }

}
