/*
 * Pairs a format adapter with its AdConfig and exposes both, delegating readiness straight to the
 * adapter.
 */
package com.velrenia.core.adapter;

import com.velrenia.core.config.AdConfig;
import com.velrenia.mediation.OfmBaseFormatAdapter;

public final class AdapterHolder {
    OfmBaseFormatAdapter adapter;
    AdConfig config;
    public AdapterHolder(OfmBaseFormatAdapter adapter, AdConfig config){
        this.adapter = adapter;
        this.config = config;
    }

    /**
     * Throws NullPointerException if the holder was built with a null adapter.
     */
    public final boolean isAdReady(){
        return adapter.isAdReady();
    }

    public final OfmBaseFormatAdapter getAdapter() {
        return adapter;
    }

    public final AdConfig getConfig() {
        return config;
    }
}
