/*
 * Supplies two identifiers. One is the system ANDROID_ID, read again on every call. The other is
 * an install id kept through PrefsUtil under Constants.PREFS_NAME, which needs ConfigManager to
 * hold a context.
 */
package com.velrenia.core.tracking.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.adapter.Constants;

import java.util.UUID;

public final class DeviceInfo {

    /**
     * The device's ANDROID_ID, or "" when there is none.
     */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * A random id made on the first call after install and kept in the SDK's preferences.
     */
    public static synchronized String getInstallId() {
        // With a null context, PrefsUtil reads "" and stores nothing, so every call then returns a
        // fresh UUID.
        Context context = ConfigManager.getInstance().getContext();
        String id = PrefsUtil.getString(context, Constants.PREFS_NAME, "INSTALL_ID", "");
        // Because the method is synchronized, two first calls cannot each make and store a
        // different id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(context, Constants.PREFS_NAME, "INSTALL_ID", id);
        }
        return id;
    }
}
