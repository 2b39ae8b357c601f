/*
 * Handles any button of a Wi-Fi connect dialog: it saves the checkbox as the remember-choice
 * preference and opens WiFiManualConnectActivity.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;

class WiFiManualConnectDialogListener implements DialogInterface.OnClickListener
{
	final RCMainActivity activity;
	private final CheckBox checkBox;
	
	WiFiManualConnectDialogListener(RCMainActivity a, CheckBox c) {
		activity = a;
		checkBox = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the default preferences from the application context instead of a SharedPreferences
		// passed in.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext()).edit();
		// Unlike the other checkbox listeners, this stores the box as ticked rather than inverted.
		// RememberChoiceListener writes false to this same key.
		editor.putBoolean(activity.getString(R.string.key_always_remember_choice), checkBox.isChecked());
		editor.commit();
		Intent connectionIntent = new Intent(activity, WiFiManualConnectActivity.class);
		// REORDER_TO_FRONT brings an existing connect screen forward instead of adding another.
		connectionIntent
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(connectionIntent);
	}
	
}
