/*
 * Relays a mediation adapter's ad lifecycle callbacks to the SDK's own AdListener, recording
 * tracking data and reports along the way. Callbacks update the AdReportItem taken from the
 * adapter at construction, log or report a numbered state through EventLogger, ReportDispatcher or
 * AdReporter, and then, when a listener is set, pass it the ad info filled from that item, or the
 * raw codes for a play failure. showTime is shared by the show, video-start and close callbacks:
 * whichever of the first two arrives first stamps it, and close turns it into the show duration.
 */
package com.velrenia.core.adapter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IBaseAdInfo;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.item.AdReportItem;
import com.velrenia.core.report.AdReporter;
import com.velrenia.core.report.ReportDispatcher;
import com.velrenia.core.storage.FrequencyRecorder;
import com.velrenia.core.tracking.util.TrackingUtils;
import com.velrenia.core.util.EventLogger;
import com.velrenia.mediation.OfmAdapterEventListener;
import com.velrenia.mediation.OfmBaseFormatAdapter;

public final class AdEventForwarder implements OfmAdapterEventListener {
    OfmBaseFormatAdapter adapter;
    AdConfig config;
    AdListener listener;
    AdReportItem trackingInfo;
    /**
     * -1 marks that neither a show nor a video start has been seen; any value above 0 is the
     * elapsedRealtime stamp of the first of them.
     */
    long showTime = -1;

    public AdEventForwarder(OfmBaseFormatAdapter ofmBaseFormatAdapter, AdConfig adConfig, AdListener adListener) {
        adapter = ofmBaseFormatAdapter;
        trackingInfo = ofmBaseFormatAdapter.getOfmAdTrackingInfo();
        listener = adListener;
        config = adConfig;
    }

    @Override
    public final void onAdShow(IBaseAdInfo adInfo) {
        // Only the first show or video start sets the stamp, so a repeated callback does not
        // shorten the measured show duration.
        if (showTime <= 0) {
            showTime = SystemClock.elapsedRealtime();
        }

        // Banner, native and splash formats count their impression here: the item is filled from
        // adInfo, tracking counts and the frequency record are updated, and state 13 is reported;
        // other formats skip this block.
        switch (trackingInfo.getAdFormat()) {
            case AdLoader.FORMAT_BANNER:
            case AdLoader.FORMAT_NATIVE:
            case AdLoader.FORMAT_SPLASH:
                trackAdInfo(adInfo);
                TrackingUtils.fillTrackingCounts(ConfigManager.getInstance().getContext(), adapter.getOfmAdTrackingInfo());
                FrequencyRecorder.getInstance(ConfigManager.getInstance().getContext()).recordImpression(trackingInfo.getAdFormat(), trackingInfo.getPlacementId());
                ReportDispatcher.getInstance(ConfigManager.getInstance().getContext()).report(13, adapter.getOfmAdTrackingInfo());
                break;
        }

        // State 4 goes out for every format, after the item is refreshed from adInfo so the report
        // carries its fields.
        reportStateWithInfo(4, adInfo);
        EventLogger.logEvent(trackingInfo, Constants.EventKeys.SHOW, Constants.EventKeys.DEFAULT, "");

        if (listener != null) {
            listener.onAdShow(adInfo.fillData(trackingInfo));
        }
    }

    @Override
    public final void onAdClick(IBaseAdInfo adInfo) {
        EventLogger.logEvent(trackingInfo, Constants.EventKeys.CLICK, Constants.EventKeys.DEFAULT, "");
        // Unlike show, a click reports without refreshing the item from adInfo, so it carries
        // whatever the last fill left there.
        reportState(6);
        if (listener != null) {
            listener.onAdClick(adInfo.fillData(trackingInfo));
        }
    }

    @Override
    public final void onAdClose(IBaseAdInfo adInfo) {

        // Both durations use elapsedRealtime, so the total only makes sense if getStartTime came
        // from the same clock. Example: start 1000, show 3000, close 8000 gives total 7000 ms and
        // show 5000 ms; with no show seen, the show duration is 0.
        trackingInfo.setTotalDuration(SystemClock.elapsedRealtime() - trackingInfo.getStartTime());
        trackingInfo.setShowDuration(showTime > 0 ? SystemClock.elapsedRealtime() - showTime : 0);
        EventLogger.logEvent(trackingInfo, Constants.EventKeys.CLOSE, Constants.EventKeys.DEFAULT, "");

        AdReporter.reportClose(config, trackingInfo);
        if (listener != null) {
            listener.onAdClose(adInfo.fillData(trackingInfo));
        }
    }

    @Override
    public final void onAdVideoStart(IBaseAdInfo adInfo) {
        if (showTime <= 0) {
            showTime = SystemClock.elapsedRealtime();
        }

        // Format "1" counts the video start as the impression
        if (TextUtils.equals(AdLoader.FORMAT_REWARD_VIDEO, trackingInfo.getAdFormat())) {
            reportStateWithInfo(4, adInfo);
            EventLogger.logEvent(trackingInfo, Constants.EventKeys.SHOW, Constants.EventKeys.DEFAULT, "");
        }

        // State 8 is reported for every format, after any state 4 sent just above.
        reportStateWithInfo(8, adInfo);
        if (listener != null) {
            listener.onAdVideoStart(adInfo.fillData(trackingInfo));
        }
    }

    @Override
    public final void onAdVideoEnd(IBaseAdInfo adInfo) {
        reportState(9);
        if (listener != null) {
            listener.onAdVideoEnd(adInfo.fillData(trackingInfo));
        }
    }

    @Override
    public final void onAdVideoPlayFail(String code, String errorMsg) {
        // The adapter's code and message are kept inside the error for logging and reporting,
        // while the listener still receives them as plain strings.
        OfmAdError adError = new OfmAdError(AdLoader.ERROR_PLAY_FAIL, "Mediation video play fail, please check platform error.", code, errorMsg);
        EventLogger.logEvent(trackingInfo, Constants.EventKeys.SHOW, Constants.EventKeys.FAIL, adError.toString());
        AdReporter.reportPlayFail(config, trackingInfo, adError);
        if (listener != null) {
            listener.onAdVideoPlayFail(code, errorMsg);
        }
    }

    /**
     * Set when a reward callback arrives; nothing in this class clears it.
     */
    boolean rewarded = false;

    @Override
    public final void onAdReward(IBaseAdInfo adInfo) {
        rewarded = true;
        if (listener != null) {
            listener.onAdReward(adInfo.fillData(trackingInfo));
        }
    }

    private void reportState(int state) {
        ReportDispatcher.getInstance(ConfigManager.getInstance().getContext()).report(state, trackingInfo);
    }

    /**
     * Filling must come before reporting because the dispatcher is given the same item; reversing
     * the calls would report without the fields from this adInfo.
     */
    private void reportStateWithInfo(int state, IBaseAdInfo adInfo) {
        trackAdInfo(adInfo);
        reportState(state);
    }

    private void trackAdInfo(IBaseAdInfo adInfo) {
        TrackingUtils.fillFromAdInfo(trackingInfo, config, adInfo);
    }
}
