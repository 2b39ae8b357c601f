/*
 * Receives broadcasts for TrackSearchActivity. Repeat and shuffle acknowledgements update the
 * shared AppState values and the activity's icons, and Bluetooth connection errors or Wi-Fi
 * disconnects and connect failures finish the activity. A payload is recognised by the start
 * marker followed by the command text, and the rest is read as an integer.
 */
package com.test.ppt.activities;

import static com.test.ppt.service.AppState.repeatMode;
import static com.test.ppt.service.AppState.shuffleOn;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.RX_COMPLETE;
import static com.test.ppt.service.MessageCommand.IT_REPEAT_ACK_RAW;
import static com.test.ppt.service.MessageCommand.IT_SHUFFLE_ACK_RAW;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.R;
import com.test.ppt.utilities.Logger;

class TrackSearchReceiver extends BroadcastReceiver {
	final TrackSearchActivity activity; 
	
	TrackSearchReceiver(final TrackSearchActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String intentAction = intent.getAction();
		Logger.debug("TrackSearchActivity", "Local Bluetooth action:" + intentAction);
		if (intentAction.equals(RX_COMPLETE.getLabel())) {
			final String payload = intent.getStringExtra("payload");
			Logger.debug("TrackSearchActivity", "Rcvd: " + payload);
			// For ack text R and payload "###%%%R2&&&^^^", the body left after both markers is
			// "2".
			if (payload.startsWith("###%%%" + IT_REPEAT_ACK_RAW.getText())) {
				final String newPayload = payload.substring("###%%%".length() + IT_REPEAT_ACK_RAW.getText().length());
				// The end marker is removed only if present, so "###%%%R2" also yields "2".
				final String finalPayload = newPayload.endsWith("&&&^^^")
						? newPayload.substring(0, newPayload.length() - "&&&^^^".length()) : newPayload;
				
				try {
					// A body that is not a number is logged and ignored, leaving the repeat mode
					// unchanged.
					final int repeatCounter = Integer.parseInt(finalPayload);
					// The shared repeat mode is set first, then the icon is updated to the same
					// value.
					repeatMode.set(repeatCounter);
					activity.updateRepeatIcon(repeatCounter);
				} catch(final Exception e) {
					Logger.error("TrackSearchActivity", e.toString());
				}
			} else if (payload.startsWith("###%%%" + IT_SHUFFLE_ACK_RAW.getText())) {
				final String newPayload = payload.substring("###%%%".length() + IT_SHUFFLE_ACK_RAW.getText().length());
				final String finalPayload = newPayload.endsWith("&&&^^^")
						? newPayload.substring(0, newPayload.length() - "&&&^^^".length()) : newPayload;
				
				try {
					final int shuffle = Integer.parseInt(finalPayload);
					// Only 0 and 1 change anything; any other number parses fine but leaves the
					// button and shuffleOn as they were.
					if(shuffle == 0) {
						activity.shuffleButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ready_button));
						shuffleOn.set(false);
					} else if(shuffle == 1) {
						activity.shuffleButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.shuffle_button));
						shuffleOn.set(true);
					}
				} catch(final Exception e) {
					// A body that is not a number is logged and ignored, as in the repeat branch.
					Logger.error("TrackSearchActivity", e.toString());
				}
			}
		} else if (intentAction.equals(BT_UPDATE_STATE_CONNECTING_ERROR.getLabel())
				|| intentAction.equals(BT_UPDATE_STATE_CONNECTED_FAILED.getLabel())
				|| intentAction.equals(WIFI_UPDATE_STATE_DISCONNECTED.getLabel())
				|| intentAction.equals(WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {
			// Any connection failure or Wi-Fi disconnect closes the search screen.
			activity.finish();
		}
	}

}
