/*
 * Joins an adapter's ad info with a tracking item for the app: mediation id and Ofm placement come
 * from the AdReportItem, every other value from the IBaseAdInfo. Getters forward at call time
 * rather than storing values. Currency is not carried over, as IAdInfo has no getter for it. Null
 * arguments are not checked and make their getters throw.
 */
package com.velrenia.core.adapter;

import com.velrenia.core.api.adinfo.IBaseAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.core.manager.item.AdReportItem;

/**
 * An adapter's ad info joined with the placement and mediation it was loaded for.
 */
public final class FilledAdInfo implements IFilledAdInfo {

    private final IBaseAdInfo adInfo;
    private final AdReportItem item;

    public FilledAdInfo(IBaseAdInfo adInfo, AdReportItem item) {
        this.adInfo = adInfo;
        this.item = item;
    }

    @Override
    public int getMediationId() {
        return item.getMediationId();
    }

    @Override
    public int getNetworkFirmId() {
        return adInfo.getNetworkFirmId();
    }

    @Override
    public String getNetworkFirmName() {
        return adInfo.getNetworkFirmName();
    }

    @Override
    public String getNetworkPlacementId() {
        return adInfo.getNetworkPlacementId();
    }

    @Override
    public String getOfmPlacementId() {
        return item.getPlacementId();
    }

    @Override
    public String getOriginJsonString() {
        return adInfo.getOriginJsonString();
    }

    @Override
    public double getRevenue() {
        return adInfo.getRevenue();
    }
}
