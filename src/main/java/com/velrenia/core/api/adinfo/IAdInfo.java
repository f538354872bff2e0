/*
 * Read-only view of a loaded ad for app callbacks, covering which mediation and network served it,
 * the raw JSON and its revenue.
 */
package com.velrenia.core.api.adinfo;

/**
 * The ad as the app sees it in the listener callbacks.
 */
public interface IAdInfo {

    /**
     * 1 TopOn, 4 AppLovin MAX.
     */
    int getMediationId();

    int getNetworkFirmId();

    String getNetworkFirmName();

    String getNetworkPlacementId();

    /**
     * The Ofm placement the ad was loaded for.
     */
    String getOfmPlacementId();

    String getOriginJsonString();

    double getRevenue();
}
