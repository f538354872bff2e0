/*
 * Implements QfqAdCacheLoader. Each cache method builds a QfqAdSlot for its ad type and gets a
 * format loader from AdLoaderFactory, or from the ad manager for splash. When that loader also
 * implements QfqAdCacheAbleLoader, preloadAd runs with a listener that forwards to the caller's
 * CacheLoadListener; other loaders cause an immediate onError(500, ...). The isCache queries are
 * independent of these calls: they resolve the ad code through AdSelector and ask
 * AdCacheTriggerBase whether an ad is held.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;

import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqAdCacheLoader;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqInteractionAdLoader;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.factory.AdLoaderFactory;
import com.tortaren.sdk.tool.listener.QfqResultListener;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;

public class AdCacheLoaderImpl implements QfqAdCacheLoader {
    /**
     * The one Activity serves every call, for screen metrics, loader creation and error strings.
     */
    private final Activity activity;
    public AdCacheLoaderImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up the ad behind this code and type, then asks AdCacheTriggerBase under its channel, type
     * and ad id. A null ad id is looked up as an empty string; no ad info means false.
     */
    private boolean isCached(String adCode, int adtype){
        // The same adtype number both selects the ad info and forms part of the cache lookup key.
        QfqAdInfo ad = AdSelector.getAdInfo(adCode,adtype);
        if (ad != null) {
            return AdCacheTriggerBase.isCached(ad.getChannel(),adtype,ad.getAdId() == null ? "":ad.getAdId());
        }
        return false;
    }

    @Override
    public QfqAdCacheLoader cacheFeed(final String adCode, final CacheLoadListener listener) {
        // Any Throwable raised in this block is caught and dropped, so in that case the listener
        // gets no callback and the method still returns this.
        try {
            // 减去76dp宽度
            int expressViewWidth = activity.getResources().getDisplayMetrics().widthPixels -
                    (int) (activity.getResources().getDisplayMetrics().density * 76 + .5f);
            // Example: a 1080 px wide screen at density 3.0 gives 1080 - (int)(228.5) = 852 px of
            // width; the height is passed as 0.
            QfqAdSlot adSlot = new QfqAdSlot.Builder()
                    .adCode(adCode)
                    .adViewAcceptedSize(expressViewWidth, 0)
                    .build();
            QfqFeedAdLoader loader = AdLoaderFactory.createFeedAdLoader(adSlot, activity);
            // Preloading needs the loader to also be a QfqAdCacheAbleLoader; any other loader
            // results in error 500 with the not-implemented string.
            if (loader instanceof QfqAdCacheAbleLoader) {
                ((QfqAdCacheAbleLoader)loader).preloadAd(new QfqResultListener(){
                    @Override
                    public void onError(int code, String msg) {
                        // The listener may be null, in which case the outcome is dropped.
                        if(listener != null) {
                            listener.onError(code,msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if(listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }else {
                if(listener != null) {
                    listener.onError(500,activity.getString(R.string.cache_loader_is_not_implemented));
                }
            }
        }catch (Throwable t) {

        }
        return this;
    }

    /**
     * Unlike cacheFeed there is no try block here, so exceptions from building the slot or
     * creating the loader reach the caller.
     */
    @Override
    public QfqAdCacheLoader cacheFullscreen(String adCode, final CacheLoadListener listener) {
        // Fullscreen, splash and video slots all use a fixed 1080x1920 size, whatever the real
        // screen size.
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .build();
        QfqFullScreenAdLoader loader = AdLoaderFactory.createFullScreenAdLoader(adSlot,activity);
        if (loader instanceof QfqAdCacheAbleLoader) {
            ((QfqAdCacheAbleLoader)loader).preloadAd(new QfqResultListener(){
                @Override
                public void onError(int code, String msg) {
                    if(listener != null) {
                        listener.onError(code,msg);
                    }
                }

                @Override
                public void onSuccess() {
                    if(listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }else {
            if(listener != null) {
                listener.onError(500,activity.getString(R.string.cache_loader_is_not_implemented));
            }
        }
        return this;
    }

    @Override
    public QfqAdCacheLoader cacheInteraction(String adCode, final CacheLoadListener listener) {
        // Interaction slots set interactionType 1 and give no view size.
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .interactionType(1)
                .build();
        QfqInteractionAdLoader loader = AdLoaderFactory.createInteractionAdLoader(adSlot,activity);
        if (loader instanceof QfqAdCacheAbleLoader) {
            ((QfqAdCacheAbleLoader)loader).preloadAd(new QfqResultListener(){
                @Override
                public void onError(int code, String msg) {
                    if(listener != null) {
                        listener.onError(code,msg);
                    }
                }

                @Override
                public void onSuccess() {
                    if(listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }else {
            if(listener != null) {
                listener.onError(500,activity.getString(R.string.cache_loader_is_not_implemented));
            }
        }
        return this;
    }

    @Override
    public QfqAdCacheLoader cacheSplash(String adCode, final CacheLoadListener listener) {
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .build();
        // Splash is the only format created through the public ad manager rather than
        // AdLoaderFactory.
        QfqSplashAdLoader loader = QfqAdSdk.getAdManager().createSplashAdLoader(adSlot, activity);
        if (loader instanceof QfqAdCacheAbleLoader) {
            ((QfqAdCacheAbleLoader)loader).preloadAd(new QfqResultListener(){
                @Override
                public void onError(int code, String msg) {
                    if(listener != null) {
                        listener.onError(code,msg);
                    }
                }

                @Override
                public void onSuccess() {
                    if(listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }else {
            if(listener != null) {
                listener.onError(500, activity.getString(R.string.cache_loader_is_not_implemented));
            }
        }
        return this;
    }

    @Override
    public QfqAdCacheLoader cacheVideo(String adCode, final CacheLoadListener listener) {
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .build();
        QfqVideoAdLoader loader = AdLoaderFactory.createVideoAdLoader(adSlot,activity);
        if (loader instanceof QfqAdCacheAbleLoader) {
            ((QfqAdCacheAbleLoader)loader).preloadAd(new QfqResultListener(){
                @Override
                public void onError(int code, String msg) {
                    if(listener != null) {
                        listener.onError(code,msg);
                    }
                }

                @Override
                public void onSuccess() {
                    if(listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }else {
            if(listener != null) {
                listener.onError(500,activity.getString(R.string.cache_loader_is_not_implemented));
            }
        }
        return this;
    }

    @Override
    public boolean isCacheFeed(String adCode) {
        // Type numbers used in lookups: feed 0, splash 1, interaction 3, video 4, fullscreen 5.
        // These numbers are part of the cache key, so a query finds an ad only if it was stored
        // under the same number.
        return isCached(adCode,0);
    }

    @Override
    public boolean isCacheFullscreen(String adCode) {
        return isCached(adCode,5);
    }

    @Override
    public boolean isCacheInteraction(String adCode) {
        return isCached(adCode,3);
    }

    @Override
    public boolean isCacheSplash(String adCode) {
        return isCached(adCode,1);
    }

    @Override
    public boolean isCacheVideo(String adCode) {
        return isCached(adCode,4);
    }
}
