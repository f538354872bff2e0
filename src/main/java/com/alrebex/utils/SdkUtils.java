/*
 * Caches the device's ANDROID_ID for RequestParams, which copies it once into every request's
 * device_id.
 */
package com.alrebex.utils;

import android.content.Context;
import android.provider.Settings;

/** Device values the SDK reports. */
public final class SdkUtils {
    private static volatile String deviceId = "";

    private SdkUtils() {
    }

    /** Reads the device id. RSDK passes mode 0; no mode changes anything here. */
    public static void init(Context context, int mode) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString returns null when the id is unset; "" is stored instead, so
        // getDeviceId never returns null.
        deviceId = androidId == null ? "" : androidId;
    }

    /** The ANDROID_ID, "" before init. */
    public static String getDeviceId() {
        return deviceId;
    }
}
