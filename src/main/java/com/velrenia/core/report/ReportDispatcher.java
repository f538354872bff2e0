/*
 * Filters ReportItems per slot and buffers the ones that pass as TrackItems for batched sending.
 * report hands each item to ThreadPool, where the loaded AdConfig and the user's consent decide
 * whether it is kept. A kept AdReportItem in slot 6 is finished before being wrapped and added to
 * the buffer. sendBatch picks its senders from the config's getTcpTkDaType at send time.
 */
package com.velrenia.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.AdBuffer;
import com.velrenia.core.manager.item.AdReportItem;
import com.velrenia.core.manager.item.ReportItem;
import com.velrenia.core.manager.item.TrackItem;
import com.velrenia.core.manager.privacy.AdConsentSettings;
import com.velrenia.core.manager.send.EventSender;
import com.velrenia.core.manager.send.batch.ItemSender;
import com.velrenia.core.tracking.thread.ThreadPool;

import java.util.List;
import java.util.Map;

/**
 * Singleton buffer of TrackItems. report drops items listed as no-track for their slot, and queues
 * the others as TrackItems for the batch send. Items in slot 6 that pass are finished.
 */
public final class ReportDispatcher extends AdBuffer<TrackItem> {
    private static ReportDispatcher instance;

    private ReportDispatcher(Context appContext) {
        super(appContext);
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored.
     */
    public static synchronized ReportDispatcher getInstance(Context appContext) {
        if (instance == null) {
            instance = new ReportDispatcher(appContext);
        }
        return instance;
    }

    /**
     * The lock covers only handing the item to the pool. Filtering, finishing and queuing run later
     * on a pool thread, so they can happen after this returns.
     */
    public synchronized void report(int slotId, ReportItem reportItem) {
        dispatch(slotId, reportItem);
    }

    /**
     * Takes the same instance lock as report, which Java lets the same thread take again, so the
     * nested call does not block.
     */
    private synchronized void dispatch(final int slotId, final ReportItem item) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdConfig config = ConfigManager.getInstance().getAdConfig();
                // Nothing is tracked while the config's tk_sw is off, nor items whose type key is
                // listed for this slot, nor anything the user's consent keeps from upload
                if (config != null && (config.getTkSwitch() != 1 || isExcludedForSlot(slotId, item, config))) {
                    return;
                }
                if (!AdConsentSettings.getInstance(context).shouldUpload()) {
                    return;
                }
                
                // finish is called before the item is queued, and only for AdReportItems in slot
                // 6.
                finishItem(slotId, item);
                addItem(new TrackItem(slotId, item));
            }
        });
    }

    @Override
    protected final void sendBatch(List<TrackItem> items) {
        AdConfig config = ConfigManager.getInstance().getAdConfig();
        if (config != null) {
            int daType = config.getTcpTkDaType();
            switch (daType) {
                case 1:
                    ItemSender batchSender = new ItemSender(items);
                    batchSender.configure(1, config.getTcpRate());
                    batchSender.send(null);
                    break;
                // Type 2 sends the same items twice: through EventSender with type 2 and through
                // an ItemSender configured with 2 and the rate.
                case 2:
                    new EventSender(context, config.getTcpTkDaType(), items).send(0, null);
                    
                    ItemSender batchSenderWithRate = new ItemSender(items);
                    batchSenderWithRate.configure(2, config.getTcpRate());
                    batchSenderWithRate.send(null);
                    break;
                // Any other type, such as 0, goes to EventSender with that type; a missing config
                // uses type 0.
                default:
                    new EventSender(context, config.getTcpTkDaType(), items).send(0, null);
                    break;
            }
        } else {
            new EventSender(context, 0, items).send(0, null);
        }
    }

    /**
     * Slot ids are matched as decimal string keys, so slot 6 looks up "6". With value "ab,cd" an
     * item whose type key is "cd" is excluded, and so is one whose key is "b", since the test is a
     * substring match; an empty value excludes nothing.
     */
    private static boolean isExcludedForSlot(int slotId, ReportItem item, AdConfig config) {
        Map<String, String> noTrackFtMap = config.getTkNoTFtMap();
        if (noTrackFtMap != null && noTrackFtMap.containsKey(String.valueOf(slotId))) {
            String typeValue = noTrackFtMap.get(String.valueOf(slotId));
            if (!TextUtils.isEmpty(typeValue) && typeValue.contains(item.getTypeKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Other item types in slot 6 pass through without being finished.
     */
    private static void finishItem(int slotId, ReportItem item) {
        if (6 == slotId && item instanceof AdReportItem) {
            ((AdReportItem) item).finish();
        }
    }

    private static boolean isEnabledForPlacement(int slotId, ReportItem item, AdConfig config) {
        Map<String, String> noTrackFtMap = config.getTkNoTFtMap();
        if (noTrackFtMap != null && noTrackFtMap.containsKey(String.valueOf(slotId))) {
            String typeValue = noTrackFtMap.get(String.valueOf(slotId));
            if (!TextUtils.isEmpty(typeValue) && typeValue.contains(item.getTypeKey())) {
                return true;
            }
        }
        return false;
    }

    private static void finishItemOnce(int slotId, ReportItem item) {
        if (6 == slotId && item instanceof AdReportItem) {
            ((AdReportItem) item).finish();
        }
    }

}
