/*
 * A request with no payload of its own: toJsonObj only signs the inherited jsObj. toParamString
 * turns that signed object into a URL query string of the common parameters.
 */
package com.tortaren.sdk.tool.model.req;

import com.tortaren.sdk.tool.ads.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class QfqReqOnlyCommon extends QfqReqBaseConvertJs {

    @Override
    public JSONObject toJsonObj() {
        SignUtil.buildSignedParams(jsObj);
        return jsObj;
    }

    /**
     * Reads each key with optString, which yields an empty string for a missing key, so every
     * parameter appears even if the object lacks it. Only _token is URL-encoded; the other values
     * are concatenated as they are.
     */
    public String toParamString() {
        JSONObject jsonObj = toJsonObj();
        String token = "";
        try {
            // If encoding fails, token stays empty and _token= is sent blank.
            token = URLEncoder.encode(jsonObj.optString("_token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String paramStr
                = "_ts=" + jsonObj.optString("_ts")
                + "&_sign=" + jsonObj.optString("_sign")
                + "&_appid=" + jsonObj.optString("_appid")
                + "&_ch=" + jsonObj.optString("_ch")
                + "&_av=" + jsonObj.optString("_av")
                + "&_sv=" + jsonObj.optString("_sv")
                + "&_token=" + token
                + "&_imei="+ jsonObj.optString("_imei")
                + "&_imei2="+ jsonObj.optString("_imei2")
                + "&region="+ jsonObj.optString("region")
                + "&language="+ jsonObj.optString("language")
                ;

        return paramStr;
    }
}
