/*
 * Handles the enable-Bluetooth prompt: the positive button turns on the default adapter and checks
 * the connect toggle, the negative button unchecks it, and any other button does nothing.
 */
package com.test.ppt.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

class BTManualEnableDialogListener implements DialogInterface.OnClickListener {

	final BTManualConnectActivity activity;

	BTManualEnableDialogListener(final BTManualConnectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int button) {
		switch (button) {
		case DialogInterface.BUTTON_POSITIVE:
			final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			btAdapter.enable();
			activity.connectModeToggle.setChecked(true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			activity.connectModeToggle.setChecked(false);
			break;
		}
	}
}
