/*
 * Carries one ad or task event as plain settable fields and turns it into the JSON payload.
 * Callers set the fields they have, then call toJsonObj. It copies each string onto the inherited
 * jsObj, sending blank values as empty strings, URL-encodes paramValue, and attaches the analytics
 * preset properties as a JSON string. SignUtil.buildSignedParams runs last in a finally block.
 * Exceptions are printed and swallowed, so a failure midway still passes a partly filled object to
 * signing.
 */
package com.tortaren.sdk.tool.model.req;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tortaren.sdk.tool.ads.SignUtil;
import com.tortaren.sdk.tool.ads.StringUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqReqEventReport extends QfqReqBaseConvertJs {
    private String codeId, actionId, taskId;
    private String className, methodName, paramValue, returnValue, code, platform, extValue, biddingEcpm;
    private String eeop, eeopCodeId, adTrackerId;
    /**
     * Always sent, and defaults to 0 when never set.
     */
    private int adClickTimes;
    /**
     * Has no getter; it is only emitted when it falls within 0..999 (see toJsonObj).
     */
    private int loadSecond;

    public String getActionId() {
        return actionId;
    }

    public int getAdClickTimes() {
        return adClickTimes;
    }

    public String getAdTrackerId() {
        return adTrackerId;
    }

    public String getBiddingEcpm() {
        return biddingEcpm;
    }

    public String getClassName() {
        return className;
    }

    public String getCode() {
        return code;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getEeop() {
        return eeop;
    }

    public String getEeopCodeId() {
        return eeopCodeId;
    }

    public String getExtValue() {
        return extValue;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setAdClickTimes(int adClickTimes) {
        this.adClickTimes = adClickTimes;
    }

    public void setAdTrackerId(String adTrackerId) {
        this.adTrackerId = adTrackerId;
    }

    public void setBiddingEcpm(String ecpm) {
        this.biddingEcpm = ecpm;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The parameter name differs from the field; the value ends up under the codeId key.
     */
    public void setCodeId(String adId) {
        this.codeId = adId;
    }

    public void setEeop(String eeop) {
        this.eeop = eeop;
    }

    public void setEeopCodeId(String eeopCodeId) {
        this.eeopCodeId = eeopCodeId;
    }

    public void setExtValue(String extValue) {
        this.extValue = extValue;
    }

    public void setLoadSecond(int loadSecond) {
        this.loadSecond = loadSecond;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public JSONObject toJsonObj() {
        try {
            jsObj.put("codeId", StringUtil.isBlank(codeId) ? "" : codeId);
            jsObj.put("actionId", StringUtil.isBlank(actionId) ? "" : actionId);
            jsObj.put("taskId", StringUtil.isBlank(taskId) ? "" : taskId);
            jsObj.put("className", StringUtil.isBlank(className) ? "" : className);
            jsObj.put("methodName", StringUtil.isBlank(methodName) ? "" : methodName);
            // URLEncoder.encode declares UnsupportedEncodingException. The generic catch below
            // handles it, which leaves this and every later key unset while the signing in finally
            // still runs.
            jsObj.put("paramValue", StringUtil.isBlank(paramValue) ? "" : (URLEncoder.encode(paramValue, "utf-8")));
            jsObj.put("returnValue", StringUtil.isBlank(returnValue) ? "" : returnValue);
            jsObj.put("code", StringUtil.isBlank(code) ? "" : code);
            jsObj.put("platform", StringUtil.isBlank(platform) ? "" : platform);
            jsObj.put("extValue", StringUtil.isBlank(extValue) ? "" : extValue);
            // The field biddingEcpm is emitted under the shorter key ecpm.
            jsObj.put("ecpm", StringUtil.isBlank(biddingEcpm) ? "" : biddingEcpm);
            jsObj.put("eeop", StringUtil.isBlank(eeop) ? "" : eeop);
            jsObj.put("eeopCodeId", StringUtil.isBlank(eeopCodeId) ? "" : eeopCodeId);
            //传递adTrackerId
            jsObj.put("adTrackerId", StringUtil.isBlank(adTrackerId) ? "" : adTrackerId);
            jsObj.put("adClickTimes", adClickTimes);

            // 广告加载时间
            if (loadSecond >=0 && loadSecond < 1000) {
                jsObj.put("adLoadingTime", loadSecond);
            }
            // getPresetProperties supplies the analytics SDK's preset properties. The three qfq_
            // keys are added on top, with qfq_cv and qfq_ev always empty.
            JSONObject sensorDataObj = SensorsDataAPI.sharedInstance().getPresetProperties();
            sensorDataObj.put("qfq_sv", QfqSdkCore.getInstance().getVersion());
            sensorDataObj.put("qfq_cv", "");
            sensorDataObj.put("qfq_ev", "");
            // Stored as a serialized string rather than a nested object, so the receiver must
            // parse it again.
            jsObj.put("sensorData", sensorDataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // In finally, so signing runs whether or not a put above threw, and only after all
            // fields are written.
            SignUtil.buildSignedParams(jsObj);
        }
        return jsObj;
    }
}
