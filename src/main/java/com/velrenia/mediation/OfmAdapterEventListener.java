/*
 * Channel from a format adapter back to the core for events after a load. Adapters hold it as
 * mEventListener, set through OfmBaseFormatAdapter.setEventListener. Play failures carry the
 * platform's raw code and message.
 */
package com.velrenia.mediation;

import com.velrenia.core.api.adinfo.IBaseAdInfo;

/**
 * What a format adapter tells the core about a loaded ad once it is shown.
 */
public interface OfmAdapterEventListener {

    void onAdShow(IBaseAdInfo adInfo);

    void onAdClick(IBaseAdInfo adInfo);

    void onAdClose(IBaseAdInfo adInfo);

    void onAdVideoStart(IBaseAdInfo adInfo);

    void onAdVideoEnd(IBaseAdInfo adInfo);

    void onAdVideoPlayFail(String code, String msg);

    void onAdReward(IBaseAdInfo adInfo);
}
