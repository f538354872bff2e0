/*
 * Public interstitial API. Each instance holds the Activity it loads with and one AdListener, and
 * hands both to AdLoader keyed by mPlacementId. setAdListener replaces that AdListener with one
 * that forwards each core event to the app's OfmInterstitialListener. Calls made before
 * setAdListener carry the plain AdListener created with the field.
 */
package com.velrenia.interstitial.api;

import android.app.Activity;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.core.manager.AdPlacement;

import java.util.Map;

/**
 * An interstitial placement. Loaded ads are shared by placement: an ad loaded through one
 * instance is ready for, and shown by, any instance of the same placement.
 */
public class OfmInterstitial extends AdPlacement {

    /**
     * Used only by load; show takes its own Activity argument.
     */
    private final Activity activity;
    /**
     * Passed by reference to each AdLoader call. Replacing it in setAdListener does not change the
     * object an earlier call already received.
     */
    private AdListener events = new AdListener();

    public OfmInterstitial(Activity activity, String placementId) {
        this.activity = activity;
        this.mPlacementId = placementId;
    }

    /**
     * Gets the result of the loads and the events of the shows started after this call.
     */
    public void setAdListener(final OfmInterstitialListener listener) {
        // The app's listener is captured here. AdListener callbacks not overridden below keep
        // their base behavior.
        events = new AdListener() {
            @Override
            public void onAdLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
                listener.onInterstitialAdLoaded(adInfo);
            }

            @Override
            public void onAdLoadFail(OfmAdError error) {
                listener.onInterstitialAdLoadFail(error);
            }

            @Override
            public void onAdShow(IAdInfo adInfo) {
                listener.onInterstitialAdShow(adInfo);
            }

            @Override
            public void onAdClick(IAdInfo adInfo) {
                listener.onInterstitialAdClicked(adInfo);
            }

            @Override
            public void onAdClose(IAdInfo adInfo) {
                listener.onInterstitialAdClose(adInfo);
            }

            @Override
            public void onAdVideoStart(IAdInfo adInfo) {
                listener.onInterstitialAdVideoStart(adInfo);
            }

            @Override
            public void onAdVideoEnd(IAdInfo adInfo) {
                listener.onInterstitialAdVideoEnd(adInfo);
            }

            @Override
            public void onAdShowFail(OfmAdError error) {
                // The core's show failure is reported through the video-error callback, whatever
                // caused it.
                listener.onInterstitialAdVideoError(error);
            }
        };
    }

    /**
     * @param localExtra passed to the adapter as is; may be null
     */
    public void load(Map<String, Object> localExtra) {
        // Passes null as the config map. Unlike OfmNative, interstitials carry no local settings
        // for the adapter.
        AdLoader.load(activity, mPlacementId, AdLoader.FORMAT_INTERSTITIAL, null, localExtra, events);
    }

    /**
     * Shows the placement's ready ad; without one, the listener gets onInterstitialAdVideoError.
     */
    public void show(Activity activity) {
        // Uses the Activity given here, not the one from the constructor, along with the current
        // AdListener.
        AdLoader.show(mPlacementId, activity, null, events);
    }
}
