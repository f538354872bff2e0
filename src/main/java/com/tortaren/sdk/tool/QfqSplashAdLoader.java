/*
 * Loads a splash ad into a container. The four overloads add an open-prize flag, a cache allow
 * time, or both. SplashAdListener reports clicks, skips, timeouts and shows, and its errors carry
 * an extra string beyond the code and message.
 */
package com.tortaren.sdk.tool;

import android.view.ViewGroup;

/**
 * 描述: 开屏广告材料包
 */
public interface QfqSplashAdLoader {
    void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener);

    void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, int cacheAllowTime);

    void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, boolean isUseOpenPrize,
                      int cacheAllowTime);

    void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, boolean isUseOpenPrize);

    interface SplashAdListener {
        /**
         * 广告点击回调
         */
        void onAdClicked();

        /**
         * 跳过广告
         */
        void onSkip();

        void onTimeout();

        void onError(int code, String message, String extra);

        void onAdShow();
    }
}
