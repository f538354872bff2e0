/*
 * Tells callers whether a placement has a ready ad. It checks for a current config, then for an
 * AdapterHolder in AdRepository under mPlacementId, and reports each outcome to AdReporter.
 */
package com.velrenia.core.manager;

import com.velrenia.core.adapter.AdRepository;
import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.report.AdReporter;

/**
 * 用于上层判断是否有可用广告
 */
public class AdPlacement {

    /**
     * Must be set before isAdReady, since it is both the lookup key and the id reported.
     */
    public String mPlacementId;

    //判断是否有可用广告
    public boolean isAdReady() {
        AdConfig config = ConfigManager.getInstance().getCurrentConfig();
        if(config == null) {
            AdReporter.reportResult(false, null, mPlacementId, 4);
            return false;
        }

        AdapterHolder holder = AdRepository.getInstance().getAdapterHolder(mPlacementId);
        if(holder != null) {
            // The holder's own config is reported here, not the current config.
            AdReporter.reportResult(true, holder.getConfig(), mPlacementId, 5);
            return true;
        } else {
            AdReporter.reportResult(false, config, mPlacementId, 1);
            return false;
        }
    }
}
