// Stand-in for AdFly's AdFlySdk (com.adfly.sdk.core): only the members this project calls.
package com.adfly.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class AdFlySdk {
    private static Application sApplication;
    private static String sAppKey;
    private static String sAppSecret;

    private AdFlySdk() {
    }

    /** Keeps the app key and secret, then reports onInitializationFinished on the main looper. */
    public static void initialize(Application application, SdkConfiguration configuration,
                                  SdkInitializationListener listener) {
        sApplication = application;
        sAppKey = configuration.appKey;
        sAppSecret = configuration.appSecret;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
