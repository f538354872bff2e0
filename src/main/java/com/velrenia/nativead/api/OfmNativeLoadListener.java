/*
 * Receives each OfmNative load result: the ad handle with its fill info, or the error.
 */
package com.velrenia.nativead.api;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

/**
 * Load result of a native ad, on the main thread.
 */
public interface OfmNativeLoadListener {

    void onNativeLoaded(OfmNativeAd nativeAd, IFilledAdInfo adInfo);

    void onNativeFailed(OfmAdError error);
}
