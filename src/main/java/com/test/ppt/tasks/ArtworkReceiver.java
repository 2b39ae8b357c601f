/*
 * Listens for local broadcasts on behalf of a SyncArtworkTask and clears that task's busy flag
 * when an artwork request has finished, which lets the task's polling loop move on to the next
 * track.
 */
package com.test.ppt.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class ArtworkReceiver extends BroadcastReceiver {
    final SyncArtworkTask task;

    ArtworkReceiver(SyncArtworkTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.info("SyncArtworkASyncTask", "Local Bluetooth action:" + action);
        // Only RX_COMPLETE carries a payload; a null payload or the framed failure reply clears
        // busy, so the task stops waiting on that track.
        if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {
            final String payload = intent.getStringExtra("payload");
            Logger.info("SyncArtworkASyncTask", "Rcvd: " + payload);
            if (payload != null) {
                if (payload.startsWith("###%%%" + MessageCommand.IT_GET_TRACK_ARTWORK_OK_RAW.getText())) {
                    // Strips the success prefix and the closing frame marker, leaving the text
                    // between them.
                    String id3 = payload.replace("###%%%" + MessageCommand.IT_GET_TRACK_ARTWORK_OK_RAW.getText(), "");
                    id3 = id3.replace("&&&^^^", "");
                } else if (payload.equals(MessageCommand.IT_GET_TRACK_ARTWORK_FAIL.getFramedText())) {
                    task.busy.set(false);
                }
            } else {
                task.busy.set(false);
            }
        } else if (action.equals(MessageCommand.IT_UPDATE_ARTWORK_BUFFER_RCVD.getFramedText())) {
        }
    }
}
