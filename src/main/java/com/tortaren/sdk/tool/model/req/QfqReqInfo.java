/*
 * Builds a device-information payload. toJsonObj adds hardware, OS and package details, Android
 * identifiers, counters from ConfigPrefs, attribution data and analytics preset properties to the
 * inherited jsObj. It then signs the object with SignUtil.buildSignedParamsAlt rather than the
 * buildSignedParams used by the other requests. Only JSONException is caught, so any other runtime
 * exception reaches the caller after the finally block has signed whatever was written.
 */
package com.tortaren.sdk.tool.model.req;

import android.os.Build;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.ads.SignUtil;
import com.tortaren.sdk.tool.inner.QfqAdJustUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqReqInfo extends QfqReqBaseConvertJs {

    @Override
    public JSONObject toJsonObj() {
        try {
            jsObj.put("mac", DeviceUtils.getMacAddress(QfqSdkCore.getInstance().getContext()));
            // SDK_INT is sent as a string, while the screen sizes below stay integers; QfqReqInit
            // stringifies both.
            jsObj.put("os_version", Build.VERSION.SDK_INT + "");
            jsObj.put("packagename", QfqSdkCore.getInstance().getContext().getPackageName());
            jsObj.put("screen_height", ScreenUtil.getScreenHeight(QfqSdkCore.getInstance().getContext()));
            jsObj.put("screen_width", ScreenUtil.getScreenWidth(QfqSdkCore.getInstance().getContext()));
            jsObj.put("manufacturer", Build.MANUFACTURER);
            jsObj.put("model", Build.MODEL);
            jsObj.put("androidId", DeviceUtils.getAndroidId(QfqSdkCore.getInstance().getContext()));
            // Both counters default to 0 when they are absent from ConfigPrefs.
            jsObj.put("turn", ConfigPrefs.getInt(QfqSdkCore.getInstance().getContext(), "qfq_turn", 0));
            jsObj.put("adTurn", ConfigPrefs.getInt(QfqSdkCore.getInstance().getContext(), "qfq_ad_turn", 0));
            jsObj.put("gaid", QfqSdkCore.getInstance().getGaid());
            // A constant flag. The attribution data next to it is sent as a JSON string, not a
            // nested object.
            jsObj.put("isAdJust", 1);
            jsObj.put("adJustData", QfqAdJustUtil.getAttributionJson().toString());
            // googleRefer is sent only when conversion data exists; otherwise the key is absent
            // rather than empty.
            if (QfqSdkCore.getInstance().getConversionData() != null) {
                jsObj.put("googleRefer", QfqSdkCore.getInstance().getConversionData().toString());
            }
            JSONObject sensorDataObj = SensorsDataAPI.sharedInstance().getPresetProperties();
            sensorDataObj.put("qfq_sv", QfqSdkCore.getInstance().getVersion());
            sensorDataObj.put("qfq_cv", "");
            sensorDataObj.put("qfq_ev", "");
            jsObj.put("sensorData", sensorDataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            SignUtil.buildSignedParamsAlt(jsObj);
        }

        return jsObj;
    }
}
