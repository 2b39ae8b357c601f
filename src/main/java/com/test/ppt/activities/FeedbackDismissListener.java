/*
 * Handles a button of a feedback dialog: it opens the store through the activity, then saves under
 * showSendFeedbackKey whether the dialog should appear again.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class FeedbackDismissListener
		implements
		android.content.DialogInterface.OnClickListener {
	final RCMainActivity activity;
	private final SharedPreferences preferences;
	private final CheckBox checkBox;

	FeedbackDismissListener(final RCMainActivity a, final SharedPreferences sp,
			final CheckBox cb) {
		activity = a;
		preferences = sp;
		checkBox = cb;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.openStore();

		final SharedPreferences.Editor editor = preferences.edit();
		// The value stored is the inverse of the checkbox, so a ticked box writes false. commit
		// writes synchronously before onClick returns.
		editor.putBoolean("showSendFeedbackKey",
				!checkBox.isChecked());
		editor.commit();
	}
}
