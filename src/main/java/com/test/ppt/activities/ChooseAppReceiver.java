/*
 * Closes the app chooser screen when the link is lost. A Bluetooth connect error or connect
 * failure, or a Wi-Fi disconnect or connect failure, sets the result to the
 * PPT_PRES_KO_BT_DISCONNECTED code, even for Wi-Fi, and finishes. All other actions are ignored.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.PresentationError;
import com.test.ppt.service.WifiUpdateEvent;

class ChooseAppReceiver extends BroadcastReceiver {

	final ChooseAppActivity activity;

	ChooseAppReceiver(final ChooseAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (action
				.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR
						.getLabel())
						|| action
						.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED
								.getLabel())
								|| action
								.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
										.getLabel())
										|| action
										.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL
												.getLabel())) {
			activity.setResult(PresentationError.PPT_PRES_KO_BT_DISCONNECTED
					.getCode());
			activity.finish();
		}

	}
}
