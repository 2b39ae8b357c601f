/*
 * Sends the media play-pause key to the host through the universal player activity, then vibrates
 * for 50 ms.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.KeyCode;

class UniversalPlayerPlayClickListener implements View.OnClickListener {
    final UniversalPlayerActivity activity;

    UniversalPlayerPlayClickListener(UniversalPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // String concatenation appends the key code's text form to the literal prefix.
        String command = "KEYCODE_NEXT" + KeyCode.VK_MEDIA_PLAY_PAUSE;

        this.activity.sendKeyCommand(command);
        this.activity.vibrator.vibrate(50);
    }

}
