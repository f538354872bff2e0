// Stand-in for AdFly's AdFlySdk (com.adfly.sdk.core): only the members this project calls.
package com.adfly.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class AdFlySdk {

    private AdFlySdk() {
    }

    /** Reports onInitializationFinished on the main looper. */
    public static void initialize(Application application, SdkConfiguration configuration,
                                  SdkInitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
