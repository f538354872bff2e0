/*
 * Gates android.util.Log.d output behind one process-wide flag.
 */
package com.velrenia.core.tracking.util;

import android.util.Log;

/**
 * Debug log, silent unless OfmSDK.setLogDebug(true).
 */
public final class Logger {

    /**
     * volatile, so a change made on one thread is seen by logging on others.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
