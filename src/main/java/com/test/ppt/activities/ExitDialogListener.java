/*
 * Handles the two buttons of a dialog shown by RCMainActivity. The positive button reads a boolean
 * from the default shared preferences and, depending on it, either shows a second yes/no dialog or
 * calls killApp. The negative button dismisses the dialog and finishes the activity.
 */
package com.test.ppt.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;

/**
 * Positive: asks to rate the app unless the store link was already opened (or quick exit is set),
 * otherwise kills the app. Negative: only closes the activity.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final RCMainActivity activity;

	ExitDialogListener(final RCMainActivity a) {
		activity = a;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Any other button value, such as a neutral button, matches no case and does nothing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Logger.debug(RCMainActivity.logTag, "Kill service and finish activity");
			final SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(AndroidRC.getContext());
			// A missing flag counts as false, so the second dialog is shown. Both of its buttons
			// go to the activity's rateClickListener, which then decides how the app ends.
			if (!defaultPrefs.getBoolean(
					RCMainActivity.resources.getString(R.string.key_reboot_arch), false)) {
				final AlertDialog.Builder rateDialog = new AlertDialog.Builder(
						activity);
				rateDialog.setMessage(
						activity.getString(R.string.reboot_dialog_message))
						.setPositiveButton(activity.getString(R.string.yes),
								activity.rateClickListener)
						.setNegativeButton(activity.getString(R.string.no),
								activity.rateClickListener).show();
			} else {
				activity.killApp();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			Logger.debug(RCMainActivity.logTag, "Go on");
			dialog.dismiss();
			// Only the activity closes on this path; killApp is not called here, unlike on the
			// positive path.
			activity.finish();
			break;
		}
	}
}
