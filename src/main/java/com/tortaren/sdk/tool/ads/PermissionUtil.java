/*
 * Checks, through ContextCompat, whether the app itself holds the phone-state and storage
 * permissions; a result of 0 means granted.
 */
package com.tortaren.sdk.tool.ads;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED.
     */
    public static boolean hasPhoneStatePermission(Context appContext) {
        return ContextCompat.checkSelfPermission(appContext, "android.permission.READ_PHONE_STATE") == 0;
    }

    /**
     * A result of 0 means the permission is granted.
     */
    public static boolean hasStoragePermission(Context appContext) {
        return ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }
}
