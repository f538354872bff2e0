/*
 * A flat set of public string fields that the caller fills according to the event id. toJson
 * writes them with putOpt, under the snake_case key of each field. As a CacheItem it can wait in
 * an AdBuffer and go out in a batch through HttpSender.toArray.
 */
package com.velrenia.core.manager.item;

import com.velrenia.core.manager.model.CacheItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One DA event. Which field carries what depends on the event id (see AdReporter); unset fields
 * are left out of the JSON.
 */
public final class ReportEvent extends CacheItem {
    /**
     * Every field is a String, including numeric ones such as value1 or timestamp, so the JSON
     * carries them as quoted text and callers do any conversion.
     */
    public String eventId;
    public String unitId;
    public String stage;
    public String value1;
    public String value2;
    public String value3;
    public String extraA;
    public String extraB;
    public String adStatusCode;
    public String instanceId;
    public String sessionId;
    public String platformErrorCode;
    public String platformErrorMsg;
    public String adSourceId;
    public String transactionId;
    public String asid;
    public String extra;
    public String timestamp;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // putOpt with a String value does not throw, so with these fields the catch is not
        // reached.
        try {
            json.putOpt("event_id", eventId);
            json.putOpt("unit_id", unitId);
            json.putOpt("stage", stage);
            json.putOpt("value1", value1);
            json.putOpt("value2", value2);
            json.putOpt("value3", value3);
            json.putOpt("extra_a", extraA);
            json.putOpt("extra_b", extraB);
            json.putOpt("ad_status_code", adStatusCode);
            json.putOpt("instance_id", instanceId);
            json.putOpt("session_id", sessionId);
            json.putOpt("platform_error_code", platformErrorCode);
            json.putOpt("platform_error_msg", platformErrorMsg);
            json.putOpt("ad_source_id", adSourceId);
            json.putOpt("transaction_id", transactionId);
            json.putOpt("asid", asid);
            json.putOpt("extra", extra);
            json.putOpt("timestamp", timestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
