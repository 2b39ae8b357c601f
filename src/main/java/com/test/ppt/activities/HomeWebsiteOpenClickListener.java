/*
 * Handles the dialog button that opens the home website. It first stores the checkbox state in the
 * default shared preferences under HOMEWEBSITE_SHOWN_KEY, then starts a view intent for the web
 * page from the tutorial activity.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.test.ppt.app.AndroidRC;

class HomeWebsiteOpenClickListener implements
        android.content.DialogInterface.OnClickListener {

    final TutorialActivity activity;
    private final CheckBox checkBox;

    HomeWebsiteOpenClickListener(TutorialActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Save to preferences
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(AndroidRC.getContext()).edit();
        editor.putBoolean("HOMEWEBSITE_SHOWN_KEY", checkBox.isChecked());
        // commit() writes to storage before it returns, so the choice is saved before the view
        // intent is started.
        editor.commit();

        // Open website
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://homepage.example/app"));
        this.activity.startActivity(i);

    }

}
