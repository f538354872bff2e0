/*
 * Adapts an AppLovin MaxAd, possibly null, to the core's ICacheAdInfo, so the rest of the SDK
 * reads MAX fill data through one interface. Each getter returns "", 0 or false when there is no
 * ad. fillData combines this info with a report item into a FilledAdInfo.
 */
package com.velrenia.ofm_mediation_adapter.max;

import com.applovin.mediation.MaxAd;
import com.velrenia.core.adapter.FilledAdInfo;
import com.velrenia.core.api.adinfo.ICacheAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.core.manager.item.AdReportItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What MAX tells of an ad. MAX has no network firm ids, so the firm id is 0 and the network is
 * known by name; revenue is in USD.
 */
public final class MaxOfmAdInfo implements ICacheAdInfo {

    private final MaxAd maxAd;

    private MaxOfmAdInfo(MaxAd maxAd) {
        this.maxAd = maxAd;
    }

    /**
     * @param maxAd may be null: an info without data
     */
    public static MaxOfmAdInfo from(MaxAd maxAd) {
        // Static factory over the private constructor; it neither validates nor caches.
        return new MaxOfmAdInfo(maxAd);
    }

    @Override
    public boolean hasFillData() {
        return maxAd != null;
    }

    @Override
    public int getNetworkFirmId() {
        return 0;
    }

    @Override
    public String getNetworkFirmName() {
        return maxAd == null ? "" : maxAd.getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return maxAd == null ? "" : maxAd.getNetworkPlacement();
    }

    @Override
    public double getRevenue() {
        // Taken to be USD to match getCurrency; a null ad counts as 0 revenue.
        return maxAd == null ? 0 : maxAd.getRevenue();
    }

    @Override
    public String getCurrency() {
        // Fixed, whatever the ad.
        return "USD";
    }

    /**
     * {"ad_unit_id", "network_name", "network_placement", "revenue"}; "" without data.
     */
    @Override
    public String getOriginJsonString() {
        if (maxAd == null) {
            // Returns "" rather than "{}", so an info without data is told apart by an empty
            // string.
            return "";
        }
        JSONObject json = new JSONObject();
        // A NaN or infinite revenue makes put throw; the fields put before it are still returned.
        try {
            json.put("ad_unit_id", maxAd.getAdUnitId());
            json.put("network_name", maxAd.getNetworkName());
            json.put("network_placement", maxAd.getNetworkPlacement());
            json.put("revenue", maxAd.getRevenue());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public IFilledAdInfo fillData(AdReportItem item) {
        return new FilledAdInfo(this, item);
    }
}
