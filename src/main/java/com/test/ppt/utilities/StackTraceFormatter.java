/*
 * Formats a crash as the thread name followed by the throwable's stack frames, one per line. The
 * exception's type, message and cause are not included.
 */
package com.test.ppt.utilities;

import com.google.analytics.tracking.android.r;

public class StackTraceFormatter implements r {

    @Override
    public String a(String threadName, Throwable t) {
        String retVal;
        StackTraceElement[] trace = t.getStackTrace();


        retVal = "";

        for (StackTraceElement element : trace)
            retVal += element.toString() + "\n";

        retVal = "Thread: " + threadName + ", Exception: " + retVal;

        return retVal;
    }

}
