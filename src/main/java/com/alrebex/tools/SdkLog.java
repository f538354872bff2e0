/*
 * Formats every line as the caller's class name, title and message under one tag, and sends it to
 * Android's Log at debug, info or error level.
 */
package com.alrebex.tools;

import android.util.Log;

import com.alrebex.SdkConstants;

/** The SDK's log: debug lines only in debug or online-debug mode, throwables only in online-throwable mode. */
public final class SdkLog {
    private static final String TAG = "RSDK";

    private SdkLog() {
    }

    public static void debug(Object from, String title, String msg) {
        if (SdkConstants.DebugFlags.debug || SdkConstants.DebugFlags.onlineDebug) {
            Log.d(TAG, line(from, title, msg));
        }
    }

    public static void info(Object from, String title, String msg) {
        Log.i(TAG, line(from, title, msg));
    }

    public static void error(Object from, String title, String msg, Throwable throwable) {
        // The message is always logged at error level; only the stack trace depends on
        // onlineThrowable.
        Log.e(TAG, line(from, title, msg), SdkConstants.DebugFlags.onlineThrowable ? throwable : null);
    }

    private static String line(Object from, String title, String msg) {
        // A Class names itself, any other object names its runtime class, and null gives "". For
        // example, from = String.class, title "t" and msg "m" give "java.lang.String: t m".
        String source = from instanceof Class ? ((Class<?>) from).getName() : from == null ? "" : from.getClass().getName();
        return source + ": " + title + " " + msg;
    }
}
