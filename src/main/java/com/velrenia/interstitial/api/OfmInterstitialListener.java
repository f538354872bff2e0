/*
 * Callbacks an app implements for one interstitial placement. OfmInterstitial calls each one from
 * the matching core AdListener event. The video-error callback fires for any show failure, not
 * only one in a video.
 */
package com.velrenia.interstitial.api;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

/**
 * Load result and events of an interstitial, on the main thread.
 */
public interface OfmInterstitialListener {

    void onInterstitialAdLoaded(IFilledAdInfo adInfo);

    void onInterstitialAdLoadFail(OfmAdError error);

    void onInterstitialAdShow(IAdInfo adInfo);

    void onInterstitialAdClicked(IAdInfo adInfo);

    void onInterstitialAdClose(IAdInfo adInfo);

    void onInterstitialAdVideoStart(IAdInfo adInfo);

    void onInterstitialAdVideoEnd(IAdInfo adInfo);

    /**
     * The ad could not be shown.
     */
    void onInterstitialAdVideoError(OfmAdError error);
}
