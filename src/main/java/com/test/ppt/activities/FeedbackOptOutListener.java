/*
 * Handles a button of a feedback dialog by saving the showSendFeedbackKey flag only; it opens
 * nothing.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class FeedbackOptOutListener
		implements
		android.content.DialogInterface.OnClickListener {
	final RCMainActivity activity;
	private final SharedPreferences preferences;
	private final CheckBox checkBox;

	FeedbackOptOutListener(final RCMainActivity a, final SharedPreferences sp,
			final CheckBox cb) {
		activity = a;
		preferences = sp;
		checkBox = cb;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final SharedPreferences.Editor editor = preferences.edit();
		// A ticked box stores false. The key string is shared with the other feedback listeners in
		// this package, so renaming it here alone would split the setting.
		editor.putBoolean("showSendFeedbackKey",
				!checkBox.isChecked());
		editor.commit();
	}
}
