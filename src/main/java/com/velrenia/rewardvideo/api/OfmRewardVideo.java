/*
 * Lets the app load and show a reward video placement through AdLoader, passing this instance's
 * events listener on every call. setAdListener replaces that listener with one that forwards each
 * core callback to the matching OfmRewardVideoListener method. Loads and shows made before it
 * carry the base AdListener, so their outcomes never reach the app.
 */
package com.velrenia.rewardvideo.api;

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
 * A reward video placement. Loaded ads are shared by placement: an ad loaded through one instance
 * is ready for, and shown by, any instance of the same placement.
 */
public class OfmRewardVideo extends AdPlacement {

    private final Activity activity;
    /**
     * Non-null from construction, so load and show can run even before setAdListener.
     */
    private AdListener events = new AdListener();

    public OfmRewardVideo(Activity activity, String placementId) {
        this.activity = activity;
        this.mPlacementId = placementId;
    }

    /**
     * Gets the result of the loads and the events of the shows started after this call. The
     * video's start is the reward video's show.
     */
    public void setAdListener(final OfmRewardVideoListener listener) {
        // A new object each time: calls already in flight keep the listener they were handed, and
        // only later calls report to this one.
        events = new AdListener() {
            @Override
            public void onAdLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
                listener.onRewardedVideoAdLoaded(adInfo);
            }

            @Override
            public void onAdLoadFail(OfmAdError error) {
                listener.onRewardedVideoAdFailed(error);
            }

            @Override
            public void onAdClick(IAdInfo adInfo) {
                listener.onRewardedVideoAdPlayClicked(adInfo);
            }

            @Override
            public void onAdClose(IAdInfo adInfo) {
                listener.onRewardedVideoAdClosed(adInfo);
            }

            @Override
            public void onAdVideoStart(IAdInfo adInfo) {
                listener.onRewardedVideoAdPlayStart(adInfo);
            }

            @Override
            public void onAdVideoEnd(IAdInfo adInfo) {
                listener.onRewardedVideoAdPlayEnd(adInfo);
            }

            @Override
            public void onAdShowFail(OfmAdError error) {
                listener.onRewardedVideoAdPlayFailed(error);
            }

            @Override
            public void onAdReward(IAdInfo adInfo) {
                // The reward comes as its own core event, apart from the video's end.
                listener.onReward(adInfo);
            }
        };
    }

    /**
     * @param localExtra passed to the adapter as is; may be null
     */
    public void load(Map<String, Object> localExtra) {
        // The null fills the config map slot that a splash uses; a reward video sends none.
        AdLoader.load(activity, mPlacementId, AdLoader.FORMAT_REWARD_VIDEO, null, localExtra, events);
    }

    /**
     * Shows the placement's ready ad; without one, the listener gets onRewardedVideoAdPlayFailed.
     */
    public void show(Activity activity) {
        // A null container is passed; the MAX reward adapter does not use one.
        AdLoader.show(mPlacementId, activity, null, events);
    }
}
