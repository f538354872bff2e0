/*
 * Creates ad loaders, with one factory method per ad format, each taking a QfqAdSlot and the
 * hosting Activity. A loader returned here is then driven through its own load methods and
 * listener. openRewardVideo and the two loadToNew methods return nothing and report only through
 * the listener they are given. The backup variants take extra identifiers alongside the slot.
 */
package com.tortaren.sdk.tool;

import android.app.Activity;

import com.tortaren.sdk.tool.model.QfqAdSlot;

/**
 * 广告管理器
 */
public interface QfqAdManager {
    /**
     * 创建开屏广告材料
     */
    QfqSplashAdLoader createSplashAdLoader(QfqAdSlot adSlot, Activity activity);

    /**
     * Backup splash variant: it differs from createSplashAdLoader only by the extra ad tracker id
     * it receives.
     */
    QfqSplashAdLoader createBackupSplashAdLoader(QfqAdSlot adSlot, String adTrackerId,
                                                 Activity activity);

    /**
     * 创建视频广告
     */
    QfqVideoAdLoader createVideoAdLoader(QfqAdSlot adSlot, Activity activity);

    /**
     * feed广告材料
     */
    QfqFeedAdLoader createFeedAdLoader(QfqAdSlot adSlot, Activity activity);

    /**
     * 插屏广告
     */
    QfqInteractionAdLoader createInteractionAdLoader(QfqAdSlot adSlot, Activity activity);

    /**
     * 全屏广告
     */
    QfqFullScreenAdLoader createFullScreenAdLoader(QfqAdSlot adSlot, Activity activity);

    /**
     * banner广告
     */
    QfqBannerAdLoader createBannerAdLoader(QfqAdSlot adSlot, Activity activity);

    /**
     * 激励视频广告
     */
    void openRewardVideo(Activity activity, String adCode,QfqRewardVideoListener qfqRewardVideoListener);

    /**
     * 奖励广告icon
     */
    QfqIconAdLoader createIconAdLoader(QfqAdSlot adSlot, Activity activity, int platform);

    /**
     * 创建缓存广告材料
     */
    QfqAdCacheLoader createAdCacheLoader(Activity activity);


    /**
     * Backup video variant: beyond the slot it is given an error channel and a tracker id that
     * createVideoAdLoader does not take.
     */
    QfqVideoAdLoader createBackupVideoAdLoader(QfqAdSlot adSlot, String errChannel,
                                               String adTrackerId, Activity activity);

    /**
     * 全屏及 视频广告 替换
     */
    void loadFullScreenToNew(QfqAdSlot adSlot, Activity activity, QfqFullScreenAdLoader.FullScreenAdListener listener);

    void loadRewardVideoToNew(QfqAdSlot adSlot, Activity activity, QfqVideoAdLoader.VideoAdListener listener);
}
