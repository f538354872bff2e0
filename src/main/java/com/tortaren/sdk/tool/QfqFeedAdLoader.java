package com.tortaren.sdk.tool;

import android.view.ViewGroup;

/**
 * 描述: feed广告
 */
public interface QfqFeedAdLoader {
    /**
     * The ad is rendered into container; load and show failures both go to onError.
     */
    void loadFeedAd(ViewGroup container, FeedAdListener listener);

    void onAdDestroy();

    interface FeedAdListener {
        /**
         * 加载或者展示失败回调
         *
         * @param code    错误代码
         * @param message 错误信息
         */
        void onError(int code, String message);

        /**
         * 广告点击回调
         */
        void onAdClicked();

        void onAdShow();
    }
}
