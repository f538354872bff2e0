/*
 * Base listener of no-op callbacks; subclasses override only what they use.
 */
package com.velrenia.core.adapter;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

/**
 * What a format class hears of its placement's ads: the load result (AdLoader) and the events of a
 * shown ad after tracking and reporting (AdEventForwarder), with the ad info filled. Each format
 * class turns them into the calls of its public listener; what it leaves alone is dropped.
 */
public class AdListener {

    public void onAdLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
    }

    public void onAdLoadFail(OfmAdError error) {
    }

    public void onAdShow(IAdInfo adInfo) {
    }

    public void onAdClick(IAdInfo adInfo) {
    }

    public void onAdClose(IAdInfo adInfo) {
    }

    public void onAdVideoStart(IAdInfo adInfo) {
    }

    public void onAdVideoEnd(IAdInfo adInfo) {
    }

    /**
     * The platform failed to play the shown ad: an onAdShowFail with the platform's code and
     * message.
     */
    public void onAdVideoPlayFail(String code, String msg) {
        // The error keeps the platform's own code and message as its last two arguments, beside
        // the SDK's "-1004".
        onAdShowFail(new OfmAdError(AdLoader.ERROR_PLAY_FAIL, "Mediation video play fail, please check platform error.", code, msg));
    }

    /**
     * The ad could not be shown: no ad was ready, or the platform failed to play it.
     */
    public void onAdShowFail(OfmAdError error) {
    }

    public void onAdReward(IAdInfo adInfo) {
    }
}
