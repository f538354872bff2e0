package com.velrenia.core.adapter;

import com.velrenia.core.api.adinfo.IAdInfo;

/**
 * Ad events after tracking and reporting (AdEventForwarder), with the ad info filled. Each format
 * class turns them into the calls of its public listener.
 */
public interface AdListener {

    void onAdShow(IAdInfo adInfo);

    void onAdClick(IAdInfo adInfo);

    void onAdClose(IAdInfo adInfo);

    void onAdVideoStart(IAdInfo adInfo);

    void onAdVideoEnd(IAdInfo adInfo);

    void onAdVideoPlayFail(String code, String msg);

    void onAdReward(IAdInfo adInfo);
}
