/*
 * Receives the one answer to OfmBanner.load: ad info of a ready banner, or an error.
 */
package com.velrenia.banner.api;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

/**
 * Load result of a banner, on the main thread.
 */
public interface OfmBannerLoadListener {

    /**
     * The banner is ready: take it with OfmBanner.popBannerAd().
     */
    void onBannerLoaded(IFilledAdInfo adInfo);

    void onBannerFailed(OfmAdError error);
}
