/*
 * Fetches ads ahead of time by ad code and later reports whether one is held, with one cache and
 * one query method per ad format. Each cache method returns the loader itself, so calls can be
 * chained, and each outcome arrives through CacheLoadListener.
 */
package com.tortaren.sdk.tool;

/**
 * 广告加载器
 * <p>
 * 用于提前缓存广告资源
 */
public interface QfqAdCacheLoader {
    //************************ 提前加载广告资源************************
    QfqAdCacheLoader cacheFeed(String adCode, CacheLoadListener listener);

    QfqAdCacheLoader cacheFullscreen(String adCode, CacheLoadListener listener);

    QfqAdCacheLoader cacheInteraction(String adCode, CacheLoadListener listener);

    QfqAdCacheLoader cacheSplash(String adCode, CacheLoadListener listener);

    QfqAdCacheLoader cacheVideo(String adCode, CacheLoadListener listener);

    //************************* 判断广告是否已经获取****************************
    boolean isCacheFeed(String adCode);

    boolean isCacheFullscreen(String adCode);

    boolean isCacheInteraction(String adCode);

    boolean isCacheSplash(String adCode);

    boolean isCacheVideo(String adCode);

    /**
     * Receives a preload's outcome: an error code with a message, or a success that carries no
     * data.
     */
    interface CacheLoadListener {
        void onError(int code, String message);

        void onSuccess();
    }
}
