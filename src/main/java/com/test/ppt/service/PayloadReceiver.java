/*
 * Receives completed inbound payloads from either transport through local broadcast and dispatches
 * on the framed command text. A presentation-details message replaces AppState.currentPresentation
 * with a name and slide count parsed from the payload. An update confirmation shows a toast, and a
 * connection-started message sets the notified flag and may bring the app forward. A reset
 * indication resets both transports, and any other payload is ignored here.
 */
package com.test.ppt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperToast;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.Presentation;
import com.test.ppt.service.bluetooth.BluetoothManager;
import com.test.ppt.service.wifi.WifiController;
import com.test.ppt.utilities.Logger;

/**
 * Handles completed payloads from either transport. A receipt marks the connection as up, before
 * the payload is looked at, only while a transport reports a live link.
 */
class PayloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppState instance = AppState.getInstance();

        if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel()) || action.equals(WifiUpdateEvent.RX_COMPLETE.getLabel())) {
            // onConnectionChanged ignores repeats, so only the first payload after a disconnect
            // changes anything.
            if (BluetoothManager.state == BluetoothState.BT_STATE_CONNECTED || WifiController.wifiState == WifiState.WIFI_STATE_CONNECTED) AppState.onConnectionChanged(true);

            if (intent.hasExtra("payload")) {
                String payload = intent.getExtras().getString("payload");

                // if you received details of current presentation
                if (payload.startsWith("###%%%" + MessageCommand.PPT_GET_DETAILS.getText() + ":")) {
                    // Removes the six-character "&&&^^^" terminator.
                    payload = payload.substring(0, payload.length() - "&&&^^^".length());
                    // The name sits between the prefix-and-colon and the last four characters,
                    // which hold the slide count. For a payload ending ":Talk.pptx0012&&&^^^", the
                    // name is "Talk.pptx" and the count text is "0012".
                    String pptName = payload.substring("###%%%".length() + MessageCommand.PPT_GET_DETAILS.getText().length() + 1, payload.length() - 4);
                    int slidesCount;

                    // Dropping the extension makes the name match the directory that
                    // Slide.imageExists builds from it, so "Talk.pptx" becomes "Talk".
                    if (pptName.endsWith(".pptx"))
                        pptName = pptName.substring(0, pptName.length() - ".pptx".length());
                    else if (pptName.endsWith(".ppt"))
                        pptName = pptName.substring(0, pptName.length() - ".ppt".length());

                    Logger.debug(BackgroundService.logTag, "Current presentation: " + pptName);
                    // The last four characters are parsed as decimal, so "0012" gives 12. A
                    // non-numeric tail throws NumberFormatException.
                    slidesCount = Integer.parseInt(payload.substring(payload.length() - 4, payload.length()));

                    // Replaces any earlier presentation, with every slide slot still empty.
                    AppState.currentPresentation = new Presentation(pptName, slidesCount);
                } else if (payload.equals(MessageCommand.UPDATE_OK.getFramedText())) {
                    SuperToast toast = new SuperToast(AndroidRC.getContext());

                    toast.setDuration(SuperToast.Duration.SHORT);
                    toast.setText(AndroidRC.getContext().getString(R.string.updated_text));
                    toast.show();
                } else if (payload.equals(MessageCommand.CONNECTION_STARTED.getFramedText())) {
                    AppState.notified.set(true);

                    // Bringing the app forward is on unless the preference has been turned off.
                    if (BackgroundService.preferences.getBoolean(context.getString(R.string.bringForwardOnConnectKey), true)) {
                        BackgroundService.bringAppToFront();
                    }
                } else if (payload.equals(MessageCommand.RESET_IND.getFramedText())) {
                    // Both transports are reset, whichever one delivered the message.
                    Toast.makeText(AndroidRC.getContext(), R.string.resetting_connection_text, Toast.LENGTH_LONG).show();
                    BluetoothManager.resetState();
                    WifiController.resetWifiState();
                }
            }
        }
    }
}
