package com.test.ppt.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Sizes the exit dialog's three buttons for the current screen once the dialog is shown.
 */
class GenericPlayerDialogShowListener implements DialogInterface.OnShowListener {
    final GenericPlayerActivity activity;

    GenericPlayerDialogShowListener(GenericPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // getButton only returns the buttons after the dialog is shown, which is why this runs in
        // onShow rather than at build time.
        Button b = activity.exitDialog
                .getButton(Dialog.BUTTON_POSITIVE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.screenSizeScale);
        // Up to three lines lets long labels wrap instead of being cut off at the larger text
        // size.
        b.setMaxLines(3);

        Button b2 = activity.exitDialog
                .getButton(Dialog.BUTTON_NEUTRAL);
        b2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.screenSizeScale);
        b2.setMaxLines(3);

        Button b3 = activity.exitDialog
                .getButton(Dialog.BUTTON_NEGATIVE);
        b3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.screenSizeScale);
        b3.setMaxLines(3);
    }

}
