/*
 * Builds ReportEvent records for ad moments such as requests, load results, shows, closes and
 * failures, and funnels every one through submit. Each public method fills the event's generic
 * slots (unitId, stage, value1 to value3, extraA, extraB) from its arguments under a fixed event
 * id. submit then hands the work to ThreadPool. On the pool thread it stamps the time and checks
 * consent. The loaded AdConfig's switch and key filters then decide whether the event is dropped,
 * queued in BatchEventUploader, or passed to EventReporter, and callers never learn which path was
 * taken.
 */
package com.velrenia.core.report;

import android.text.TextUtils;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.item.AdReportItem;
import com.velrenia.core.manager.item.ReportEvent;
import com.velrenia.core.manager.privacy.AdConsentSettings;
import com.velrenia.core.tracking.thread.ThreadPool;

import java.util.Map;

public final class AdReporter {

    public static final int STATE_NONE = 0;
    public static final int STATE_OK = 1;
    public static final int STATE_FAILED = 4;
    public static final int STATE_TIMEOUT = 5;

    public static final int TYPE_LOAD = 1;

    /**
     * All events pass through here. With no config loaded, every event the user's consent lets
     * upload goes straight to EventReporter with no filtering.
     */
    protected static void submit(final ReportEvent event) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken on the pool thread, so it records when the task ran
                // rather than when the public method was called.
                event.timestamp = String.valueOf(System.currentTimeMillis());
                // Nothing is reported that the user's consent keeps from upload
                if (!AdConsentSettings.getInstance(ConfigManager.getInstance().getContext()).shouldUpload()) {
                    return;
                }

                // The config is read when the task runs, so a config loaded after the report call
                // still governs this event.
                AdConfig config = ConfigManager.getInstance().getAdConfig();
                // With a config, events are only reported while daSwitch is 1: excluded keys are dropped
                // and keys listed in the second map go through the BatchEventUploader
                if (config != null) {
                    int switchType = config.getDaSwitch();
                    if (switchType != 1) {
                        return;
                    }
                    Map<String, String> notKeysFtMap = config.getDaNotKeysFt();
                    // An absent or empty exclusion map skips this check. This check runs before
                    // the real-time one, so an event whose key is in both maps is dropped.
                    if (notKeysFtMap != null && notKeysFtMap.size() > 0) {
                        boolean isMatched = false;
                        // Without extra, a listed event id matches whatever its map value is. With
                        // extra, the map value must be non-empty and contain extra as a substring:
                        // for value "a,bc" and extra "bc" it matches, and extra "b" would match
                        // too.
                        if (TextUtils.isEmpty(event.extra)) {
                            isMatched = notKeysFtMap.containsKey(event.eventId);
                        } else {
                            if (notKeysFtMap.containsKey(event.eventId)) {
                                String extra = notKeysFtMap.get(event.eventId);
                                if (!TextUtils.isEmpty(extra)) {
                                    if (extra.contains(event.extra)) {
                                        isMatched = true;
                                    }
                                }
                            }
                        }
                        if (isMatched) {
                            return;
                        }
                    }
                    Map<String, String> rtKeysFtMap = config.getDaRtKeysFt();
                    if (rtKeysFtMap != null) {
                        boolean isRealTime = false;
                        // Same matching rule as the exclusion map; containsKey on an empty map is
                        // false, so an empty map marks nothing as real-time.
                        if (TextUtils.isEmpty(event.extra)) {
                            isRealTime = rtKeysFtMap.containsKey(event.eventId);
                        } else {
                            if (rtKeysFtMap.containsKey(event.eventId)) {
                                String extra = rtKeysFtMap.get(event.eventId);
                                if (!TextUtils.isEmpty(extra)) {
                                    if (extra.contains(event.extra)) {
                                        isRealTime = true;
                                    }
                                }
                            }
                        }
                        
                        if (isRealTime) {
                            // Real-time events are queued in BatchEventUploader's buffer instead
                            // of being reported one by one, so they never reach EventReporter.
                            BatchEventUploader.getInstance(ConfigManager.getInstance().getContext()).addItem(event);
                            return;
                        }
                    }
                }
                
