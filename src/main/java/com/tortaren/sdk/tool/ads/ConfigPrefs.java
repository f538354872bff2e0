/*
 * Static helpers that read and write String and int values in the app-private SharedPreferences
 * file "qfq_config" (mode 0 is MODE_PRIVATE).
 */
package com.tortaren.sdk.tool.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    /**
     * Opened by whichever method runs first and then kept for the process, so the Context passed
     * to later calls is not used.
     */
    private static SharedPreferences prefs;

    public static String getString(Context context, String key, String defaultVal) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("qfq_config", 0);
        }
        return prefs.getString(key, defaultVal);
    }

    public static void putString(Context context, final String key, final String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("qfq_config", 0);
        }
        // commit() writes to disk synchronously and blocks the calling thread until it is done;
        // putInt does the same.
        prefs.edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultVal) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("qfq_config", 0);
        }
        return prefs.getInt(key, defaultVal);
    }

    public static void putInt(Context context, final String key, final int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("qfq_config", 0);
        }
        prefs.edit().putInt(key, value).commit();
    }

}
