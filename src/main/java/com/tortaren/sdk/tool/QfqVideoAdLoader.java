package com.tortaren.sdk.tool;

public interface QfqVideoAdLoader {
    /**
     * 加载视频广告
     *
     * @param listener 监听
     */
    void loadVideoAd(VideoAdListener listener);

    /**
     * isPreload and useOpenPrize extend the plain load; the one-argument form passes neither.
     */
    void loadVideoAd(VideoAdListener listener, boolean isPreload);

    void loadVideoAd(VideoAdListener listener, boolean isPreload, boolean useOpenPrize);

    interface VideoAdListener {
        void onAdShow();

        /**
         * Errors carry the channel and the ad code besides code and message.
         */
        void onError(int errorCode, String message, String channel, String adCode);

        void onAdVideoBarClick();

        void onAdClose(String page);

        /**
         * 广告播放期间，用户不继续播放的回调（在关闭按钮可以点击的情况下）
         */
        void onSkippedVideo();

        void onRewardVerify();

        void onDownloadFinished();

        void onDownloadFailed(int code, String msg);

        void onInstalled();
    }
}
