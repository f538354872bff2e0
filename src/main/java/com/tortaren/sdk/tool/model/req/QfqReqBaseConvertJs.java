/*
 * Abstract base for request payloads: each subclass fills the shared jsObj in toJsonObj and
 * returns it. Every payload therefore starts with the device locale's country and language, set in
 * the constructor. A private helper builds a separate object of common identifiers from the
 * QfqSdkCore singleton and DeviceUtils.
 */
package com.tortaren.sdk.tool.model.req;

import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.StringUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QfqReqBaseConvertJs {
    /**
     * Created once per instance and changed in place by toJsonObj. Calling toJsonObj twice on one
     * instance overwrites the same keys rather than building a fresh object, and callers holding
     * the returned reference see later changes.
     */
    public JSONObject jsObj = new JSONObject();

    public QfqReqBaseConvertJs() {
        try {
            // Locale.getDefault() is read only at construction, so a later locale change is not
            // reflected. The empty catch leaves the object without these keys if put throws.
            jsObj.put("region", Locale.getDefault().getCountry());
            jsObj.put("language", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
        }
    }

    public abstract JSONObject toJsonObj();

    /**
     * Each string identifier that StringUtil.isBlank reports blank is written as an empty string,
     * so the key is still present. _sv is written as getVersion returns it, without that check.
     */
    private JSONObject toGenernalJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("_token", StringUtil.isBlank(QfqSdkCore.getInstance().getToken()) ? "" : QfqSdkCore.getInstance().getToken());
            obj.put("_appid", StringUtil.isBlank(QfqSdkCore.getInstance().getAdId()) ? "" : QfqSdkCore.getInstance().getAdId());
            obj.put("_imei", StringUtil.isBlank(DeviceUtils.getImei(QfqSdkCore.getInstance().getContext())) ? "" : DeviceUtils.getImei(QfqSdkCore.getInstance().getContext()));
            obj.put("_ch", StringUtil.isBlank(QfqSdkCore.getInstance().getChannel()) ? "" : QfqSdkCore.getInstance().getChannel());
            obj.put("_av", StringUtil.isBlank(DeviceUtils.getVersionName(QfqSdkCore.getInstance().getContext())) ? "" : DeviceUtils.getVersionName(QfqSdkCore.getInstance().getContext()));
            obj.put("_sv", QfqSdkCore.getInstance().getVersion());
            obj.put("_imei2", StringUtil.isBlank(QfqSdkCore.getInstance().getDeviceId()) ? "" : QfqSdkCore.getInstance().getDeviceId());
            obj.put("region", Locale.getDefault().getCountry());
            obj.put("language", Locale.getDefault().getLanguage());
        } catch (JSONException ignore) {}
        return obj;
    }
}
