package com.velrenia.core.manager;

import android.content.Context;
import android.os.CountDownTimer;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.model.CacheItem;
import com.velrenia.core.util.OfmThreadHandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存条目，并批量交由子类发送
 */
public abstract class AdBuffer<T extends CacheItem> {

    ArrayList<T> queue = new ArrayList<>();

    protected CountDownTimer flushTimer;
    protected Context context;
    String appId;

    protected AdBuffer(Context context) {
        // Keeps the application context, so a passed Activity is not held.
        this.context = context.getApplicationContext();
        // appId is read once here; later changes in ConfigManager are not seen.
        appId = ConfigManager.getInstance().getAppId();
    }

    /***
     * 添加
     * @param item
     */
    public final synchronized void addItem(T item) {
        final AdConfig config = ConfigManager.getInstance().getCurrentConfig();

        boolean needFlushNow = false;
        // Only the first item into an empty queue starts a timer; later items wait on that timer
        // or the size cap.
        if(queue.isEmpty()) {
            // No config yet, or a tkInterval of zero or less, turns off timed batching: the item
            // is flushed immediately.
            if(config != null && config.getTkInterval() > 0) {

                //在主线程创建定时器，到时发送全部缓存
                OfmThreadHandlerUtil.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        flushTimer = new CountDownTimer(config.getTkInterval(), config.getTkInterval()) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                flush(true);
                            }
                        };
                        flushTimer.start();
                    }
                });

            } else {
                needFlushNow = true;
            }
        }

        queue.add(item);
        // Without a full flush the size cap still applies: with tkMaxAmount 5 and 5 queued, all 5
        // are sent. Without a config, everything queued is sent.
        flush(needFlushNow || config == null);
    }

    private synchronized void flush(boolean needAll) {
        final AdConfig config = ConfigManager.getInstance().getCurrentConfig();
        if (needAll) {
            ArrayList<T> toUpload = new ArrayList<>();
            toUpload.addAll(queue);
            // An empty queue sends nothing.
            if (toUpload.size() > 0) {
                sendBatch(toUpload);
            }
            queue.clear();
        } else {
            ArrayList<T> toUpload = new ArrayList<>();
            if(queue.size() >= config.getTkMaxAmount()) {
                // Takes the first tkMaxAmount items, walking down from index max-1 so removals
                // don't shift unread indexes; with max 3 the batch is items 2, 1, 0. Extra items
                // stay queued.
                for(int i = config.getTkMaxAmount() - 1; i >= 0; i--) {
                    toUpload.add(queue.get(i));
                    queue.remove(i);
                }
                if (toUpload.size() > 0) {
                    sendBatch(toUpload);
                }
            }
        }


        // Cancels on the main thread, where the timer was created, if this flush drained the queue
        // (seen here under the lock, not when the task runs, after an item may have come in).
        final boolean drained = queue.isEmpty();
        OfmThreadHandlerUtil.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(drained && flushTimer != null) {
                        flushTimer.cancel();
                    }
                }
            });

    }

    /**
     * Called while holding this buffer's lock, from addItem's thread or the main thread on timer
     * expiry.
     */
    protected abstract void sendBatch(List<T> items);


}
