/*
 * Watches connection broadcasts for the DVD menu screen. A Bluetooth connect error or failure, or
 * a Wi-Fi disconnect or connect failure, closes it, and every other action is only logged.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class DVDMenuReceiver extends BroadcastReceiver {

	final DVDMenuActivity activity;

	DVDMenuReceiver(final DVDMenuActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Logger.log(activity.tag, "Local Bluetooth action:" + action);
		if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {
			// The payload is read only for logging; nothing on this screen reacts to incoming
			// data.
			final String payload = intent.getStringExtra("payload");
			Logger.log(activity.tag, "Rcvd: " + payload);
		} else if (action
				.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR
						.getLabel())
						|| action
						.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED
								.getLabel())
								|| action
								.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
										.getLabel())
										|| action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {
			// Finishes without setting a result. Over Wi-Fi a lost link arrives as a connect
			// failure.
			activity.finish();
		}
	}
}
