/*
 * Serves ad show and preload requests for one key through a shared CacheEntry. loadAd appends a
 * PendingRequest. drainListeners either hands the cached ad to the head request or starts one load
 * through that request's AdDelegate. Load callbacks store the ad and its timestamp, then drain
 * again, so the queue advances on whatever thread the delegate calls back on. A constructor for
 * the key must run before any loadAd or getEntry.
 */
package com.tortaren.sdk.tool.adapter;

import com.tortaren.sdk.tool.listener.QfqResultListener;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.LogUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queues ad requests per cache key and keeps at most one loaded ad per key. drainListeners serves
 * the queued requests one at a time, oldest first.
 */
public class AdCacheTriggerBase<TAd, TListener> {

    /**
     * Static, so every trigger built with the same channel, adType and adId shares one cache
     * entry and one request queue.
     */
    private static Map<String, CacheEntry> entries = new ConcurrentHashMap<>();
    /**
     * Per instance while the entry is shared: only the trigger that called enableReload skips the
     * refill after a show. Other triggers for the same key still refill.
     */
    public boolean reloadEnabled;
    /**
     * Final, so an instance always drains the one entry its constructor registered.
     */
    public final String key;

    public AdCacheTriggerBase(String channel, int adType, String adId) {
        // The key is "channel_adType_adId". For example, "a1", 2 and "x" give "a1_2_x". isCached
        // must build the key the same way.
        this.key = String.format("%s_%d_%s", channel, adType, adId);
        reloadEnabled = false;
        // The lock stops two constructors for one key from both inserting. The first entry stays,
        // and later instances reuse its ad, queue and timestamp.
        synchronized (entries) {
            if (!entries.containsKey(this.key)) {
                entries.put(this.key, new CacheEntry(null, System.currentTimeMillis()));
            }
        }
    }

    /**
     * Reports true only when an ad is stored, is not near expiry, and AdSelector confirms it is
     * loaded.
     */
    public static boolean isCached(String channel, int adType, String adId) {
        String str = String.format("%s_%d_%s", channel, adType, adId);
        // Unlike getEntry, this lookup does not clear an expired ad; it only declines to report
        // it.
        if (entries.containsKey(str)) {
            CacheEntry entry = entries.get(str);
            if (entry != null && entry.ad != null
                    && !isExpired(entry.timestamp, 3000)) {
                return AdSelector.isAdLoaded(entry.ad, channel, adType);
            }
        }
        return false;
    }


    /**
     * loadAsync must call exactly one LoadCallback method. If it never calls back, loading stays
     * true and every later request for the key waits at the head.
     */
    public interface AdDelegate<TAd, TListener> {
        void loadAsync(LoadCallback<TAd> l);
        void showAd(TAd ad, TListener t);
        /**
         * Receives the load error for a show request, in place of an ad.
         */
        void onDisplayError(int code, String s, TListener t);
        boolean canShow(TAd t);
    }

    public interface LoadCallback<TAd> {
        void onSuccess(String adId, TAd ad);
        void onError(int code, String msg);
    }

    /**
     * Queues a show request. Draining either hands it the cached ad or starts a load for it.
     */
    public void loadAd(final AdDelegate<TAd, TListener> delegate, TListener listener) {
        // drainListeners picks the branch from the listener's runtime type, not from the overload
        // used, so a TListener that also implements QfqResultListener is treated as a preload.
        final PendingRequest ad = new PendingRequest(delegate, listener);
        CacheEntry<TAd> entry = getEntry(key);
        entry.listeners.addLast(ad);
        // Drains on the caller's thread, so showAd or loadAsync can run inside this call.
        drainListeners();
    }

    /**
     * Queues a preload request. It only receives success or error, and the ad stays in the cache.
     */
    public void loadAd(final AdDelegate<TAd, TListener> delegate, QfqResultListener listener) {
        final PendingRequest request = new PendingRequest(delegate, listener);
        CacheEntry<TAd> model = getEntry(key);
        model.listeners.addLast(request);
        drainListeners();
    }

    public void enableReload() {
        reloadEnabled = true;
    }

