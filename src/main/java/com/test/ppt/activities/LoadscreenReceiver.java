/*
 * Relays broadcast messages from the connection service to the presentation load screen. Received
 * payloads go straight to the activity's handlePayload. Any Bluetooth listen, connect-error,
 * connect-failure or Wi-Fi failure or disconnect broadcast cancels the screen's running details
 * task, sets a disconnect result code and finishes the screen.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.PresentationError;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

class LoadscreenReceiver extends BroadcastReceiver {

   final PPTLoadscreenActivity activity;

   LoadscreenReceiver(PPTLoadscreenActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      Logger.debug(activity.logTag, "Local action:" + action);

      if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {
         String payload = intent.getStringExtra("payload");

         Logger.debug(activity.logTag, "Rcvd: " + payload);

         if (payload != null) {
            // A null payload is dropped here, so handlePayload only ever gets a non-null string.
            activity.handlePayload(payload);
         }

      } else if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_NO_ERROR.getLabel())
            || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
            || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel())
            || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())
            || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel())) {

         // The details task may not have started yet, hence the null check. cancel(true) also lets
         // a running task be interrupted.
         if (activity.detailsTask != null) {
            activity.detailsTask.cancel(true);
         }

         // Wi-Fi failures report the same Bluetooth-disconnect code, so the caller cannot tell the
         // transports apart from the result.
         activity.setResult(PresentationError.PPT_PRES_KO_BT_DISCONNECTED.getCode());

         activity.finish();
      }
   }
}
