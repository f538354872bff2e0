/*
 * Routes a single DA event to one of two senders, chosen from the current AdConfig: TCP through
 * BatchSender when tcp_tk_da_type is 1, otherwise HTTP through ReportSender. Each call builds a
 * one-item list and a fresh sender, and nothing waits for the result.
 */
package com.velrenia.core.report;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.item.ReportEvent;
import com.velrenia.core.manager.send.ReportSender;
import com.velrenia.core.manager.send.batch.BatchSender;

import java.util.Collections;
import java.util.List;

/**
 * Sends one DA event at once, by the channel the config's tcp_tk_da_type names (as
 * BatchEventUploader does for batches).
 */
public final class EventReporter {

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static EventReporter instance;

    private EventReporter() {
    }

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void report(ReportEvent event) {
        List<String> jsonItems = Collections.singletonList(event.toJson().toString());
        AdConfig config = ConfigManager.getInstance().getAdConfig();
        // A null config, or any type other than 1, goes to HTTP; the type passed is 0 when the
        // config is null.
        if (config != null && config.getTcpTkDaType() == 1) {
            BatchSender batchSender = new BatchSender(jsonItems);
            // The batch is sampled by the config's tcp_rate. The listener is null, so the outcome
            // is dropped.
            batchSender.configure(1, config.getTcpRate());
            batchSender.send(null);
        } else {
            new ReportSender(ConfigManager.getInstance().getContext(), config == null ? 0 : config.getTcpTkDaType(), jsonItems).send(0, null);
        }
    }
}
