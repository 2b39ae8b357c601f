/*
 * Sends the framed VLC stop command through the player activity on each tap, logs it and vibrates
 * for 50 ms. When the same framed stop text comes back, the VLC receiver switches to the paused
 * look.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class VLCPlayerStopClickListener implements View.OnClickListener {
    final VLCPlayerActivity activity;

    VLCPlayerStopClickListener(VLCPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Logger.debug(this.activity.logTag, "stop");
        this.activity.sendCommand(MessageCommand.VLC_STOP.getFramedText());
        this.activity.vibrator.vibrate(50);
    }

}
