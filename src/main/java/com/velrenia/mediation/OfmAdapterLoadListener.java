/*
 * Load result channel that an adapter receives through OfmBaseFormatAdapter.setUp and keeps as
 * mLoadListener.
 */
package com.velrenia.mediation;

import com.velrenia.core.api.adinfo.IBaseAdInfo;

/**
 * What a format adapter tells the core about a load.
 */
public interface OfmAdapterLoadListener {

    void onAdLoadSuccess(IBaseAdInfo adInfo);

    /**
     * @param code the platform's error code ("" when the adapter itself refused the load)
     * @param msg  the platform's error message
     */
    void onAdLoadFail(String code, String msg);
}
