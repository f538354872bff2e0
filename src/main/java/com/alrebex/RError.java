/*
 * Describes an SDK failure as a throwable that carries a message, a code and details. It is
 * created through build and reported either as a JSON string or through toString.
 */
package com.alrebex;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RError extends Throwable {
    public String code;
    public String details;
    public String msg;

    private RError(String msg, String code, String details) {
        super(msg);
        this.code = code;
        this.details = details;
        this.msg = msg;
    }

    public static RError build(String msg, String code, String details) {
        return new RError(msg, code, details);
    }

    /**
     * Serialises to the keys code, msg and details, using the same value as CODE_ERROR_UNKNOWN
     * when code is null or empty. A JSONException is swallowed and the partly filled object is
     * still returned.
     */
    public String getErrorString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", TextUtils.isEmpty(this.code) ? "ad_error_unknown" : this.code);
            json.put("msg", this.msg);
            json.put("details", this.details);
        } catch (JSONException e) {
            if (SdkConstants.DebugFlags.onlineDebug) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    @Override
    public String getMessage() {
        // Appends the full toString to the base message. For msg "x" the result is "x" followed by
        // "RError{msg='x', code=..., details=...}", so the message text appears twice.
        return super.getMessage() + toString();
    }

    @Override
    public String toString() {
        return "RError{msg='" + this.msg + "', code='" + this.code + "', details='" + this.details + "'}";
    }

    /**
     * Values passed as the code argument of build; getErrorString emits them unchanged.
     */
    public static class ErrorCodes {
        public static final String CODE_ERROR_AD_ACTIVITY = "ad_error_ad_activity";
        public static final String CODE_ERROR_AD_IN_HTTP_REQUEST = "ad_error_ad_in_http_request";
        public static final String CODE_ERROR_AD_IN_PROGRESS = "ad_error_ad_in_requestprogress";
        public static final String CODE_ERROR_AD_IN_SERVER_REQUEST = "ad_error_ad_in_server_request";
        public static final String CODE_ERROR_AD_IN_SHOW = "ad_error_ad_in_show";
        public static final String CODE_ERROR_AD_IN_UNCACHED = "ad_error_ad_in_uncached";
        public static final String CODE_ERROR_AD_NOT_INIT = "ad_error_ad_not_init";
        public static final String CODE_ERROR_INIT = "ad_error_init";
        public static final String CODE_ERROR_UNKNOWN = "ad_error_unknown";
        public static final String CODE_PARAM_ERROR = "code_param_error";
    }
}
