/*
 * Keeps the AppLovinSdk instance for the context passed to initSDK, for MAX adapters to fetch
 * later.
 */
package com.velrenia.ofm_mediation_adapter.max;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.velrenia.mediation.OfmBaseInitAdapter;

/**
 * The init adapter of AppLovin MAX (mediation id 4): hands the MAX format adapters the app's
 * AppLovinSdk. MAX itself is initialized by the app, which holds its SDK key.
 */
public class MaxOfmInitManager extends OfmBaseInitAdapter {

    private AppLovinSdk appLovinSdk;

    @Override
    public void initSDK(Context context) {
        // Each call replaces the stored instance with the one for the given context.
        appLovinSdk = AppLovinSdk.getInstance(context);
    }

    public AppLovinSdk getAppLovinSdk() {
        // Null until initSDK runs.
        return appLovinSdk;
    }
}
