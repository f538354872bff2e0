/*
 * Loads native ads through AdLoader with the app's config map and extras. On success, the loaded
 * holder is removed from AdRepository for the placement before it is wrapped in an OfmNativeAd, so
 * it is no longer shared by placement. entryAdScenario is a static hook that only asks a throwaway
 * AdPlacement whether an ad is ready.
 */
package com.velrenia.nativead.api;

import android.app.Activity;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter.AdRepository;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.core.manager.AdPlacement;

import java.util.Map;

/**
 * A native placement: each load hands one OfmNativeAd to the listener, which then owns it.
 */
public class OfmNative {

    private final Activity activity;
    private final String placementId;
    /**
     * Read when a callback fires, not when load is called, so a setAdListener call made after load
     * still gets the result. A null listener drops it.
     */
    private OfmNativeLoadListener listener;
    /**
     * Null unless setConfigMap has run; passed to AdLoader as is, with no copy.
     */
    private Map<String, Object> configMap;

    public OfmNative(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * The app enters a place where it will show the placement's ads: reports (DA) whether one is
     * ready.
     */
    public static void entryAdScenario(String placementId) {
        // A fresh AdPlacement on each call. Only its mPlacementId is set, and the isAdReady result
        // is discarded.
        AdPlacement placement = new AdPlacement();
        placement.mPlacementId = placementId;
        placement.isAdReady();
    }

    public void setAdListener(OfmNativeLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Local settings for the adapter, e.g. "key_width" and "key_height" (Integer, px).
     */
    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    /**
     * @param localExtra passed to the adapter as is; may be null
     */
    public void load(Map<String, Object> localExtra) {
        AdLoader.load(activity, placementId, AdLoader.FORMAT_NATIVE, configMap, localExtra, new AdListener() {
            @Override
            public void onAdLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
                // Runs before the listener check, so with no listener the loaded holder is taken
                // out of the repository and then handed to no one.
                AdRepository.getInstance().removeAdapterHolder(placementId, holder);
                if (listener != null) {
                    listener.onNativeLoaded(new OfmNativeAd(holder), adInfo);
                }
            }

            @Override
            public void onAdLoadFail(OfmAdError error) {
                if (listener != null) {
                    listener.onNativeFailed(error);
                }
            }
        });
    }
}
