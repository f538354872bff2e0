/*
 * What OfmSplash reports: a load ends in onAdLoaded, onAdLoadTimeout or onNoAdError, and a timeout
 * may still be followed by onAdLoaded with isTimeout true but never by a load's onNoAdError.
 */
package com.velrenia.splash.api;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

/**
 * Load result and events of a splash, on the main thread.
 */
public interface OfmSplashListener {

    /**
     * @param isTimeout true when the ad came after onAdLoadTimeout
     */
    void onAdLoaded(boolean isTimeout, IFilledAdInfo adInfo);

    void onAdShow(IAdInfo adInfo);

    void onAdClick(IAdInfo adInfo);

    void onAdDismiss(IAdInfo adInfo);

    /**
     * No ad came within the fetch_timeout.
     */
    void onAdLoadTimeout();

    /**
     * The load failed (within the fetch_timeout), or the show failed.
     */
    void onNoAdError(OfmAdError error);
}
