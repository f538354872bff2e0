/*
 * Loads a splash placement against a timer, then shows it in a container the app supplies. load
 * posts a main-thread timeout of fetchTimeout() milliseconds and races it with AdLoader's result,
 * and a per-load flag records whether the timer fired first. setConfigMap must come before load,
 * since load reads the map both for the timeout and for the adapter. show attaches its own
 * listener, mapping the core's close to onAdDismiss and a failed show to onNoAdError.
 */
package com.velrenia.splash.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

import java.util.Map;

/**
 * A splash placement: load within a time limit, then show in the app's container.
 */
public class OfmSplash {

    private static final int DEFAULT_FETCH_TIMEOUT = 5000;

    private final Activity activity;
    private final String placementId;
    private final OfmSplashListener listener;
    /**
     * Timer callbacks run on the main looper, the thread the listener expects.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> configMap;

    public OfmSplash(Activity activity, String placementId, OfmSplashListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Local settings for the adapter: "key_width", "key_height" (Integer, px) and "fetch_timeout"
     * (Integer, ms, default 5000).
     */
    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    /**
     * @param localExtra passed to the adapter as is; may be null
     */
    public void load(Map<String, Object> localExtra) {
        // An array so the anonymous classes can set it; each load has its own flag and its own
        // timer.
        final boolean[] timedOut = {false};
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                timedOut[0] = true;
                listener.onAdLoadTimeout();
            }
        };
        // Posted before the load so that even an immediate callback finds a timer to cancel.
        handler.postDelayed(timeout, fetchTimeout());
        AdLoader.load(activity, placementId, AdLoader.FORMAT_SPLASH, configMap, localExtra, new AdListener() {
            @Override
            public void onAdLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
                handler.removeCallbacks(timeout);
                // If the timer already ran, the ad is reported as late: with the default 5000 ms
                // and an ad after 6000 ms, the app gets onAdLoaded(true, ...).
                listener.onAdLoaded(timedOut[0], adInfo);
            }

            @Override
            public void onAdLoadFail(OfmAdError error) {
                handler.removeCallbacks(timeout);
                // After a timeout the app already has its outcome, so a later failure is dropped.
                if (!timedOut[0]) {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    private int fetchTimeout() {
        Object value = configMap == null ? null : configMap.get("fetch_timeout");
        // Only a positive Integer counts: a Long, the String "3000", 0 or -1 all fall back to
        // 5000.
        return value instanceof Integer && (Integer) value > 0 ? (Integer) value : DEFAULT_FETCH_TIMEOUT;
    }

    /**
     * Shows the placement's loaded splash in the container; without one, or when it fails to play,
     * onNoAdError.
     */
    public void show(Activity activity, ViewGroup container) {
        AdLoader.show(placementId, activity, container, new AdListener() {
            @Override
            public void onAdShow(IAdInfo adInfo) {
                listener.onAdShow(adInfo);
            }

            @Override
            public void onAdClick(IAdInfo adInfo) {
                listener.onAdClick(adInfo);
            }

            @Override
            public void onAdClose(IAdInfo adInfo) {
                listener.onAdDismiss(adInfo);
            }

            @Override
            public void onAdShowFail(OfmAdError error) {
                listener.onNoAdError(error);
            }
        });
    }
}