    /**
     * Takes the head request and serves it. Each path then re-queues the request at the head or
     * recurses, at once or from a load callback, so the queue is worked through in order.
     */
    private void drainListeners() {
        CacheEntry<TAd> entry = getEntry(key);
        LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "callListener start"));
        if (entry.listeners.size() == 0) {
            LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "listeners.size() == 0"));
            return;
        }
      
        // The request is removed before branching. Paths that cannot serve it put it back at the
        // head so the order is kept.
        final PendingRequest request = entry.listeners.removeFirst();
        final Object listener = request.listener;
        if (entry.ad != null) {
            // A preload listener does not consume the ad. It gets success and the next request is
            // served straight away.
            if (listener instanceof QfqResultListener) {
                LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "model.ad != null and listener is IQfqAdCacheListener"));
                ((QfqResultListener) listener).onSuccess();
                // Consecutive preloads served from a cached ad each add one stack frame.
                drainListeners();
            } else {
                LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "model.ad != null and listener is TListener"));
                TAd ad;
                // The ad is taken and cleared under the lock, so only one show request ever
                // receives a given ad.
                synchronized (entry) {
                    ad = entry.ad;
                    entry.ad = null;
                }
                if (ad != null) {
                    //回调客户展示广告并回调监听
                    request.delegate.showAd(ad, (TListener) listener);
                    LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "delegate.showAd success"));

                    // With reload enabled there is no background refill. The next show request
                    // finds the ad empty and starts its own load.
                    if (reloadEnabled) {
                        drainListeners();
                    } else {
                        //显示广告后，立即准备下一次需要加载的广告
                        entry.setLoading(true);
                        // The refill uses the delegate of the request just served.
                        request.delegate.loadAsync(new LoadCallback<TAd>() {
                            @Override
                            public void onSuccess(String adId, TAd ad) {
                                entry.setLoading(false);
                                entry.ad = ad;
                                entry.timestamp = System.currentTimeMillis();
                                LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "cache->delegate.loadAdAsync success"));
                                // Serves any requests that were queued while the refill ran.
                                drainListeners();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                entry.setLoading(false);
                                LogUtil.logInfo(
                                        "QfqAdCacheTrigger",
                                        String.format(
                                                "%s %s %s",
                                                key,
                                                "cache->delegate.loadAdAsync error ",
                                                msg));
                                drainListeners();
                            }
                        });
                    }
                } else {
                    // The ad was taken between the null check and the lock. The request returns to
                    // the head, and no further drain happens here.
                    entry.listeners.addFirst(request);
                }
            }
        } else {
            boolean isLoad;
            // Check-and-set under the lock keeps at most one load in flight per key. Other
            // requests wait at the head.
            synchronized (entry) {
                isLoad = entry.loading;
                if (isLoad) {
                    entry.listeners.addFirst(request);
                    LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "isLoad == true"));
                    return;
                } else {
                    entry.setLoading(true);
                }
            }

            LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "current load ad"));

            // If loadAsync calls back synchronously, the callback's drain recurses inside this
            // call.
            request.delegate.loadAsync(new LoadCallback<TAd>() {
                @Override
                public void onSuccess(String adId, TAd ad) {
                    entry.setLoading(false);
                    entry.ad = ad;
                    entry.timestamp = System.currentTimeMillis();
                    // A preload leaves the fresh ad in the entry, so the next show request can
                    // take it.
                    if (listener instanceof QfqResultListener) {
                        ((QfqResultListener) listener).onSuccess();
                    } else {//因为drainListener回调时已经将ad取出，所以如果是ad的回调直接放回list头部，再回调一次
                        // The show request goes back to the head, so the next drain passes it the
                        // fresh ad through the show branch.
                        entry.listeners.addFirst(request);
                    }
                    LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s", key, "current->delegate.loadAdAsync success"));
                    drainListeners();
                }

                @Override
                public void onError(int code, String msg) {
                    entry.setLoading(false);
                    // A failure notifies only this request. The remaining requests each start
                    // their own load attempt when drained.
                    if (listener instanceof QfqResultListener) {
                        ((QfqResultListener) listener).onError(code, msg);
                    } else {
                        request.delegate.onDisplayError(code, msg, (TListener) listener);
                    }
                    LogUtil.logInfo(
                            "QfqAdCacheTrigger",
                            String.format("%s %s %s", key, "current->delegate.loadAdAsync error ", msg));
                    drainListeners();
                }
            });
        }
    }

    /**
     * Clears an expired ad before returning the entry. The key must already have been registered
     * by a constructor; an unknown key yields null, and synchronizing on it throws.
     */
    public CacheEntry<TAd> getEntry(String key) {
        CacheEntry<TAd> entry = entries.get(key);
        synchronized (entry) {
            if (isExpired(entry.timestamp)) {
                entry.ad = null;
            }
        }
        return entry;
    }

    private static boolean isExpired(long timestamp) {
        // An advance of 0 gives the full 3,000,000 ms.
        return isExpired(timestamp, 0);
    }

    /**
     * The limit is 3,000,000 ms minus advance. For example, an advance of 3000 expires entries
     * older than 2,997,000 ms.
     */
    private static boolean isExpired(long timestamp, int advance) {
        // 3000s = 50 * 60 * 1000 = 50m
        return System.currentTimeMillis() - timestamp > (3000 * 1000 - advance);
    }

    /**
     * Holds either a TListener for a show or a QfqResultListener for a preload, as Object;
     * drainListeners tells them apart with instanceof.
     */
    static class PendingRequest<TAd, TListener> {
        public final AdDelegate delegate;
        public final Object listener;

        public PendingRequest(AdDelegate delegate, Object listener) {
            this.listener = listener;
            this.delegate = delegate;
        }
    }

    /**
     * Per-key state: the cached ad, when it was stored, whether a load is in flight, and the
     * requests waiting.
     */
    static class CacheEntry<TAd> {
        /**
         * Null when nothing is cached, when a show took the ad, or after getEntry found it
         * expired.
         */
        public TAd ad;
        /**
         * Set at construction and on each successful load; a show taking the ad leaves it
         * unchanged.
         */
        public long timestamp;
        /**
         * Checked and set under the entry lock in drainListeners; the load callbacks reset it.
         */
        public boolean loading;
        /**
         * FIFO: loadAd appends at the tail, and drainListeners removes from the head and puts
         * unserved requests back at the head.
         */
        public final LinkedList<PendingRequest> listeners;

        public CacheEntry(TAd ad, long timestamp) {
            this.ad = ad;
            this.timestamp = timestamp;
            this.loading = false;
            this.listeners = new LinkedList<>();
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }
    }
}
