/*
 * Thin wrappers over android.util.Log, one per level. LOG_DEBUG is a compile-time false constant,
 * so every method here is currently a no-op, and setting it to true turns all of them on at once.
 */
package com.test.ppt.utilities;

import android.util.Log;

public class Logger {

    private static final boolean LOG_DEBUG = false;

    public static void verbose(String tag, String msg) {
        if (LOG_DEBUG) Log.v(tag, msg);

    }

    public static void verboseWithError(String tag, String msg, Throwable t) {
        if (LOG_DEBUG) Log.v(tag, msg, t);

    }


    public static void info(String tag, String msg) {
        if (LOG_DEBUG) Log.i(tag, msg);

    }

    public static void warning(String tag, String msg) {
        if (LOG_DEBUG) Log.w(tag, msg);

    }

    public static void error(String tag, String msg) {
        if (LOG_DEBUG) Log.e(tag, msg);

    }

    public static void debug(String tag, String msg) {
        if (LOG_DEBUG) Log.d(tag, msg);

    }

    public static void debug(String tag, String msg, Throwable t) {
        if (LOG_DEBUG) Log.d(tag, msg, t);

    }

    /**
     * log writes at info level, the same as info; warn below likewise matches warning.
     */
    public static void log(String tag, String msg) {
        if (LOG_DEBUG) Log.i(tag, msg);

    }

    public static void warn(String tag, String msg) {
        if (LOG_DEBUG) Log.w(tag, msg);

    }

    public static void exception(String tag, String msg, Throwable t) {
        if (LOG_DEBUG) Log.e(tag, msg, t);

    }


}
