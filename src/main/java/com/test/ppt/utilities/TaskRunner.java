package com.test.ppt.utilities;

import android.os.AsyncTask;

/**
 * Starts tasks on the shared thread pool, so long-running loops such as the message parser do not
 * hold up other tasks. The parameters are an empty Void array, which the tasks cast back to Void[].
 */
public class TaskRunner {

    public static void execute(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
