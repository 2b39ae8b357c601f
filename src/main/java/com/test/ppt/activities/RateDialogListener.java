/*
 * Handles the buttons of a yes/no dialog: yes opens the store and then kills the app, no only
 * kills it, and any other button does nothing.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;

class RateDialogListener implements DialogInterface.OnClickListener {
	final RCMainActivity activity;

	RateDialogListener(final RCMainActivity a) {
		activity = a;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.openStore();
			activity.killApp();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			activity.killApp();
			break;
		}
	}
}
