/*
 * Adapter-side ad description without Ofm placement or mediation; fillData supplies those from an
 * AdReportItem to produce the app-facing IFilledAdInfo, and callers can check hasFillData before
 * reading the getters.
 */
package com.velrenia.core.api.adinfo;

import com.velrenia.core.manager.item.AdReportItem;

/**
 * The ad as an adapter reports it: what the ad platform tells of it, without the Ofm placement.
 */
public interface IBaseAdInfo {

    /**
     * False when the platform gave no ad data (the getters then return empty values).
     */
    boolean hasFillData();

    int getNetworkFirmId();

    String getNetworkFirmName();

    String getNetworkPlacementId();

    double getRevenue();

    String getCurrency();

    String getOriginJsonString();

    /**
     * Joins this info with the placement and mediation of the tracking item, as the app sees it.
     */
    IFilledAdInfo fillData(AdReportItem item);
}
