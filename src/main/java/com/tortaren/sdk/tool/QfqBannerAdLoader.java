package com.tortaren.sdk.tool;

import android.view.ViewGroup;

/**
 * 描述: 横幅
 */
public interface QfqBannerAdLoader {
    /**
     * Failures while loading and while showing both arrive through listener.onError.
     */
    void loadBannerAd(ViewGroup container, BannerAdListener listener);

    void onAdDestroy();

    interface BannerAdListener {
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

        void onDislikeClose();
    }
}
