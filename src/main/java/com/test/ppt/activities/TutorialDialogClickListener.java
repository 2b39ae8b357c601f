/*
 * Handles the tutorial dialog buttons, and only the negative button does anything. It launches a
 * video intent that AppUtils builds for a fixed video id. If building or starting that intent
 * throws, it falls back to the activity's error display.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.test.ppt.utilities.AppUtils;
import com.test.ppt.utilities.Logger;

class TutorialDialogClickListener implements
        android.content.DialogInterface.OnClickListener {

    final TutorialActivity activity;

    TutorialDialogClickListener(TutorialActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.debug(TutorialActivity.TAG, "which" + Integer.toString(which));
        // Positive, neutral and list-item clicks do nothing here beyond the log line.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                try {
                    Intent intent = AppUtils.createVideoIntent(this.activity,
                            "abIzhXvCtAU");
                    this.activity.startActivity(intent);

                } catch (Exception e) {
                    // Any exception is caught, including a missing app to handle the intent. It is
                    // logged and reported to the user through the activity, with the same id.
                    Logger.error(TutorialActivity.TAG, e.toString());
                    this.activity.showYoutubeError("abIzhXvCtAU");
                }
                break;

        }

    }
}
