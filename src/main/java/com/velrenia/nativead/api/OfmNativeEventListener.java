/*
 * Callbacks an app sets through OfmNativeAd.setNativeEventListener for a native ad once it is
 * shown.
 */
package com.velrenia.nativead.api;

import com.velrenia.core.api.adinfo.IAdInfo;

/**
 * Events of a shown native ad, on the main thread.
 */
public interface OfmNativeEventListener {

    void onAdImpressed(IAdInfo adInfo);

    void onAdClicked(IAdInfo adInfo);

    void onAdVideoStart();

    void onAdVideoEnd();

    /**
     * @param progress seconds played
     */
    void onAdVideoProgress(int progress);
}
