/*
 * One place for the SDK's log lines under one tag. log and logEvent go through Logger's debug
 * gate, while logError calls Log.e directly.
 */
package com.velrenia.core.util;

import android.util.Log;

import com.velrenia.core.manager.item.AdReportItem;
import com.velrenia.core.tracking.util.Logger;

/**
 * The SDK's log under the tag "OfmSDK": errors always, the rest only in debug mode.
 */
public final class EventLogger {

    private static final String TAG = "OfmSDK";

    public static void log(String msg) {
        Logger.log(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * One ad event, e.g. "Banner ofm_pl_banner show default".
     */
    public static void logEvent(AdReportItem item, String event, String status, String msg) {
        // The format name comes from MediationUtil. The message is appended with a leading space
        // only when it is non-empty, so a null or "" msg adds nothing.
        Logger.log(TAG, MediationUtil.getAdTypeName(item.getAdFormat()) + " " + item.getPlacementId()
                + " " + event + " " + status + (msg == null || msg.isEmpty() ? "" : " " + msg));
    }
}
