/*
 * Checks and sets a once-per-process flag under the instance lock, then reads the app config and
 * reports outside the lock, so the reporting never holds up another caller.
 */
package com.velrenia.core.manager;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.adapter.SdkConfig;
import com.velrenia.core.report.AdReporter;

/**
 * Reports the SDK's start once per process: a DA timing event "init" with the days since the
 * first init, the first init's time and now.
 */
public final class AnalyticsUploader {

    private static AnalyticsUploader instance;

    private boolean uploaded;

    private AnalyticsUploader() {
    }

    public static synchronized AnalyticsUploader getInstance() {
        if (instance == null) {
            instance = new AnalyticsUploader();
        }
        return instance;
    }

    public void upload() {
        synchronized (this) {
            // With no context yet the flag stays false, so a later call can still report; once the
            // flag is set, a failed report is never retried.
            if (uploaded || ConfigManager.getInstance().getContext() == null) {
                return;
            }
            uploaded = true;
        }
        SdkConfig sdkConfig = ConfigManager.getInstance().getAppConfig();
        // refreshInitDays runs before getDaysSinceInit, so the days reported are those after the
        // refresh.
        sdkConfig.refreshInitDays();
        AdReporter.reportTiming("init", sdkConfig.getDaysSinceInit(), sdkConfig.getInitTime(), System.currentTimeMillis());
    }
}
