/*
 * Closes the user input screen with a cancelled result when a local broadcast reports the
 * connection gone. The actions are the Bluetooth listen state, the Bluetooth connecting error and
 * failed connection, and the Wi-Fi connect failure and disconnect. Every other action is ignored.
 */
package com.test.ppt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.WifiUpdateEvent;

class UserInputResultReceiver extends BroadcastReceiver {
    final UserInputActivity activity;

    UserInputResultReceiver(UserInputActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Close the input screen when the connection is lost
        if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_NO_ERROR.getLabel())
                || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
                || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel())
                || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())
                || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel())) {
            // The result has to be set before finish() so that it reaches the activity that
            // started this one.
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
        }
    }
}
