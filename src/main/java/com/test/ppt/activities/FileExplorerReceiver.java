/*
 * Routes connection broadcasts for the file explorer screen. Received payloads go to the
 * activity's parseReceivedMessage. A Bluetooth connect error or failure, or a Wi-Fi connect
 * failure or disconnect, sets the PPT_PRES_KO_BT_DISCONNECTED result, sets the shared
 * AppState.locked flag and finishes.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.PresentationError;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class FileExplorerReceiver extends BroadcastReceiver {

	final FileExplorerActivity activity;

	FileExplorerReceiver(final FileExplorerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Logger.log(activity.TAG, "Local Bluetooth action:" + action);
		if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {

			final String payload = intent.getStringExtra("payload");
			activity.parseReceivedMessage(payload);
		} else if (action
				.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR
						.getLabel())
						|| action
						.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED
								.getLabel())
								|| action
								.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL
										.getLabel())
										|| action
										.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
												.getLabel())) {
			activity.setResult(PresentationError.PPT_PRES_KO_BT_DISCONNECTED
					.getCode());
			// The flag lives in shared AppState, so it stays true after this screen closes.
			AppState.locked.set(true);
			activity.finish();
		}
	}
}
