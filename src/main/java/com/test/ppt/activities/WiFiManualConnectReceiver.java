/*
 * Waits for the Wi-Fi connect success broadcast, then closes the manual connect screen with
 * RESULT_OK so the caller learns that the connection was made. Every other action is only logged.
 */
package com.test.ppt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class WiFiManualConnectReceiver extends BroadcastReceiver {

    final WiFiManualConnectActivity activity;

    WiFiManualConnectReceiver(WiFiManualConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(WiFiManualConnectActivity.logTag, "Local WiFi action:" + action);

        if (action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_SUCCESS.getLabel())) {
            // The result is set before finish() so that it reaches the activity that started this
            // one.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }
}
