/*
 * Copies the config ids and an elapsedRealtime start into final fields when it is built. The
 * counters, durations, platform and revenue fields start at 0 or "" and are set one by one by the
 * caller. Two paths read the item: the DA getters map fixed fields onto stage, value1 to value3
 * and extra, and toJson writes every field for TK through ReportItem. getStage, getExtra and
 * getTypeKey all return the format code, so one code drives both the DA and the TK filter lists.
 */
package com.velrenia.core.manager.item;

import android.os.SystemClock;

import com.velrenia.core.config.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking state of one loaded ad, from its load to its close: what DA events and TK entries tell
 * of it. Made per load; the counts and platform fields are filled in as the ad is shown.
 */
public final class AdReportItem implements ReportItem {

    private final String placementId;
    private final String adFormat;
    private final String adSourceId;
    private final int mediationId;
    private final int sessionId;
    private final int transactionId;
    private final int adStatusCode;
    private final long startTime;

    private long totalDuration;
    private long showDuration;
    private int impressionCount;
    private int requestCount;
    private int sdkImpressionCount;
    private int sdkRequestCount;
    private int networkFirmId;
    private String networkFirmName = "";
    private double revenue;
    private String currency = "";
    private String originJsonString = "";
    private boolean finished;

    /**
     * @param adFormat   the Ofm format code: "0" native, "1" reward video, "2" banner, "3"
     *                   interstitial, "4" splash
     * @param adSourceId the platform's ad unit id
     * @param config     the config the ad is loaded with
     */
    public AdReportItem(String placementId, String adFormat, String adSourceId, AdConfig config) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.adSourceId = adSourceId;
        // config must not be null; the four ids are ints copied here, so later changes to the
        // config do not reach this item.
        this.mediationId = config.getMediationId();
        this.sessionId = config.getSessionId();
        this.transactionId = config.getTransactionId();
        this.adStatusCode = config.getAdStatusCode();
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so it
        // suits measuring durations but is not a wall-clock time.
        this.startTime = SystemClock.elapsedRealtime();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    /**
     * The Ofm unit of DA events is the placement.
     */
    public String getUnitId() {
        // Returns the same value as getPlacementId.
        return placementId;
    }

    public int getMediationId() {
        return mediationId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public int getAdStatusCode() {
        return adStatusCode;
    }

    /**
     * DA stage: the format code.
     */
    public String getStage() {
        return adFormat;
    }

    /**
     * DA value1: the mediation id.
     */
    public int getValue1() {
        return mediationId;
    }

    /**
     * DA value2: the network that filled the ad, once known.
     */
    public String getValue2() {
        // Holds "" until setNetworkFirmName is called; a null passed there is returned as null.
        return networkFirmName;
    }

    /**
     * DA value3: the revenue, once known (times 1000).
     */
    public double getValue3() {
        // Holds 0 until setRevenue is called and is returned as stored; no scaling is done in this
        // class.
        return revenue;
    }

    /**
     * The key the DA filters (da_not_keys_ft, da_rt_keys_ft) match: the format code.
     */
    public String getExtra() {
        return adFormat;
    }

    @Override
    public String getTypeKey() {
        return adFormat;
    }

    /**
     * elapsedRealtime when the load started.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * Durations are not derived from startTime in this class; they stay 0 unless a caller sets
     * them.
     */
    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
    }

    public void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setSdkImpressionCount(int sdkImpressionCount) {
        this.sdkImpressionCount = sdkImpressionCount;
    }

    public void setSdkRequestCount(int sdkRequestCount) {
        this.sdkRequestCount = sdkRequestCount;
    }

    public void setNetworkFirmId(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public void setNetworkFirmName(String networkFirmName) {
        // There is no null check; a null name is later left out of toJson, because JSONObject.put
        // with a null value removes the key.
        this.networkFirmName = networkFirmName;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOriginJsonString(String originJsonString) {
        // Stored as text, so toJson nests it as a quoted string, not as a JSON object.
        this.originJsonString = originJsonString;
    }

    /**
     * Marks the ad as done with: the user clicked it.
     */
    public void finish() {
        // The flag only changes what toJson sends; setters still work after finish.
        finished = true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // put with a double throws JSONException only for a NaN or infinite revenue; the catch
        // then returns the object with the keys put so far, without revenue and the keys after it.
        try {
            json.put("placement_id", placementId);
            json.put("ad_format", adFormat);
            json.put("ad_source_id", adSourceId);
            json.put("mediation_id", mediationId);
            json.put("session_id", sessionId);
            json.put("transaction_id", transactionId);
            json.put("ad_status_code", adStatusCode);
            json.put("total_duration", totalDuration);
            json.put("show_duration", showDuration);
            json.put("impression_count", impressionCount);
            json.put("request_count", requestCount);
            json.put("sdk_impression_count", sdkImpressionCount);
            json.put("sdk_request_count", sdkRequestCount);
            json.put("network_firm_id", networkFirmId);
            json.put("network_firm_name", networkFirmName);
            json.put("revenue", revenue);
            json.put("currency", currency);
            json.put("origin_json", originJsonString);
            json.put("finished", finished);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
