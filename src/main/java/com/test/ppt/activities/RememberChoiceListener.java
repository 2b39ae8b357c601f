package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;

/**
 * No button: a remembered choice opens the manual screen directly, which No declined, so "remember
 * my choice" is stored as off.
 */
class RememberChoiceListener implements DialogInterface.OnClickListener {
	final RCMainActivity activity;
	private final CheckBox checkBox;
	
	RememberChoiceListener(final RCMainActivity a, final CheckBox c) {
		activity = a;
		checkBox = c;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AndroidRC.getContext());
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(
				activity.getString(R.string.key_always_remember_choice),
				false);
		editor.commit();
	}
}
