/*
 * Sends the media stop key through the universal player activity on each tap, logs it and vibrates
 * for 50 ms.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.KeyCode;
import com.test.ppt.utilities.Logger;

class UniversalPlayerStopClickListener implements View.OnClickListener {
    final UniversalPlayerActivity activity;

    UniversalPlayerStopClickListener(UniversalPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        Logger.debug(this.activity.tag, "stop");
        // String concatenation appends the stop key code's text form to the literal prefix.
        String command = "KEYCODE_NEXT" + KeyCode.VK_MEDIA_STOP;

        this.activity.sendKeyCommand(command);
        this.activity.vibrator.vibrate(50);
    }

}
