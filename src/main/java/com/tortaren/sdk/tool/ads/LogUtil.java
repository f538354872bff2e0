/*
 * Writes info-level messages to Logcat only when the caller passes true and the message is
 * non-empty; logInfo passes false.
 */
package com.tortaren.sdk.tool.ads;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    public static void logInfo(String tag, String string) {
        logIfEnabled(false, tag, string);
    }

    public static void logIfEnabled(boolean always, String tag, String string) {
        if (isLogEnabled(always, string)) {
            Log.i(tag, string);
        }
    }

    private static boolean isLogEnabled(boolean always, String string) {
        return !TextUtils.isEmpty(string) && always;
    }

}
