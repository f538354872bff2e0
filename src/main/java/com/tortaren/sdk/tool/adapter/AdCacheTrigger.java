/*
 * Serializes requests for one cached ad slot. Each loadAd adds a PendingRequest to the end of the
 * CacheEntry for this trigger's key, then drainListeners handles the request at the head. If an ad
 * is held, a QfqResultListener request just gets onSuccess, while a display request takes the ad
 * and shows it if its delegate accepts it. Otherwise the delegate loads asynchronously; the
 * callback stores the new ad, puts display requests back at the front and drains again.
 */
package com.tortaren.sdk.tool.adapter;

import com.tortaren.sdk.tool.ads.LogUtil;
import com.tortaren.sdk.tool.listener.QfqResultListener;

public class AdCacheTrigger<TAd,TListener> extends AdCacheTriggerBase<TAd,TListener> {
    public AdCacheTrigger(String channel, int adType, String adId) {
        super(channel, adType, adId);
    }

    @Override
    public void loadAd(AdDelegate<TAd, TListener> delegate, TListener listener) {
        PendingRequest<TAd, TListener> request = new PendingRequest<>(delegate,listener);
        getEntry(key).listeners.addLast(request);
        drainListeners();
    }

    /**
     * Handles one request per call. The rest of the queue is processed only by a later drain,
     * which comes from a new loadAd or from a successful load.
     */
    public void drainListeners() {
        CacheEntry<TAd> model = getEntry(key);
        if (model.listeners.size() == 0){
            LogUtil.logInfo("QfqAdCacheTrigger", String.format("%s %s",key,"listeners.size() == 0"));
            return;
        }
        PendingRequest<TAd,TListener> current = model.listeners.removeFirst();
        if (model.ad != null) {
            // A preload request that finds an ad already held is answered without taking the ad,
            // so the ad stays for the next display request.
            if (current.listener instanceof QfqResultListener) {
                LogUtil.logInfo("QfqAdCacheTrigger",String.format("%s %s",key,"model.ad != null and listener is IQfqAdCacheListener" ));
                 ((QfqResultListener)current.listener).onSuccess();
            }else {
                LogUtil.logInfo("QfqAdCacheTrigger",String.format("%s %s",key,"model.ad != null and listener is TListener" ));
                if (current.delegate.canShow(model.ad)) {
                    TAd ad = null;
                    // The ad is read and cleared together under the entry's lock. If it is already
                    // gone, the request goes back to the front of the queue and waits without
                    // starting a load.
                    synchronized(model) {
                        ad = model.ad;
                        model.ad = null;
                    }
                    if (ad == null) {
                        model.listeners.addFirst(current);
                        return;
                    }
                    current.delegate.showAd(ad, current.listener);
                    LogUtil.logInfo("QfqAdCacheTrigger",String.format("%s %s",key,"delegate.showAd success" ));
                }else {
                    LogUtil.logInfo("QfqAdCacheTrigger",String.format("%s %s",key,"delegate.isReady false_loadAdAsync" ));
                     // This delegate rejects the held ad, so a fresh ad is loaded; the held ad
                     // stays in the entry until the load result replaces it.
                     loadAd(current,model);
                }
            }
        }else {
            loadAd(current, model);
        }
    }

    /**
     * Queues preload requests the same way; drainListeners and the load callback tell them apart
     * from display requests by instanceof QfqResultListener.
     */
    @Override
    public void loadAd(AdDelegate<TAd, TListener> delegate, QfqResultListener listener) {
        PendingRequest<TAd, TListener> request = new PendingRequest<>(delegate,listener);
        getEntry(key).listeners.addLast(request);
        drainListeners();
    }

    private void loadAd(PendingRequest<TAd,TListener> current, CacheEntry<TAd> model) {
        current.delegate.loadAsync(new LoadCallback<TAd>() {
            @Override
            public void onSuccess(String adId, TAd ad) {
                model.setLoading(false);
                model.ad = ad;
                model.timestamp = System.currentTimeMillis();
                if (current.listener instanceof QfqResultListener) {
                    ((QfqResultListener)current.listener).onSuccess();
                }else {
                    // A display request goes back to the front so the drain below shows it the new
                    // ad; a preload request is answered directly and the ad stays cached.
                    model.listeners.addFirst(current);
                }
                drainListeners();
                LogUtil.logInfo("QfqAdCacheTrigger",String.format("%s %s",key,"current->delegate.loadAdAsync success" ));
            }

            @Override
            public void onError(int code, String message) {
                model.setLoading(false);
                if (current.listener instanceof QfqResultListener) {
                    ((QfqResultListener)current.listener).onError(code,message);
                }else {
                    // Display requests learn of the failure through their delegate. The queue is
                    // not drained here, so other queued requests wait for the next loadAd.
                    current.delegate.onDisplayError(code, message, current.listener);
                }
                LogUtil.logInfo("QfqAdCacheTrigger",String.format("%s %s %s",key,"current->delegate.loadAdAsync error ", message));
            }
        });
    }

    @Override
    public void enableReload() {
        super.enableReload();
    }
}
