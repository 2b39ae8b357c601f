/*
 * Saves whether the new-download dialog should show again, whichever of its buttons is pressed.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class NewDownloadPreferenceListener
		implements
		android.content.DialogInterface.OnClickListener {
	final RCMainActivity activity;
	private final SharedPreferences preferences;
	private final CheckBox checkBox;

	NewDownloadPreferenceListener(final RCMainActivity a, final SharedPreferences sp,
			final CheckBox cb) {
		activity = a;
		preferences = sp;
		checkBox = cb;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final SharedPreferences.Editor editor = preferences.edit();
		// A ticked box stores false. The key is spelled showNewDowmloadKey, and any code reading
		// this flag must use that exact spelling.
		editor.putBoolean("showNewDowmloadKey",
				!checkBox.isChecked());
		editor.commit();
	}
}
