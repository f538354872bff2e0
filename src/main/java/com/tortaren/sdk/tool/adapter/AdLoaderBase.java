/*
 * Holds the shared state and reporting for ad loaders: the slot, the ad info, a weak reference to
 * the activity and an optional loading view wrapped around it. trackEvent is the reporting path.
 * It clones the shared event reporter for each callback, adds the elapsed seconds and the click
 * count, and removes the ad info from the selector once the ad shows or fails. handleSkip counts
 * attempts against the platform rule for an area and channel, then either closes the top activity
 * or exits the app. eventReporter must be set before trackEvent reports anything and before
 * handleSkip reaches a tracking step, since both read from it.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.billy.android.loading.Gloading;
import com.tortaren.sdk.tool.inner.QfqSensorsUtil;
import com.tortaren.sdk.tool.manager.QfqLifeCycleManager;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.LogUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoaderBase {
    /**
     * Never assigned in these constructors; while it is null, trackEvent reports nothing.
     */
    protected QfqEventReporter eventReporter;
    /**
     * Raised only by click callbacks in trackEvent, and sent as the click count in the close and
     * kill payloads.
     */
    protected int clickCount;

    /**
     * Held weakly so the loader does not keep the activity alive, which means getActivity can
     * return null later.
     */
    private WeakReference<Activity> activityRef;
    protected QfqAdSlot slot;
    private QfqAdInfo adInfo;
    /**
     * Static and created on first use on the main looper, so all loaders share one handler for the
     * loading timeout.
     */
    private static Handler mainHandler;
    protected Gloading.Holder loadingHolder;
    private String extra;
    /**
     * Counts the handleSkip calls that found a rule for this instance, and it is never reset.
     */
    private int loadAttempts = 0;

    public AdLoaderBase(QfqAdSlot adSlot, QfqAdInfo adInfo, String extra, Activity activity,
                        boolean showLoading) {
        // Runs the four-argument constructor first, so extra is set after any loading view has
        // been wrapped.
        this(adSlot, adInfo, activity, showLoading);
        this.extra = extra;
    }

    public AdLoaderBase(QfqAdSlot adSlot, QfqAdInfo adInfo, Activity activity, boolean showLoading) {
        this.slot = adSlot;
        activityRef = new WeakReference<>(activity);
        this.adInfo = adInfo;
        // No field initializer sets loadingHolder, so it is always null here and the wrap happens
        // whenever showLoading is true.
        if (showLoading && loadingHolder == null) {
            loadingHolder = Gloading.getDefault().wrap(activityRef.get());
        }
    }

    private int elapsedSeconds() {
        // The cast applies before the division, so milliseconds are cut to whole seconds: a begin
        // time of 1000 at uptime 4500 gives 3. A begin time of zero or less gives 0.
        return eventReporter.getBeginTime() > 0L ? (int) (SystemClock.uptimeMillis() - eventReporter.getBeginTime()) / 1000 : 0;
    }

    private void recycleAd() {
        // Called once the ad has shown or failed, so the selector no longer holds this ad info.
        AdSelector.removeAdInfo(adInfo);
    }

    public QfqAdInfo getAdInfo() {
        return adInfo;
    }

    public String getExtra() {
        return extra;
    }

    protected void showLoadSuccess() {
        if (loadingHolder != null) {
            loadingHolder.showLoadSuccess();
        }
    }

    /**
     * Shows the loading view and posts a 10-second fallback that hides it if no result arrives. An
     * earlier showLoadSuccess does not cancel the posted runnable.
     */
    protected void showLoadingWithTimeout() {
        if (loadingHolder != null) {
            loadingHolder.showLoading();
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
           public void run() {
                    if (loadingHolder != null) {
                        loadingHolder.showLoadSuccess();
                    }
                }
            }, 10000L);
        }
    }

    protected void trackEvent(String className, String methodString, String params) {
        if (eventReporter != null) {
            if (!DeviceUtils.isEmpty(methodString)) {
                // Clicks report "true" with the click count raised first, so the first click
                // reports 1, and they return before the generic report.
                if (methodString.equals("onAdVideoBarClick") || methodString.equals("onAdClicked")) {
                    eventReporter.clone().actionId(slot.getActionId()).taskId(slot.getTaskId())
                            .className(className).methodName(methodString).paramValue("true")
                            .loadSecond(elapsedSeconds()).clickTimes(++clickCount).report();
                    return;
                }
                if (methodString.equals("onAdShow")) {
                    // The backup loader factories set param 1. The show report then carries "1",
                    // or "1,channel" when an error channel is set; other slots send no param
                    // value.
                    if (slot.getParam() == 1) {
                        if (DeviceUtils.isEmpty(slot.getErrChannel())) {
                            params = "1";
                        } else {
                            params = "1" + "," + slot.getErrChannel();
                        }
                        eventReporter.clone().actionId(slot.getActionId()).taskId(slot.getTaskId())
                                .className(className).methodName(methodString).paramValue(params)
                                .loadSecond(elapsedSeconds()).report();
                    } else {
                        eventReporter.clone().actionId(slot.getActionId()).taskId(slot.getTaskId())
                                .className(className).methodName(methodString)
                                .loadSecond(elapsedSeconds()).report();
                    }
                    // The ad info is removed after the show report, and the early return skips the
                    // generic report.
                    recycleAd();
                    return;
                } else if (methodString.equals("onError")) {
                    // Unlike onAdShow, an error removes the ad info and then falls through to the
                    // generic report below.
                    recycleAd();
                }
            }
            // Any other callback, and any empty method name, is reported with the caller's params
            // and an empty bidding eCPM.
            eventReporter.clone().actionId(slot.getActionId()).taskId(slot.getTaskId()).className(className).methodName(methodString).paramValue(params).loadSecond(elapsedSeconds()).biddingEcpm("").report();
        }
    }


    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }


    /**
     * The kill check runs first, so it wins when both limits are reached. For example, with a
     * closed quantity of 3 and a max of 5, calls 1 and 2 act only if skipParam is true, calls 3
     * and 4 close the top activity, and call 5 onward exits the app.
     */
    protected void handleSkip(boolean skipParam, String areaCode, String channel) {
        QfqAdConfig.PlatformRuleBean rule = AdSelector.findPlatformRule(areaCode, channel);
        if (rule == null) {
            return;
        }
        loadAttempts++;
        int closedAdSource = rule.getSingleAdSourceQty();
        int maxAdSource = rule.getSingleAdSourceMaxQty();
        if (loadAttempts >= maxAdSource) {
            trackKill(loadAttempts);
        } else if (skipParam || loadAttempts >= closedAdSource) {
            trackSkip(loadAttempts);
        }
    }

    private void trackSkip(int skipCount) {
        // The top activity is read and finished before tracking, so the payload names the activity
        // that was closed.
        String skipClassName = QfqLifeCycleManager.getInstance().getTopActivityName();
        QfqLifeCycleManager.getInstance().finishActivityByName(skipClassName);

        LogUtil.logInfo("QfqAdLoader_HandlerClose", "skipCount:" + skipCount + "---" + "skipClassName: " + skipClassName);

        JSONObject jobContent = new JSONObject();
        try {
            jobContent.put("ad_tracker_id", eventReporter.getAdTrackerId());
            jobContent.put("ad_click_times", clickCount);
            jobContent.put("skip_class_name", skipClassName);
            jobContent.put("skip_count", skipCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("handleClose", jobContent);
    }

    private void trackKill(int skipCount) {
        JSONObject jobContent = new JSONObject();
        try {
            jobContent.put("ad_tracker_id", eventReporter.getAdTrackerId());
            jobContent.put("ad_click_times", clickCount);
            jobContent.put("skip_count", skipCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is tracked before exitApp is called, so the kill is reported ahead of the
        // exit.
        QfqSensorsUtil.track("handleKill", jobContent);
        QfqLifeCycleManager.getInstance().exitApp();
    }
}
