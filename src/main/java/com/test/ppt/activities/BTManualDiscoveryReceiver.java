/*
 * Follows Bluetooth discovery and adapter state broadcasts to update the manual connect screen.
 * Discovery start clears the device lists, shows the discovery view and sets the activity's
 * pending flag. Discovery end clears the flag, returns to the listening view and unchecks the
 * connect toggle. Adapter state changes only change the status text, except that turning on also
 * rebuilds the device lists. Found devices are handed to onDeviceFound with the whole intent.
 */
package com.test.ppt.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.R;
import com.test.ppt.utilities.Logger;

class BTManualDiscoveryReceiver extends BroadcastReceiver {

	final BTManualConnectActivity activity;

	BTManualDiscoveryReceiver(final BTManualConnectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		final String message = "Got message: " + action;
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
			// Clear existing devices lists
			activity.resetDeviceLists();
			activity.showDiscoveryView();
			BTManualConnectActivity.connectionStatus.setText(R.string.discovery_started);
			activity.pending.set(true);
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			activity.pending.set(false);
			BTManualConnectActivity.showListeningView();
			BTManualConnectActivity.connectionStatus.setText(R.string.discovery_finished);
			if (activity.connectModeToggle.isChecked()) {
				activity.connectModeToggle.setChecked(false);
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// -1 is the fallback when the extra is missing; it matches none of the four states, so
			// the text stays as it was.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			if (state == BluetoothAdapter.STATE_OFF) {

				BTManualConnectActivity.connectionStatus
				.setText(R.string.disabling_bt_adapter);
			} else if (state == BluetoothAdapter.STATE_ON) {
				BTManualConnectActivity.connectionStatus.setText(R.string.bt_adapter_ready);
				// Add any devices already paired to the list
				activity.resetDeviceLists();
			} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
				BTManualConnectActivity.connectionStatus.setText(R.string.bt_adapter_disconnect);
			} else if (state == BluetoothAdapter.STATE_TURNING_ON) {
				BTManualConnectActivity.connectionStatus.setText(R.string.bt_adapter_connect);
			}
		} else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
			activity.onDeviceFound(intent);
		}
		// Every action, handled or not, is logged after the branches.
		Logger.log(BTManualConnectActivity.tag, message);
	}
}
