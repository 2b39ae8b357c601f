/*
 * Handles a button of a feedback dialog: it saves the showSendFeedbackKey flag, then opens a view
 * intent built by AppUtils.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.test.ppt.utilities.AppUtils;

class FeedbackVideoListener
		implements
		android.content.DialogInterface.OnClickListener {
	final RCMainActivity activity;
	private final SharedPreferences preferences;
	private final CheckBox checkBox;

	FeedbackVideoListener(final RCMainActivity a, final SharedPreferences sp,
			final CheckBox cb) {
		activity = a;
		preferences = sp;
		checkBox = cb;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The choice is committed before startActivity hands control to another screen. As in the
		// other feedback listeners, a ticked box stores false.
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showSendFeedbackKey",
				!checkBox.isChecked());
		editor.commit();

		// createViewIntent gets the activity as context and a fixed id string; what the intent
		// opens is decided inside AppUtils.
		final Intent videoIntent = AppUtils.createViewIntent(activity,
				"abIzhXvCtAU");
		activity.startActivity(videoIntent);
	}
}
