/*
 * Reacts to connection broadcasts for the manual Bluetooth connect screen. It maps each state to a
 * status string and decides whether the screen stays, retries or closes. Every status text comes
 * from the connectionStatus string array indexed by the state's code, so that array's order must
 * match the codes. Receive, connected and Wi-Fi success actions finish the screen, and only the
 * three connected states set RESULT_OK first. Connection failures and Wi-Fi disconnects call the
 * activity's sendConnectToDevice again until its shared attemptCount reaches ten, then show the
 * error text and the listening view.
 */
package com.test.ppt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.R;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class BTManualConnectReceiver extends BroadcastReceiver {

	final BTManualConnectActivity activity;

	BTManualConnectReceiver(final BTManualConnectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Logger.log(BTManualConnectActivity.tag, "Local Bluetooth action:" + action);
		if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {
			final String connectionStatusArray[] = BTManualConnectActivity.resources
					.getStringArray(R.array.connectionStatus);
			final String status = connectionStatusArray[BluetoothUpdateState.RX_COMPLETE
					.getCode()];
			BTManualConnectActivity.connectionStatus.setText(status);
			// The payload is read only for logging; the screen then closes with no result set.
			final String payload = intent.getStringExtra("payload");
			Logger.log(BTManualConnectActivity.tag, "Rcvd: " + payload);
			activity.finish();
		} else if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_TX_COMPLETE.getLabel())) {
			final String connectionStatusArray[] = BTManualConnectActivity.resources
					.getStringArray(R.array.connectionStatus);
			// A finished send only updates the status text and leaves the screen open.
			final String status = connectionStatusArray[BluetoothUpdateState.BT_UPDATE_STATE_TX_COMPLETE
					.getCode()];
			BTManualConnectActivity.connectionStatus.setText(status);
		} else if (action
				.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE
						.getLabel())
						|| action
						.equals(BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_ACCEPTED
								.getLabel())
								|| action
								.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_NO_ERROR
										.getLabel())) {
			// Starts empty and is replaced by whichever inner branch matches; one always does,
			// since the outer test admits only these three actions.
			String status = "";
			// Any of the three connected states dismisses the progress dialog before the status
			// text is chosen.
			BTManualConnectActivity.dismissProgressDialog();
			if (action
					.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE
							.getLabel())) {
				final String connectionStatusArray[] = BTManualConnectActivity.resources
						.getStringArray(R.array.connectionStatus);
				status = connectionStatusArray[BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE
				              					.getCode()];
			} else if (action
					.equals(BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_ACCEPTED
							.getLabel())) {
				final String connectionStatusArray[] = BTManualConnectActivity.resources
						.getStringArray(R.array.connectionStatus);
				status = connectionStatusArray[BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_ACCEPTED
				              					.getCode()];
			} else if (action
					.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_NO_ERROR
							.getLabel())) {
				final String connectionStatusArray[] = BTManualConnectActivity.resources
						.getStringArray(R.array.connectionStatus);
				status = connectionStatusArray[BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_NO_ERROR
				              					.getCode()];
			}
			Logger.log(BTManualConnectActivity.tag, "Connected");
			// A failure to set the text is logged and swallowed, so the result and finish below
			// still run.
			try {
				BTManualConnectActivity.connectionStatus.setText(status);
			} catch (final Exception e) {
				Logger.log(BTManualConnectActivity.tag, "Exception when setting text!!!" + e.toString());
			}
			// RESULT_OK tells the caller the link is up; the other finishing paths leave the
			// result unset.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_NO_ERROR.getLabel())) {
			final String connectionStatusArray[] = BTManualConnectActivity.resources
					.getStringArray(R.array.connectionStatus);
			final String status = connectionStatusArray[BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_NO_ERROR
					.getCode()];
			// Listening without error only updates the text; the screen waits for a later
			// connected state.
			BTManualConnectActivity.connectionStatus.setText(status);
		} else if (action
				.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
				|| action
				.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED
						.getLabel())
						|| action
						.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel())) {
			// incrementAndGet counts this failure first. After a device tap resets the count to 0,
			// failures one to nine each retry and the tenth stops, so there are ten connect
			// attempts in total.
			if (activity.attemptCount.incrementAndGet() < 10) {
				activity.sendConnectToDevice();
			} else {
				final String connectionStatusArray[] = BTManualConnectActivity.resources
						.getStringArray(R.array.connectionStatus);
				final String status = connectionStatusArray[BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR
						.getCode()];
				BTManualConnectActivity.connectionStatus.setText(status);
				// After giving up, the screen returns to the listening view instead of closing.
				BTManualConnectActivity.showListeningView();
			}
		} else if (action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_SUCCESS.getLabel())
				|| action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_RXRAW_COMPLETE.getLabel())
				|| action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_TX_COMPLETE.getLabel())) {
			// Wi-Fi success events close the screen without setting a result.
			activity.finish();
		}
	}
}
