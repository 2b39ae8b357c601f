/*
 * Saves whether the scroll instruction should keep appearing when a button of its dialog is
 * pressed. The value goes into the preferences object that the user input activity hands in.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class ScrollInstructionDialogClickListener implements
        android.content.DialogInterface.OnClickListener {

    final UserInputActivity activity;
    private final SharedPreferences preferences;
    private final CheckBox checkBox;

    ScrollInstructionDialogClickListener(UserInputActivity activity,
                                         SharedPreferences preferences, CheckBox checkBox) {

        this.activity = activity;
        this.preferences = preferences;
        this.checkBox = checkBox;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        // The value is inverted: a ticked box stores false under showScrollInstructionKey, and an
        // unticked box stores true.
        editor.putBoolean("showScrollInstructionKey", !checkBox.isChecked());
        editor.commit();
    }

}
