/*
 * Marks a loader that can fetch its ad before display and report the outcome to a result listener.
 */
package com.tortaren.sdk.tool;

import com.tortaren.sdk.tool.listener.QfqResultListener;

public interface QfqAdCacheAbleLoader {
    /**
     * 请求广告资源
     */
    void preloadAd(QfqResultListener listener);
}
