/*
 * Builds the initialization payload. toJsonObj writes basic device and app details plus the
 * qfq_turn counter into the inherited jsObj, then signs it with SignUtil.buildSignedParams in
 * finally, so signing runs even when a value lookup throws. Any exception is printed and
 * swallowed.
 */
package com.tortaren.sdk.tool.model.req;

import android.os.Build;

import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.ads.SignUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqReqInit extends QfqReqBaseConvertJs {
    private String mac, osversion, packagename, screenheight, screenwidth, brand, model;

    @Override
    public JSONObject toJsonObj() {
        try {
            jsObj.put("mac", DeviceUtils.getMacAddress(QfqSdkCore.getInstance().getContext()));
            jsObj.put("osversion", Build.VERSION.SDK_INT + "");
            jsObj.put("packagename", QfqSdkCore.getInstance().getContext().getPackageName());
            // Screen height and width are appended to an empty string so they travel as strings;
            // for example, 1920 becomes "1920".
            jsObj.put("screenheight", ScreenUtil.getScreenHeight(QfqSdkCore.getInstance().getContext()) + "");
            jsObj.put("screenwidth", ScreenUtil.getScreenWidth(QfqSdkCore.getInstance().getContext()) + "");
            // The brand key carries Build.MANUFACTURER.
            jsObj.put("brand", Build.MANUFACTURER);
            jsObj.put("model", Build.MODEL);
            jsObj.put("turn", ConfigPrefs.getInt(QfqSdkCore.getInstance().getContext(), "qfq_turn", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            SignUtil.buildSignedParams(jsObj);
        }

        return jsObj;
    }
}
