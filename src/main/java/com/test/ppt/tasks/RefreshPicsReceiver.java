/*
 * Receives local broadcasts for a RefreshPicsTask and clears its waiting flags: a
 * retrieved-picture notice releases the picture wait, and a slide-name reply records the slide and
 * releases the name wait.
 */
package com.test.ppt.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.ppt.objects.Slide;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class RefreshPicsReceiver extends BroadcastReceiver {
    final RefreshPicsTask task;

    RefreshPicsReceiver(RefreshPicsTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("RefreshPicsASyncTask", "Rcvd: " + intent.getAction());
        if (intent.getAction().equals(MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText())) {
            task.pictureBusy.set(false);
        } else if (intent.getAction().equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {
            String payload = intent.getStringExtra("payload");
            Logger.info("RefreshPicsASyncTask", "Rx Complete Payload: " + payload);
            // Payloads without the slide-name prefix are ignored, so other RX_COMPLETE traffic
            // does not release the name wait.
            if (payload.startsWith("###%%%" + MessageCommand.PPT_GET_SLIDE_NAME_RAW.getText())) {
                String name = payload.replace("###%%%" + MessageCommand.PPT_GET_SLIDE_NAME_RAW.getText(), "");
                name = name.replace("&&&^^^", "");
                Logger.info("RefreshPicsASyncTask", "Last slide name:" + name);
                // The new slide is stored at the index the task is currently waiting on, and
                // nameBusy is cleared last so the task rereads the slide only after it has been
                // set.
                Slide slide = new Slide(name, AppState.currentPresentation.getNextIndex());
                AppState.requestedSlideName = name;
                AppState.currentPresentation.setSlide(slide, task.index.get());
                task.nameBusy.set(false);
            }
        }
    }
}
