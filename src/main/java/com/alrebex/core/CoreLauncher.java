/*
 * Keeps one self-rescheduling refresh chain. start begins it only when the flag is clear, and
 * scheduleRefresh reads the interval from CacheStore and queues refresh on TaskExecutor. Every
 * outcome of refresh, good or bad, calls scheduleRefresh again.
 */
package com.alrebex.core;

import com.alrebex.SdkConstants;
import com.alrebex.cache.CacheStore;
import com.alrebex.rcommonlib.CommonLib;
import com.alrebex.rcommonlib.nohttp.listener.OnResponseListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.tools.RequestParams;
import com.alrebex.tools.SdkLog;
import com.alrebex.tools.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Started once the settings succeed: requests the settings again every "rpc_strategy" milliseconds (the
 * settings' data.ct), keeping the interval each answer gives. No positive interval means no refresh.
 */
public class CoreLauncher {
    private static final String RPC_STRATEGY = "rpc_strategy";
    /**
     * Set by the first start and cleared only when scheduleRefresh finds no positive interval.
     * Later starts are therefore no-ops while a chain is pending, and can begin a new one after it
     * stops.
     */
    private static final AtomicBoolean started = new AtomicBoolean();

    public void start() {
        if (started.compareAndSet(false, true)) {
            scheduleRefresh();
        }
    }

    private static void scheduleRefresh() {
        Object interval = CacheStore.getInstance().get(RPC_STRATEGY);
        // The value must be a Long; a number stored as any other type also ends the chain.
        if (interval instanceof Long && (Long) interval > 0) {
            TaskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, (Long) interval);
        } else {
            started.set(false);
        }
    }

    private static void refresh() {
        CommonLib.request(SdkConstants.UrlConstants.RSDKINIT_URL, RequestParams.build(), new OnResponseListener<String>() {

            @Override
            public void onRequestSucceed(int what, Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.get());
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("status", 2) == 1 && data != null) {
                        // ct is in minutes: ct = 5 gives 5 * 60 * 1000 = 300,000 ms. A missing ct
                        // gives -60,000, which stops the chain at the next scheduleRefresh. A
                        // status other than 1 keeps the previous interval.
                        CacheStore.getInstance().put(RPC_STRATEGY, data.optLong("ct", -1) * 60 * 1000);
                    }
                } catch (JSONException e) {
                    SdkLog.error(CoreLauncher.class, "settings refresh", "Json parse error", e);
                }
                // Runs after a parse error too, so a malformed answer retries after the previous
                // interval.
                scheduleRefresh();
            }

            @Override
            public void onRequestFailed(int what, Response<String> response) {
                scheduleRefresh();
            }

            @Override
            public void onCodeError(int what, Response<String> response) {
                scheduleRefresh();
            }
        });
    }
}
