/*
 * Singleton AdBuffer of ReportEvents that AdReporter.submit fills with real-time events. When the
 * buffer hands over a batch, sendBatch serializes each event to a JSON string on a ThreadPool
 * thread. It then picks a sender from the config loaded at that moment: BatchSender with the
 * configured rate when getTcpTkDaType is 1, otherwise ReportSender with that type, or with type 0
 * if no config is loaded.
 */
package com.velrenia.core.report;

import android.content.Context;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.AdBuffer;
import com.velrenia.core.manager.item.ReportEvent;
import com.velrenia.core.manager.send.ReportSender;
import com.velrenia.core.manager.send.batch.BatchSender;
import com.velrenia.core.tracking.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public final class BatchEventUploader extends AdBuffer<ReportEvent> {
    private static BatchEventUploader instance;

    private BatchEventUploader(Context appContext) {
        super(appContext);
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized BatchEventUploader getInstance(Context appContext) {
        if (instance == null) {
            instance = new BatchEventUploader(appContext);
        }
        return instance;
    }

    @Override
    protected final void sendBatch(final List<ReportEvent> events) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each event becomes one JSON string, kept in the order the batch lists them.
                List<String> jsonItems = new ArrayList<>();
                for (ReportEvent event : events) {
                    jsonItems.add(event.toJson().toString());
                }
                
                AdConfig config = ConfigManager.getInstance().getAdConfig();
                if (config != null) {
                    int daType = config.getTcpTkDaType();
                    if (daType != 1) {
                        // Not 1, use standard sender
                        new ReportSender(context, config.getTcpTkDaType(), jsonItems).send(0, null);
                    } else {
                        // 1: use BatchSender with the configured rate
                        BatchSender batchSender = new BatchSender(jsonItems);
                        batchSender.configure(1, config.getTcpRate());
                        batchSender.send(null);
                    }
                } else {
                    // Fallback if config is null
                    new ReportSender(context, 0, jsonItems).send(0, null);
                }
            }
        });
    }
}
