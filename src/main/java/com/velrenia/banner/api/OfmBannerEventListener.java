/*
 * Callbacks that OfmBannerAd.setEventListener relays from the banner adapter's show, click and
 * close events.
 */
package com.velrenia.banner.api;

import com.velrenia.core.api.adinfo.IAdInfo;

/**
 * Events of a shown banner, on the main thread.
 */
public interface OfmBannerEventListener {

    void onBannerShow(IAdInfo adInfo);

    void onBannerClicked(IAdInfo adInfo);

    void onBannerClose(IAdInfo adInfo);
}
