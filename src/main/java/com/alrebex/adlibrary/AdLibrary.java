/*
 * Reads the device's default WebView user agent into the shared network settings, where
 * CommonLib's request headers and the interactive ad's WebView pick it up.
 */
package com.alrebex.adlibrary;

import android.content.Context;
import android.webkit.WebSettings;

import com.alrebex.SdkConstants;
import com.alrebex.tools.SdkLog;

/** Prepares the ad part of the SDK: the device's WebView user agent, sent by the ad pages and requests. */
public final class AdLibrary {

    private AdLibrary() {
    }

    public static void init(Context context) {
        try {
            // Any later request or WebView sends whatever value is stored when it starts, so this
            // must run before them to take effect.
            SdkConstants.NetworkConfig.userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // no WebView on this device: the default user agent stays
            SdkLog.error(AdLibrary.class, "no WebView user agent", String.valueOf(e), e);
        }
    }
}
