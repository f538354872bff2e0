/*
 * Loads a full-screen ad and reports show, video bar click, close, skip and error events to
 * FullScreenAdListener. The overloads let the caller choose whether to download the video ahead of
 * time and whether to limit plays.
 */
package com.tortaren.sdk.tool;

/**
*描述:全屏广告
*/
public interface QfqFullScreenAdLoader {
   void loadFullScreenAd(FullScreenAdListener listener,boolean downloadVideo,boolean limitPlays);

    /**
     * @param downloadVideo 预加载广告
     */
   void loadFullScreenAd(FullScreenAdListener listener,boolean downloadVideo);

    void loadFullScreenAd(FullScreenAdListener listener);

    interface FullScreenAdListener {
        /**
         * 加载或者展示失败回调
         * @param code    错误代码
         * @param message 错误信息
         */
        void onError(int code, String message);

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose(String entrance);
        /**
         * 广告播放期间，用户不继续播放的回调（在关闭按钮可以点击的情况下）
         */
        void onSkippedVideo();

    }
}
