/*
 * Saves whether the manual-update dialog should show again, whichever of its buttons is pressed.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class ManualUpdateDialogListener implements DialogInterface.OnClickListener {
	final RCMainActivity activity;
	private final SharedPreferences preferences;
	private final CheckBox checkBox;
	
	ManualUpdateDialogListener(final RCMainActivity a, final SharedPreferences p, final CheckBox c) {
		activity = a;
		preferences = p;
		checkBox = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final SharedPreferences.Editor editor = preferences.edit();
		// A ticked box stores false under showManualUpdateKey. The pressed button does not matter,
		// since which is never read.
		editor.putBoolean("showManualUpdateKey", !checkBox.isChecked());
		editor.commit();
	}
}
