/*
 * Receives Bluetooth and Wi-Fi broadcasts for RCMainActivity. A received payload either sets the
 * shared notified flag or, when it is a navigation acknowledgement, is unwrapped into a drive list
 * and passed to FileExplorerActivity. Every connection state change it matches refreshes the main
 * screen's title style.
 */
package com.test.ppt.activities;

import static com.test.ppt.service.AppState.locked;
import static com.test.ppt.service.AppState.notified;
import static com.test.ppt.service.AppState.playerState;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_NO_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_ACCEPTED;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_NO_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_TX_COMPLETE;
import static com.test.ppt.service.BluetoothUpdateState.RX_COMPLETE;
import static com.test.ppt.service.MessageCommand.CONNECTION_STARTED;
import static com.test.ppt.service.MessageCommand.NAV_START_ACK;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_SUCCESS;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;

class RCMainReceiver extends BroadcastReceiver {
	final RCMainActivity activity;
	
	RCMainReceiver(final RCMainActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String intentAction = intent.getAction();
		Logger.debug(RCMainActivity.logTag, "Local Bluetooth action:" + intentAction);
		if (intentAction.equals(RX_COMPLETE.getLabel())) {
			final String payload = intent.getStringExtra("payload");
			// A broadcast without a payload extra is ignored.
			if (payload != null) {
				Logger.debug(RCMainActivity.logTag, "Rcvd: " + payload);
				// Only an exact match with the framed CONNECTION_STARTED text sets
				// AppState.notified.
				if (payload.equals(CONNECTION_STARTED.getFramedText()))
					notified.set(true);
				else if (payload.startsWith("###%%%" + NAV_START_ACK.getText())) {
					// For ack text ACK and payload "###%%%ACKC:D:&&&^^^", this cut gives
					// "C:D:&&&^^^". The next step drops its last 6 characters, leaving "C:D:".
					final String newPayload = payload.substring("###%%%".length()
							+ NAV_START_ACK.getText().length());
					// Remove the end tag from the message
					final String finalPayload = newPayload.substring(0,
							newPayload.length() - "&&&^^^".length());
					Logger.debug(RCMainActivity.logTag, "Drives: " + finalPayload);

					final Intent fileExplorerIntent = new Intent(activity,
							FileExplorerActivity.class);
					// Request code 5 lets the activity tell this explorer's result apart from its
					// other results.
					fileExplorerIntent.putExtra("drives", finalPayload);
					fileExplorerIntent.putExtra("fileType", 7);
					// Shared player state is reset and the lock released before the explorer
					// opens.
					playerState = PlayerType.NO_PLAYER;
					locked.set(false);
					activity.startActivityForResult(fileExplorerIntent,
							5);
				}
			}
		} else if (intentAction.equals(BT_UPDATE_STATE_TX_COMPLETE.getLabel())) {
			// A finished transmit needs no action here.
			;
		} else if (intentAction.equals(BT_UPDATE_STATE_CONNECTING_COMPLETE.getLabel())
				|| intentAction.equals(BT_UPDATE_STATE_LISTEN_ACCEPTED.getLabel())
				|| intentAction.equals(BT_UPDATE_STATE_CONNECTED_NO_ERROR.getLabel())
				|| intentAction.equals(WIFI_UPDATE_STATE_CONNECT_SUCCESS.getLabel())) {
			// Connect, accept and connected events, and a Wi-Fi connect success, refresh the title
			// style.
			activity.refreshTitleStyle();
		} else if (intentAction.equals(BT_UPDATE_STATE_LISTEN_NO_ERROR.getLabel())
				|| intentAction.equals(BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
				|| intentAction.equals(BT_UPDATE_STATE_CONNECTED_FAILED.getLabel())
				|| intentAction.equals(WIFI_UPDATE_STATE_DISCONNECTED.getLabel())
				|| intentAction.equals(WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {
			// Both branches call the same method, so refreshTitleStyle does not learn from this
			// receiver whether the link went up or down.
			activity.refreshTitleStyle();
		}
	}
}
