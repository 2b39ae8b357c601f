/*
 * Listens for local connection broadcasts on the universal player screen. Received payloads are
 * only written to the log. A Bluetooth connecting error, a failed Bluetooth connection, a Wi-Fi
 * disconnect or a Wi-Fi connect failure finishes the activity, and all other actions are ignored.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class UniversalPlayerBluetoothReceiver extends BroadcastReceiver {
    final UniversalPlayerActivity activity;

    UniversalPlayerBluetoothReceiver(UniversalPlayerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is compared with equals at once, so every intent delivered here must carry an
        // action.
        String action = intent.getAction();
        Logger.debug(this.activity.tag, "Local Bluetooth action:" + action);

        // Payloads are only logged; a connection loss closes the screen.
        if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {

            // Extract data included in the Intent
            String message = intent.getStringExtra("payload");
            // The payload extra is read only for logging; no screen state depends on it.
            Logger.debug(this.activity.tag, "Rcvd: " + message);

        } else if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
                    || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel())
                    || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel())
                    || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {
                // Finishing closes the player screen as soon as any of the four failure actions
                // arrives.
                this.activity.finish();
        }

    }
}
