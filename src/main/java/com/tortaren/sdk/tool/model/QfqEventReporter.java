/*
 * Builds and sends one report about an ad lifecycle event. create(slot, type, adInfo) takes ids
 * from the ad slot and the ad info and stamps a start time and a tracker id; fluent setters fill
 * in the rest. report() copies the fields into a QfqReqEventReport and hands it to NetworkManager.
 * Reporters that share one list of already-reported method names send each name only once, apart
 * from two click callbacks.
 */
package com.tortaren.sdk.tool.model;

import android.os.SystemClock;
import android.util.Log;

import com.tortaren.sdk.tool.ads.StringUtil;
import com.tortaren.sdk.tool.http.core.NetworkRequest;
import com.tortaren.sdk.tool.model.req.QfqReqEventReport;
import com.tortaren.sdk.tool.network.NetworkManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QfqEventReporter {
    private String className;
    private String methodName;
    private String paramValue;
    private String returnValue;
    private String code;
    private String actionId;
    private String taskId;
    private String codeId;
    private String platform;
    private long beginTime;
    private int type;
    private String extValue;
    private String biddingEcpm;
    private String eeop;
    private String eeopCodeId;
    private int loadSecond;
    private String adTrackerId;
    private int adClickTimes;  //点击实体按钮的次数

    /**
     * Method names already sent by report(); clone() and methodList() pass this same list object
     * along, so reporters holding it also share the suppression.
     */
    private List<String> methodNameList = new ArrayList<>();

    /**
     * Private, so instances come only from the two create() factories, which clone() also uses.
     */
    private QfqEventReporter() {

    }

    /**
     * slot must be non-null; a null adInfo leaves codeId and platform null. beginTime is uptime
     * (milliseconds since boot, not counting deep sleep), which suits measuring durations.
     * adTrackerId is the wall-clock millisecond count as text, so two reporters created in the
     * same millisecond get the same id.
     */
    public static QfqEventReporter create(QfqAdSlot slot, int type, QfqAdInfo adInfo) {
        QfqEventReporter rv = new QfqEventReporter();
        rv.actionId = slot.getActionId();
        rv.taskId = slot.getTaskId();
        rv.code = slot.getAdCode();
        rv.type = type;
        rv.beginTime = SystemClock.uptimeMillis();
        rv.adTrackerId = String.valueOf(System.currentTimeMillis());

        if (adInfo != null) {
            rv.codeId = adInfo.getAdId();
            rv.platform = adInfo.getChannel();
        }

        return rv;
    }

    /**
     * Empty reporter with beginTime 0 and no tracker id; clone() starts from it and sets the
     * fields itself.
     */
    public static QfqEventReporter create() {
        return new QfqEventReporter();
    }

    public QfqEventReporter actionId(String value) {
        this.actionId = value;
        return this;
    }

    public QfqEventReporter biddingEcpm(String value) {
        this.biddingEcpm = value;
        return this;
    }

    //计算收益
    public String calculateMaxRevenue(String biddingPrice) {
        // Divides the bidding price by 1000 and then by 100: "150000" gives 150000/1000/100 = 1.5,
        // returned as "1.5". Going through BigDecimal.toPlainString avoids exponent form: "5"
        // gives 5.0E-5 from String.valueOf but "0.000050" here. Blank input returns "";
        // non-numeric input makes parseDouble throw NumberFormatException.
        String maxRevenue = "";
        if (!StringUtil.isBlank(biddingPrice)) {
            double price = Double.parseDouble(biddingPrice);
            maxRevenue = String.valueOf(price / 1000 / 100);
            BigDecimal db = new BigDecimal(maxRevenue);
            maxRevenue = db.toPlainString();
        }
        return maxRevenue;
    }

    public QfqEventReporter className(String value) {
        this.className = value;
        return this;
    }

    public QfqEventReporter clickTimes(int value) {
        this.adClickTimes = value;
        return this;
    }

    @Override
    public QfqEventReporter clone() {
        // Copies the ids, names, values and the tracker id, but not type, beginTime, loadSecond or
        // adClickTimes, which fall back to 0 on the copy. The method-name list is passed by
        // reference, so the clone and the original suppress the same names.
        return QfqEventReporter.create()
                .codeId(this.codeId)
                .actionId(this.actionId)
                .taskId(this.taskId)
                .className(this.className)
                .methodName(this.methodName)
                .paramValue(this.paramValue)
                .returnValue(this.returnValue)
                .code(this.code)
                .platform(this.platform)
                .extValue(this.extValue)
                .biddingEcpm(this.biddingEcpm)
                .methodList(this.methodNameList)
                .eeop(this.eeop)
                .eeopCodeId(this.eeopCodeId)
                .trackerId(this.adTrackerId);
    }

    public QfqEventReporter code(String value) {
        this.code = value;
        return this;
    }

    public QfqEventReporter codeId(String value) {
        this.codeId = value;
        return this;
    }

    public QfqEventReporter eeop(String value) {
        this.eeop = value;
        return this;
    }

    public QfqEventReporter eeopCodeId(String value) {
        this.eeopCodeId = value;
        return this;
    }

    public QfqEventReporter extValue(String value) {
        this.extValue = value;
        return this;
    }

    public int getAdClickTimes() {
        return adClickTimes;
    }

    public String getAdTrackerId() {
        return adTrackerId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getBiddingEcpm() {
        return biddingEcpm;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getType() {
        return type;
    }

    public QfqEventReporter loadSecond(int value) {
        this.loadSecond = value;
        return this;
    }

    /**
     * Keeps the caller's list object itself; report() then reads it and adds to it.
     */
    public QfqEventReporter methodList(List value) {
        this.methodNameList = value;
        return this;
    }

    public QfqEventReporter methodName(String value) {
        this.methodName = value;
        return this;
    }

    public QfqEventReporter paramValue(String value) {
        this.paramValue = value;
        return this;
    }

    public QfqEventReporter platform(String value) {
        this.platform = value;
        return this;
    }

    public void report() {
        Log.d("TestAdRequest", "reporter.report");
        try {
            // Skips the whole report if this method name is already in the shared list.
            if (methodNameList.contains(this.methodName)) {
                return;
            }
            // The two click callback names are never added, so each click is reported again. A
            // null methodName throws here, and the catch below ends the call without sending.
            if (!methodName.equals("onAdVideoBarClick") && !methodName.equals("onAdClicked")) {
                methodNameList.add(this.methodName);
            }

            QfqReqEventReport report = new QfqReqEventReport();
            report.setCodeId(this.codeId);
            report.setActionId(this.actionId);
            report.setTaskId(this.taskId);
            report.setClassName(this.className);
            report.setMethodName(this.methodName);
            // Blank paramValue and biddingEcpm go out as ""; the other fields are sent as they
            // are, nulls included.
            String value = StringUtil.isBlank(this.paramValue) == true ? "" : this.paramValue;
            report.setParamValue(value);
            report.setReturnValue(this.returnValue);
            report.setCode(this.code);
            report.setPlatform(this.platform);
            report.setExtValue(this.extValue);
            String eventEcpm = StringUtil.isBlank(this.biddingEcpm) == true ? "" : this.biddingEcpm;
            report.setBiddingEcpm(eventEcpm);
            report.setEeop(this.eeop);
            report.setEeopCodeId(this.eeopCodeId);
            report.setLoadSecond(this.loadSecond);
            report.setAdTrackerId(this.adTrackerId);
            report.setAdClickTimes(this.adClickTimes);

            // The response body is ignored, so the reporter does not learn whether the event was
            // accepted.
            NetworkManager.getInstance().sendRequest(report, new NetworkRequest.ResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject data) {

                }
            }, null);
        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so none reaches
            // the caller.
            e.printStackTrace();
        }
    }

    public QfqEventReporter returnValue(String value) {
        this.returnValue = value;
        return this;
    }

    public QfqEventReporter taskId(String value) {
        this.taskId = value;
        return this;
    }

    public QfqEventReporter trackerId(String value) {
        this.adTrackerId = value;
        return this;
    }
}
