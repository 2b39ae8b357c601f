/*
 * Delays the start of a left or right press by 300 ms, during which the task can be cancelled; if
 * it finishes without being cancelled, the activity's right or left press method is called on the
 * UI thread. The running flag is set when the wait begins and cleared when it completes or is
 * cancelled.
 */
package com.test.ppt.tasks;

import android.os.AsyncTask;

import com.test.ppt.activities.UserInputActivity;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class WaitForMovementTask extends AsyncTask<Void, Void, Void> {
    private final String tag = "WaitForPossibleMovementAsyncTask";
    /**
     * True starts a right press, false a left press.
     */
    private Boolean isRight = null;
    public UserInputActivity activity;
    public AtomicBoolean running = new AtomicBoolean(false);

    public WaitForMovementTask(boolean isRight, final UserInputActivity theActivity) {
        super();
        Logger.info(tag, "create");
        activity = theActivity;
        this.isRight = isRight;
        running.set(false);
    }


    @Override
    protected Void doInBackground(Void... params) {
        return waitForMovement(params);
    }

    protected Void waitForMovement(Void... params) {
        Thread.currentThread().setName("Wait For Possible Movement Async Task");
        running.set(true);
        Logger.info(tag, "Begin doInBackground");
        try {
            // An interrupt from cancel(true) ends the wait early; AsyncTask then calls onCancelled
            // rather than onPostExecute, so no press starts.
            Thread.sleep(300);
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
            if (isRight) {
                activity.startRightPress();
            } else {
                activity.startLeftPress();
            }
        }
        running.set(false);
    }

    @Override
    protected void onCancelled() {
        running.set(false);
        Logger.error(tag, "onCancelled() ");
    }
}
