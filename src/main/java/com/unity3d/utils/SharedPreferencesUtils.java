/*
 * Reads and writes boolean flags in one private preferences file.
 */
package com.unity3d.utils;

import android.content.Context;

/**
 * The game shell's own flags, in the private preferences file "unity_config".
 */
public class SharedPreferencesUtils {
    private static final String FILE = "unity_config";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background. The new value is visible at once to the next
        // getBoolean in this process.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