                // Reached when no config is loaded, or when the event passed the exclusion filter
                // and was not marked real-time.
                EventReporter.getInstance().report(event);
            }
        });

    }

    /**
     * Puts the caller's event type in stage and the three numbers, as decimal strings, in value1
     * to value3.
     */
    public static void reportTiming(String eventType, long value1, long value2, long value3) {
        ReportEvent event = new ReportEvent();
        event.eventId = "1004635";
        String extra = null;
        if (!TextUtils.isEmpty(extra)) {
            event.unitId = (extra);
        }
        event.stage = (eventType);
        event.value1 = String.valueOf(value1);
        event.value2 = String.valueOf(value2);
        event.value3 = String.valueOf(value3);
        
        submit(event);
    }

    /**
     * String arguments are copied unchanged and none is checked for null; requestId goes to unitId
     * and placementId to stage.
     */
    public static void reportRequest(String placementId, String plType, String level, String delayTime, String requestId, String sessionId, String token) {
        ReportEvent event = new ReportEvent();
        event.eventId = "1004664";
        event.unitId = (requestId);
        event.stage = (placementId);
        event.value1 = (plType);
        event.value2 = (level);
        event.value3 = (delayTime);
        event.extraA = (sessionId);
        event.extraB = (token);
        // The config is read on the calling thread at call time, and adStatusCode is filled only
        // if one is loaded then.
        AdConfig config = ConfigManager.getInstance().getAdConfig();
        if (config != null) {
            event.adStatusCode = String.valueOf(config.getAdStatusCode());
        }

        
        submit(event);
    }

    /**
     * item and error may each be null, which leaves their fields unset; instanceId and unitId are
     * set in every case.
     */
    public static void reportAdFailure(AdReportItem item, String strategyId, OfmAdError error) {
        ReportEvent event = new ReportEvent();
        event.eventId = "1004655";
        event.instanceId = ConfigManager.getInstance().getInstanceId();
        event.unitId = (strategyId);
        if (item != null) {
            // The session id lands in both sessionId and extraA, and the item's value1 lands in
            // extraB.
            event.sessionId = String.valueOf(item.getSessionId());
            event.adStatusCode = String.valueOf(item.getAdStatusCode());
            event.stage = String.valueOf(item.getStage());
            event.value1 = String.valueOf(item.getTransactionId());
            event.extraA = String.valueOf(item.getSessionId());
            event.extraB = String.valueOf(item.getValue1());
        }
        if (error != null) {
            event.value2 = (error.getErrorCode());
            event.value3 = (error.getErrorMsg());
            event.platformErrorCode = (error.getPlatformErrorCode());
            event.platformErrorMsg = (error.getPlatformErrorMsg());
        }

        
        submit(event);
    }

    /**
     * config must be non-null because it is dereferenced at once; value3 is "1" for a successful
     * show and "2" otherwise.
     */
    public static void reportShow(AdConfig config, String adUnitId, boolean success) {
        ReportEvent event = new ReportEvent();
        event.eventId = "1004654";
        event.instanceId = ConfigManager.getInstance().getInstanceId();
        event.sessionId = String.valueOf(config.getSessionId());
        event.adStatusCode = String.valueOf(config.getAdStatusCode());
        event.stage = String.valueOf(config.getMediationId());
        event.value1 = String.valueOf(config.getTransactionId());
        event.value2 = (adUnitId);
        if (success) {
            event.value3 = ("1");
        } else {
            event.value3 = ("2");
        }

        
        submit(event);
    }

    /**
     * item and error are dereferenced without a check. extra is copied so that submit's key
     * filters can match on it.
     */
    public static void reportLoadFailure(AdConfig config, AdReportItem item, OfmAdError error) {
        reportFailure("1004661", config, item, error);
    }

    /**
     * A shown ad its platform failed to play, laid out like a load failure.
     */
    public static void reportPlayFail(AdConfig config, AdReportItem item, OfmAdError error) {
        reportFailure("1004666", config, item, error);
    }

    /**
     * Shared layout of load and play failures, where config is optional. value2 stays unset, the
     * error code goes to value3, and the platform code and message go to extraA and extraB.
     */
    private static void reportFailure(String eventId, AdConfig config, AdReportItem item, OfmAdError error) {
        ReportEvent event = new ReportEvent();
        event.eventId = (eventId);
        event.adSourceId = (item.getAdSourceId());
        event.unitId = (item.getUnitId());
        event.transactionId = String.valueOf(item.getTransactionId());
        // Without a config, sessionId is null while asid is an empty string.
        event.sessionId = (config != null ? String.valueOf(config.getSessionId()) : null);
        event.adStatusCode = String.valueOf(item.getAdStatusCode());
        event.asid = (config != null ? config.getAsid() : "");
        event.stage = String.valueOf(item.getStage());
        event.value1 = String.valueOf(item.getValue1());
        event.value3 = (error.getErrorCode());
        event.extraA = (error.getPlatformErrorCode());
        event.extraB = (error.getPlatformErrorMsg());
        event.extra = item.getExtra();

        
        submit(event);
    }

    public static void reportLoadSuccess(AdConfig config, AdReportItem item) {
        // value2 and value3 come from the item's own value2 and value3, converted with
        // String.valueOf.
        reportItem("1004663", config, item, String.valueOf(item.getValue2()), String.valueOf(item.getValue3()));
    }

    /**
     * An ad closed, laid out like a load success with the show and total durations (ms), set on the
     * item just before, as value2 and value3.
     */
    public static void reportClose(AdConfig config, AdReportItem item) {
        reportItem("1004665", config, item, String.valueOf(item.getShowDuration()), String.valueOf(item.getTotalDuration()));
    }

    /**
     * Unlike reportFailure, config is dereferenced without a null check, so callers must pass a
     * loaded config. value2 and value3 arrive already as strings.
     */
    private static void reportItem(String eventId, AdConfig config, AdReportItem item, String value2, String value3) {
        ReportEvent event = new ReportEvent();
        event.eventId = (eventId);
        event.adSourceId = (item.getAdSourceId());
        event.unitId = (item.getUnitId());
        event.transactionId = String.valueOf(item.getTransactionId());
        event.asid = (config.getAsid());
        event.sessionId = String.valueOf(config.getSessionId());
        event.adStatusCode = String.valueOf(item.getAdStatusCode());
        event.stage = String.valueOf(item.getStage());
        event.value1 = String.valueOf(item.getValue1());
        event.value2 = value2;
        event.value3 = value3;
        // Apart from reportFailure, this is the only builder in this class that sets extra, so
        // events from every other builder here match submit's filters by event id alone.
        event.extra = item.getExtra();

        
        submit(event);
    }

    /**
     * The event is built on the pool, and submit then queues a second task. config may be null,
     * which leaves its fields unset.
     */
    public static void reportResult(final boolean success, final AdConfig config, final String placementId, final int errorCode) {
        // The try catches only exceptions thrown while handing the task to the pool; anything
        // thrown inside run is not caught here.
        try {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ReportEvent event = new ReportEvent();
                    event.eventId = "1004662";
                    event.unitId = (placementId);
                    if (config != null) {
                        event.transactionId = String.valueOf(config.getTransactionId());
                        event.sessionId = String.valueOf(config.getSessionId());
                        event.adStatusCode = String.valueOf(config.getAdStatusCode());
                    }
                    // Success gives stage "1" and value1 "-1"; a failure with errorCode 3 gives
                    // stage "0" and value1 "3".
                    event.stage = (success ? "1" : "0");
                    event.value1 = (success ? "-1" : String.valueOf(errorCode));
                    if (config != null) {
                        event.value2 = String.valueOf(config.getMediationId());
                        // unitId holds the placement id itself, while value3 holds what
                        // config.getUnitId returns for that placement id.
                        event.value3 = String.valueOf(config.getUnitId(placementId));
                    }
                    
                    submit(event);
                }
            });
        } catch (Exception ignored) {}
    }

}
