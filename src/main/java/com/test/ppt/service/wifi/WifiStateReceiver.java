/*
 * Reacts to the Wi-Fi local broadcasts. A send-data intent with a payload is written through the
 * connected task. Connect success starts the reader task and marks the app connected over Wi-Fi.
 * Connect fail or disconnected marks Wi-Fi disconnected and clears the connection if it was over
 * Wi-Fi. It then, depending on preferences, schedules a retry after 60 s for a fail or starts a
 * new search for a disconnect. Any other action is ignored.
 */
package com.test.ppt.service.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.service.WifiState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class WifiStateReceiver extends BroadcastReceiver {

    @SuppressLint("InlinedApi")
    @Override
    public void onReceive(Context context, Intent intent) {

        
        String action = intent.getAction();        

        // A send-data intent without a payload matches none of the branches and is ignored.
        if (action.equals(WifiUpdateEvent.WIFI_SEND_DATA.getLabel())
                && intent.hasExtra("payload")) {

            // if connected, send the payload.
            if (AppState.isConnected()) {
                Logger.debug(TAG, "write: "
                        + intent.getStringExtra("payload"));
                byte[] payloadBytes = intent.getStringExtra(
                        "payload").getBytes();
                // connectedTask is created by the connect-success branch; sendBytes broadcasts its
                // own result.
                WifiController.connectedTask.sendBytes(payloadBytes, payloadBytes.length);

            } else {
                // Not connected
                Logger.debug(TAG, "write: "
                        + intent.getStringExtra("payload")
                        + " failed. Not connected!");
            }

            // If connected but not in connected state -> update the state
            if (AppState.isConnected() && WifiController.wifiState != WifiState.WIFI_STATE_CONNECTED) {
                // Runs whenever AppState reports a connection, whether or not the write above
                // succeeded.
                WifiController.wifiState = WifiState.WIFI_STATE_CONNECTED;
            }

        } else if (action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_SUCCESS
                .getLabel())) {
            Logger.debug(TAG, "WiFi connected");

            // Start monitoring the WiFi
            WifiController.connectedTask = new WifiConnectedTask();
            
            Logger.debug(TAG, "WiFi connected is cancelled?"+WifiController.connectedTask.isCancelled());
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                WifiController.connectedTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
            	WifiController.connectedTask.execute();
            }

            Logger.debug(TAG, "WiFi connected 2");
            
            Logger.debug(TAG, "WiFi connected is cancelled?"+WifiController.connectedTask.isCancelled());
            
            // Set after the reader task has started, so the state changes only once the socket is
            // being read.
            WifiController.wifiState = WifiState.WIFI_STATE_CONNECTED;

            // Update the connectionType
            AppState.connectionType = ConnectionType.WIFI;

            // Trigger the change in connectionState
            AppState.onConnectionChanged( true );

        } else if (action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL
                .getLabel())
                || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
                        .getLabel()))
        {

            // Update the state to disconnected
            WifiController.wifiState = WifiState.WIFI_STATE_DISCONNECTED;

            // The connection is cleared first: the retry and the search refuse while it is set.
            if (AppState.connectionType == ConnectionType.WIFI){
                // Indicate connection loss
                AppState.onConnectionChanged( false );
            }

            // Both preferences default to true when unset, so retrying is on unless turned off.
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);

            if (action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL
                    .getLabel())) {
                // Check the settings if it should reconnect
                if (prefs.getBoolean(
                        context.getResources().getString(R.string.connect_retry),
                        true)) {
                    // connectLater does nothing if already connected. Otherwise it replaces any
                    // pending wait with one that starts search-and-connect once 60000 ms have
                    // passed.
                    WifiController.connectLater(60000); // 60 seconds
                }
            } else {
                // Check the settings if it should reattempt connecting
                if(prefs.getBoolean(
                        context.getResources().getString(
                                R.string.reconnect_after_disconnect
                        ),
                        true)
                )
                {
                    // After a disconnect the search starts at once, with no delay.
                    WifiController.startSearchingAndConnecting();
                }
            }
            
        }
    }

    /**
     * Same tag string as WifiController, so both log under one name.
     */
    private static final String TAG = "WiFiManager";
}
