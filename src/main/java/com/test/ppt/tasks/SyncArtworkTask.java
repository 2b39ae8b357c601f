/*
 * Downloads missing track artwork for every track in AppState.playlistTracks, one request at a
 * time, while updating a progress toast. For each track whose artwork file is absent it sends a
 * framed request with the artist and track name, sets the static busy flag and polls until
 * ArtworkReceiver clears it or the connection drops. The receiver is registered when the
 * background work starts and unregistered in handleResult after the toast is dismissed.
 */
package com.test.ppt.tasks;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.Track;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncArtworkTask extends AsyncTask<Void, Integer, Void> {
    private final String tag = "SyncArtworkASyncTask";
    /**
     * Static, so every instance shares one flag; true means an artwork request is outstanding.
     */
    public static AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Static record of the track being processed, updated before each request.
     */
    public static Track currentTrack;
    public BroadcastReceiver receiver;
    private SuperActivityToast toast;
    private LocalBroadcastManager broadcastManager;

    public SyncArtworkTask(final SuperActivityToast theToast) {
        super();
        receiver = new ArtworkReceiver(this);
        toast = theToast;
        Logger.info(tag, "create");
    }

    @Override
    protected Void doInBackground(Void... params) {
        return syncLoop(params);
    }

    protected Void syncLoop(Void... vals) {
        IntentFilter filter = new IntentFilter(BluetoothUpdateState.RX_COMPLETE.getLabel());
        filter.addAction(MessageCommand.IT_UPDATE_ARTWORK_BUFFER_RCVD.getFramedText());
        broadcastManager = LocalBroadcastManager.getInstance(AndroidRC.getContext());
        broadcastManager.registerReceiver(receiver, filter);
        Thread.currentThread().setName("Player Fwd Rwd AsyncTask");
        Logger.info(tag, "Begin doInBackground");
        if (AppState.isConnected()) {
            int counter = 0;
            // Progress runs from 0 to the playlist size; each pass publishes the count before
            // incrementing, so the first track reports 0 and the last reports size minus one.
            toast.setMaxProgress(AppState.playlistTracks.size());
            Iterator it = AppState.playlistTracks.iterator();
            while (AppState.isConnected() && it.hasNext()) {
                Track target = (Track) it.next();
                publishProgress(counter++);
                currentTrack = target;
                // A null entry ends the whole task, not just that track, and skips any remaining
                // tracks.
                if (target == null) {
                    Logger.error(tag, "Target null");
                    busy.set(false);
                    return null;
                } else {
                    if (AndroidRC.getContext() == null) {
                        Logger.error(tag, "Context null!!!!");
                    }
                    if (!target.fileExists()) {
                        Logger.info(tag, "Refreshing: " + currentTrack.toString());
                        // Artist and track are joined by a fixed separator inside the usual start
                        // and end markers.
                        BackgroundService.sendMessage("###%%%" + MessageCommand.IT_GET_TRACK_ARTWORK_RAW.getText() + target.getArtist() + "_--_a-r-t_--__" + target.getTrack() + "&&&^^^");
                        busy.set(true);
                        // Waits, checking every 50 ms, until the receiver clears busy or the
                        // connection drops.
                        while (AppState.isConnected() && busy.get()) {
                            SystemClock.sleep(50);
                        }
                    } else {
                        busy.set(false);
                        Logger.info(tag, "Already exists" + currentTrack.toString());
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    protected void handleResult(final Void result) {
        Logger.info(tag, "onPostExecute");
        toast.dismiss();
        // broadcastManager is assigned in syncLoop, so this relies on the background work having
        // started.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    protected void updateProgress(Integer... progress) {
        // Runs on the UI thread, so the toast can be updated here rather than in syncLoop.
        toast.setProgress(progress[0]);
        super.onProgressUpdate(progress);
    }
}
