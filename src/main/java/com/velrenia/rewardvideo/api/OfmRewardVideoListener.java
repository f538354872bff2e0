/*
 * The reward video events as the app sees them; each method is called from one AdListener callback
 * set up in OfmRewardVideo.setAdListener, with onAdLoaded's holder dropped.
 */
package com.velrenia.rewardvideo.api;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

/**
 * Load result and events of a reward video, on the main thread.
 */
public interface OfmRewardVideoListener {

    void onRewardedVideoAdLoaded(IFilledAdInfo adInfo);

    void onRewardedVideoAdFailed(OfmAdError error);

    void onRewardedVideoAdPlayStart(IAdInfo adInfo);

    void onRewardedVideoAdPlayEnd(IAdInfo adInfo);

    void onRewardedVideoAdPlayFailed(OfmAdError error);

    void onRewardedVideoAdClosed(IAdInfo adInfo);

    void onRewardedVideoAdPlayClicked(IAdInfo adInfo);

    /**
     * Sent on the core's onAdReward, separately from onRewardedVideoAdPlayEnd.
     */
    void onReward(IAdInfo adInfo);
}
