/*
 * Typed getters and setters over private SharedPreferences files, each call looking the file up
 * again by name. Writes use apply, so they go to disk later while reads in the same process
 * already see the new value.
 */
package com.velrenia.core.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name. A null context reads the default and writes nothing.
 */
public final class PrefsUtil {

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE limits the file to this app. A null context gives null, which every caller
        // below checks.
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * As with every getter here, a key stored under another type makes SharedPreferences throw
     * ClassCastException instead of returning the default.
     */
    public static String getString(Context context, String file, String key, String defValue) {
        SharedPreferences prefs = prefs(context, file);
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        SharedPreferences prefs = prefs(context, file);
        if (prefs != null) {
            // apply returns at once and gives no error if the disk write fails.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static long getLong(Context context, String file, String key, Long defValue) {
        SharedPreferences prefs = prefs(context, file);
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        SharedPreferences prefs = prefs(context, file);
        if (prefs != null) {
            // Same pattern as putString: no context, no write and no error.
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        SharedPreferences prefs = prefs(context, file);
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        SharedPreferences prefs = prefs(context, file);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
