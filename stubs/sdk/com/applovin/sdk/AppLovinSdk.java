// Stand-in for AppLovin's AppLovinSdk (com.applovin.sdk): one instance, its settings and targeting data, and the
// old static initializeSdk, which succeeds when the cached meta-data (impl.sdk.utils.d) holds "applovin.sdk.key".
package com.applovin.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.impl.sdk.utils.d;

public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private volatile boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Initialises on the main looper when an sdk key is present, then tells the listener (may be null). */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        Bundle metaData = d.a(context).c;
        String key = metaData == null ? null : metaData.getString("applovin.sdk.key");
        if (key == null || key.isEmpty()) {
            Log.w("AppLovinSdk", "No applovin.sdk.key in the meta-data: not initialised");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    /** MAX is the only mediation the stand-in knows. */
    public void setMediationProvider(String provider) {
    }
}
