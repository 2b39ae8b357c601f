/*
 * Walks the current presentation's pictures in index order on a background thread, fetching each
 * missing slide name and picture one at a time over BackgroundService. For each index it
 * broadcasts a progress payload, may request the slide name and spin on nameBusy, then may request
 * the picture and spin on pictureBusy; RefreshPicsReceiver clears those flags when replies arrive.
 * When the loop finishes it broadcasts a run-confirmed payload.
 */
package com.test.ppt.tasks;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.Slide;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RefreshPicsTask extends AsyncTask<Void, Void, Void> {
    private final String tag = "RefreshPicsASyncTask";
    private BroadcastReceiver receiver;
    /**
     * Flags and index are package-visible because RefreshPicsReceiver reads the index and clears
     * the flags from the broadcast side.
     */
    AtomicBoolean pictureBusy = new AtomicBoolean(false);
    AtomicBoolean nameBusy = new AtomicBoolean(false);
    AtomicInteger index = new AtomicInteger(0);
    private LocalBroadcastManager broadcastManager;
    private IntentFilter filter;

    public RefreshPicsTask() {
        super();
        receiver = new RefreshPicsReceiver(this);
        Logger.info(tag, "create");
        pictureBusy.set(false);
        broadcastManager = LocalBroadcastManager.getInstance(AndroidRC.getContext());
        filter = new IntentFilter(MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText());
        filter.addAction(BluetoothUpdateState.RX_COMPLETE.getLabel());
    }

    private void requestPicture(int picIndex) {
        String raw = "###%%%" + MessageCommand.PPT_GET_PIC_RAW.getText() + Integer.toString(picIndex) + "&&&^^^";
        BackgroundService.sendMessage(raw);
        // Setting pictureBusy makes the wait loop in refreshLoop block until the receiver sees the
        // picture-retrieved broadcast.
        pictureBusy.set(true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return refreshLoop(params);
    }

    protected Void refreshLoop(Void... params) {
        broadcastManager.registerReceiver(receiver, filter);
        // A picture count of zero ends the loop before the progress division runs, so it never
        // divides by zero.
        while (!isCancelled() && AppState.isConnected() && index.get() < AppState.currentPresentation.getPictureCount()) {
            Intent intent = new Intent(BluetoothUpdateState.RX_COMPLETE.getLabel());
            // Integer percentage of pictures already handled, rounded down: index 3 of 12 gives
            // 300 / 12 = 25.
            int progress = index.get() * 100 / AppState.currentPresentation.getPictureCount();
            String labelFramed = "###%%%" + MessageCommand.PPT_PROGRESS.getText() + Integer.toString(progress) + "&&&^^^";
            intent.putExtra("payload", labelFramed);
            broadcastManager.sendBroadcast(intent);
            Slide theSlide = AppState.currentPresentation.getSlide(index.get());
            // Three cases: an existing image needs nothing, a missing slide needs its name first,
            // and a slide without an image only needs requestedSlideName set before its picture is
            // requested.
            if (theSlide != null && theSlide.imageExists()) {
                pictureBusy.set(false);
                nameBusy.set(false);
            } else if (theSlide == null) {
                nameBusy.set(true);
                BackgroundService.sendMessage("###%%%" + MessageCommand.PPT_GET_SLIDE_NAME_RAW.getText() + Integer.toString(index.get()) + "&&&^^^");
            } else {
                // The picture is requested once, below.
                nameBusy.set(false);
                AppState.requestedSlideName = theSlide.getFolderName();
            }
            Logger.info(tag, "Waiting for name START");
            while (AppState.isConnected() && nameBusy.get()) {
            }
            Logger.info(tag, "Waiting for name STOP");
            // Reread because the receiver may have created the slide while the task waited for its
            // name.
            theSlide = AppState.currentPresentation.getSlide(index.get());
            if (theSlide != null && !theSlide.imageExists()) {
                requestPicture(index.get());
            } else {
                pictureBusy.set(false);
            }
            Logger.info(tag, "Waiting for picture START");
            while (AppState.isConnected() && pictureBusy.get()) {
            }
            Logger.info(tag, "Waiting for picture STOP" + Boolean.toString(pictureBusy.get()));
            index.incrementAndGet();
        }
        broadcastManager.unregisterReceiver(receiver);
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    protected void handleResult(final Void result) {
        Logger.info(tag, "onPostExecute");
        // Tells listeners on RX_COMPLETE that the refresh run has completed, using the framed
        // confirmation text as the payload.
        Intent intent = new Intent(BluetoothUpdateState.RX_COMPLETE.getLabel());
        String labelFramed = MessageCommand.PPT_RUN_OK_CFM.getFramedText();
        intent.putExtra("payload", labelFramed);
        broadcastManager.sendBroadcast(intent);
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected void onCancelled() {
        Logger.error(tag, "onCancelled() ");
        broadcastManager.unregisterReceiver(receiver);
    }
}
