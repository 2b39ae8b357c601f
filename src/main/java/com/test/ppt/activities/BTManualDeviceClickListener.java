/*
 * Starts a connection when a device row is tapped in the manual connect list. The tapped position
 * is stored in the activity's selectedIndex before anything else, even when no connection is
 * tried. If a link already exists, a short toast asks the user to disconnect Wi-Fi or Bluetooth
 * instead.
 */
package com.test.ppt.activities;

import android.view.View;
import android.widget.AdapterView;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.ConnectionType;

class BTManualDeviceClickListener implements AdapterView.OnItemClickListener {

	final BTManualConnectActivity activity;

	BTManualDeviceClickListener(final BTManualConnectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int pos,
			final long id) {
		activity.selectedIndex.set(pos);
		// If already connected, show a notice instead of connecting
		if (AppState.isConnected()) {
			String message;
			if (AppState.connectionType == ConnectionType.WIFI) {
				message = activity.getString(R.string.disconnect_wifi);
			} else {
				message = activity.getString(R.string.disconnect_bt);
			}
			final SuperActivityToast toast = new SuperActivityToast(activity, com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
			toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
			toast.setText(message);
			toast.show();
		} else {
			// Resetting attemptCount gives each tap a fresh budget of ten attempts in the connect
			// receiver.
			activity.attemptCount.set(0);
			activity.sendConnectToDevice();
		}
	}
}
