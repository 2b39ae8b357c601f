/*
 * Detects a press held for 800 ms: the background step only sleeps, and if the task was not
 * cancelled in the meantime, completion marks MouseController as pressed and vibrates the activity
 * for 50 ms. Cancelling clears the pressed flag instead, and the running flag is true only while
 * the wait is in progress.
 */
package com.test.ppt.tasks;

import android.os.AsyncTask;

import com.test.ppt.activities.UserInputActivity;
import com.test.ppt.objects.MouseController;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class WaitForHoldDownTask extends AsyncTask<Void, Void, Void> {
    private final String tag = "WaitForHoldDownAsyncTask";
    /**
     * Static, so the activity passed to the most recent constructor is the one every instance
     * vibrates.
     */
    public static UserInputActivity activity;
    public AtomicBoolean running = new AtomicBoolean(false);

    public WaitForHoldDownTask(final UserInputActivity theActivity) {
        super();
        Logger.info(tag, "create");
        activity = theActivity;
        running.set(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return waitForHold(params);
    }

    protected Void waitForHold(Void... params) {
        Thread.currentThread().setName("Wait For Hold Down Async Task");
        running.set(true);
        Logger.info(tag, "Begin doInBackground");
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    protected void handleResult(final Void result) {
        Logger.info(tag, "onPostExecute");
        if (!isCancelled()) {
            MouseController.pressed.set(true);
            activity.vibrate(50);
        }
        running.set(false);
    }

    @Override
    protected void onCancelled() {
        running.set(false);
        MouseController.pressed.set(false);
        Logger.error(tag, "onCancelled() ");
    }
}
