/*
 * Handles the dialog button that saves the choice without opening a page. The checkbox state goes
 * to the default shared preferences under HOMEWEBSITE_SHOWN_KEY, the same key the open-website
 * listener writes.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.test.ppt.app.AndroidRC;

class HomeWebsiteSaveClickListener implements
        android.content.DialogInterface.OnClickListener {

    final TutorialActivity activity;
    private final CheckBox checkBox;

    HomeWebsiteSaveClickListener(TutorialActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Save to preferences
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(AndroidRC.getContext()).edit();
        editor.putBoolean("HOMEWEBSITE_SHOWN_KEY", checkBox.isChecked());
        // commit() writes synchronously, so the value is on storage before onClick returns.
        editor.commit();

    }

}
