/*
 * Receives broadcasts for SettingsActivity and only logs them. For a message from either the
 * Bluetooth or the Wi-Fi receive event it strips the framing markers and logs the body. Connection
 * error and Wi-Fi disconnect actions are matched but do nothing.
 */
package com.test.ppt.activities;

import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.RX_COMPLETE;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class SettingsActionReceiver extends BroadcastReceiver {
	final SettingsActivity activity;
	
	SettingsActionReceiver(final SettingsActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String intentAction = intent.getAction();
		Logger.debug(activity.logTag, "Received action: " + intentAction);
		// Both RX_COMPLETE labels are checked, so messages arriving over either link are treated
		// alike.
		if (intentAction == RX_COMPLETE.getLabel() || intentAction == WifiUpdateEvent.RX_COMPLETE.getLabel()) {
			String message = intent.getStringExtra("payload");
			
			// Markers are removed only when both are present; for example, "###%%%OK&&&^^^"
			// becomes "OK".
			if(message.startsWith("###%%%") && message.endsWith("&&&^^^"))
			{
				int len = message.length();
				message = message.substring("###%%%".length(), len - "&&&^^^".length());
			}
			Logger.debug(activity.logTag, "Received message: " + message);
		} else if (intentAction == BT_UPDATE_STATE_CONNECTING_ERROR.getLabel() ||
				intentAction == BT_UPDATE_STATE_CONNECTED_FAILED.getLabel() ||
				intentAction == WIFI_UPDATE_STATE_DISCONNECTED.getLabel()) {
			// Connection errors and Wi-Fi disconnects need no action on the settings screen.
			;
		}
	}
}
