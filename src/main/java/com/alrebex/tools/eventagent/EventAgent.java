/*
 * add wraps each event with its id and time, puts it in the pending list under the class lock, and
 * decides when FLUSH runs on TaskExecutor's thread. Immediate events flush at once; otherwise
 * there is one delayed run per batch. flush takes the whole list under the lock, posts it outside
 * the lock, and only logs the outcome.
 */
package com.alrebex.tools.eventagent;

import android.content.Context;

import com.alrebex.SdkConstants;
import com.alrebex.rcommonlib.CommonLib;
import com.alrebex.rcommonlib.nohttp.listener.OnResponseListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.tools.RequestParams;
import com.alrebex.tools.SdkLog;
import com.alrebex.tools.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts the SDK's events to the analytics server, off the main thread, as
 * {common request params..., "events": [{"event_id", "ts", "data"}]}. An immediate event is sent at once with
 * any held ones; the others are held up to BATCH_DELAY_MILLIS. Nothing is sent before init.
 */
public final class EventAgent {
    /**
     * 30 * 1000 = 30,000 ms. For example, a plain event at t = 0 s goes out at t = 30 s with
     * everything added since, unless an immediate event at t = 10 s sends them all first.
     */
    private static final long BATCH_DELAY_MILLIS = 30 * 1000;
    private static final List<JSONObject> pending = new ArrayList<>();
    private static volatile boolean initialized;
    /**
     * Guarded by the class lock. Any run of FLUSH clears it, so the next plain event schedules a
     * new delayed run.
     */
    private static boolean flushScheduled;
    private static final Runnable FLUSH = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    private EventAgent() {
    }

    /** The events carry the app id of RequestParams, which is this one. */
    public static void init(Context context, String appId) {
        // Only this flag is set. Before it, flush returns early and leaves the events pending for
        // a later flush.
        initialized = true;
    }

    public static void track(String eventId, JSONObject data) {
        add(eventId, data, true);
    }

    public static void logEvent(String eventId, Map<String, ?> data) {
        logEvent(eventId, data, false);
    }

    public static void logEvent(String eventId, Map<String, ?> data, boolean immediately) {
        add(eventId, new JSONObject(data), immediately);
    }

    private static synchronized void add(String eventId, JSONObject data, boolean immediately) {
        try {
            pending.add(new JSONObject().put("event_id", eventId).put("ts", System.currentTimeMillis()).put("data", data));
        } catch (JSONException e) {
            SdkLog.error(EventAgent.class, "event dropped", eventId, e);
            return;
        }
        if (immediately) {
            // Each immediate event queues its own flush; a flush that finds the list empty just
            // returns.
            TaskExecutor.execute(FLUSH);
        } else if (!flushScheduled) {
            flushScheduled = true;
            TaskExecutor.schedule(FLUSH, BATCH_DELAY_MILLIS);
        }
    }

    private static void flush() {
        List<JSONObject> batch;
        synchronized (EventAgent.class) {
            flushScheduled = false;
            if (!initialized || pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            // Cleared before sending, so events added during the request join the next batch.
            pending.clear();
        }
        Map<String, Object> params = RequestParams.build();
        params.put("events", new JSONArray(batch));
        CommonLib.request(SdkConstants.UrlConstants.RSDKAnalytics_URL, params, new OnResponseListener<String>() {

            @Override
            public void onRequestSucceed(int what, Response<String> response) {
                SdkLog.debug(EventAgent.class, "events sent", String.valueOf(batch.size()));
            }

            @Override
            public void onRequestFailed(int what, Response<String> response) {
                // The batch is not put back, so a failed send drops its events.
                SdkLog.error(EventAgent.class, "events lost", String.valueOf(response), response.getException());
            }

            @Override
            public void onCodeError(int what, Response<String> response) {
                SdkLog.error(EventAgent.class, "events lost", String.valueOf(response), null);
            }
        });
    }
}
