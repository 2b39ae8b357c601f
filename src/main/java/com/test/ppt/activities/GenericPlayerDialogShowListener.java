/*
 * Styles the activity's exit dialog buttons when the dialog appears. The positive, neutral and
 * negative buttons each get a text size equal to the activity's screenSizeScale in
 * density-independent pixels, and each may wrap to at most three lines.
 */
package com.test.ppt.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;

class GenericPlayerDialogShowListener implements DialogInterface.OnShowListener {
    final GenericPlayerActivity activity;

    GenericPlayerDialogShowListener(GenericPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The buttons come from activity.exitDialog, not from the dialog argument. AlertDialog
        // buttons only exist once the dialog is shown, which is why this runs in onShow.
        Button positiveButton = activity.exitDialog
                .getButton(Dialog.BUTTON_POSITIVE);
        // screenSizeScale is read as a dip size, so a value of 14 gives 14dp text on every
        // density.
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.screenSizeScale);
        positiveButton.setMaxLines(3);

        Button neutralButton = activity.exitDialog
                .getButton(Dialog.BUTTON_NEUTRAL);
        neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.screenSizeScale);
        neutralButton.setMaxLines(3);

        Button negativeButton = activity.exitDialog
                .getButton(Dialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.screenSizeScale);
        negativeButton.setMaxLines(3);
    }

}
