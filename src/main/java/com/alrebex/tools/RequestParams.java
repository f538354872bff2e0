/*
 * Builds the map every SDK request sends. prepare fills a static map once with app and device
 * values. build copies it and adds the app id, key and a fresh timestamp. Both methods lock the
 * class, so build never reads the map while prepare fills it.
 */
package com.alrebex.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alrebex.RSDK;
import com.alrebex.SdkConstants;
import com.alrebex.utils.SdkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/** The parameters every SDK request carries: the app's ids and key, the SDK version, app and device values. */
public final class RequestParams {
    private static final Map<String, Object> fixed = new HashMap<>();
    private static volatile boolean prepared;

    private RequestParams() {
    }

    /** Gathers the app and device values once; waits for ContextTools.init. */
    public static synchronized void prepare() {
        Context context = ContextTools.getContext();
        // Without a context nothing is cached and prepared stays false, so each build tries again.
        // Until then, requests carry only app_id, app_key and ts.
        if (prepared || context == null) {
            return;
        }
        fixed.put("sdk_version", SdkConstants.VersionInfo.SdkVersion);
        fixed.put("sdk_version_name", SdkConstants.VersionInfo.SdkVersionName);
        fixed.put("system", SdkConstants.VersionInfo.System);
        fixed.put("os_version", Build.VERSION.RELEASE);
        fixed.put("api_level", Build.VERSION.SDK_INT);
        fixed.put("brand", Build.BRAND);
        fixed.put("model", Build.MODEL);
        fixed.put("language", Locale.getDefault().toString());
        fixed.put("package_name", context.getPackageName());
        // Read only once: if SdkUtils.init has not run by now, device_id stays "" for the rest of
        // the process.
        fixed.put("device_id", SdkUtils.getDeviceId());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            fixed.put("app_version", info.versionName == null ? "" : info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            fixed.put("app_version", "");
        }
        prepared = true;
    }

    /** A new map of the prepared values plus RSDK's app id and key and the time; callers may add to it. */
    public static synchronized Map<String, Object> build() {
        prepare();
        // A copy, so callers that add ad_id or events never change the shared map.
        Map<String, Object> params = new HashMap<>(fixed);
        params.put("app_id", Objects.toString(RSDK.getInstance().getAppId(), ""));
        params.put("app_key", Objects.toString(RSDK.getInstance().getAppKey(), ""));
        params.put("ts", System.currentTimeMillis());
        return params;
    }
}
