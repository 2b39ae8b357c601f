package com.test.ppt.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.R;
import com.test.ppt.service.bluetooth.BluetoothManager;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PPTWidgetProvider;
import com.test.ppt.widgets.PlayerWidgetProvider;

/**
 * Follows the Bluetooth adapter: when it comes on, the saved device is connected if the
 * auto-connect preference (on by default) allows it; when it goes off, the Bluetooth link is
 * dropped. Both widgets are refreshed on every change.
 */
public class BtHwAndWidgetLogicBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "BtHwAndWidgetLogic";

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		Logger.debug(TAG, "Bluetooth adapter state: " + state);

		if (state == BluetoothAdapter.STATE_ON) {
			if (BackgroundService.preferences.getBoolean(context.getString(R.string.connectBluetoothKey), true)) {
				BluetoothManager.startConnecting();
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
			BluetoothManager.resetState();
			BluetoothManager.setState(BluetoothState.BT_STATE_IDLE);
		}

		PPTWidgetProvider.sendUpdateBroadcast(context);
		PlayerWidgetProvider.requestUpdate(context);
	}
}
