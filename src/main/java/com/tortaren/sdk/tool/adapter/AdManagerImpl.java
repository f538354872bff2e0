/*
 * Implements the ad manager by passing each loader request to AdLoaderFactory, and the two
 * load-to-new requests to static methods on QfqAdLoadActivity. The backup loaders mark the
 * caller's slot with param 1 before delegating, which changes what AdLoaderBase.trackEvent sends
 * on show. openRewardVideo builds its own slot and maps the detailed video callbacks onto the
 * smaller reward listener.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;

import com.tortaren.sdk.tool.QfqAdCacheLoader;
import com.tortaren.sdk.tool.QfqAdManager;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqBannerAdLoader;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.QfqInteractionAdLoader;
import com.tortaren.sdk.tool.QfqRewardVideoListener;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.activity.QfqAdLoadActivity;
import com.tortaren.sdk.tool.factory.AdLoaderFactory;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.ads.DeviceUtils;

public class AdManagerImpl implements QfqAdManager {

    @Override
    public QfqAdCacheLoader createAdCacheLoader(Activity activity) {
        return AdLoaderFactory.createAdCacheLoader(activity);
    }

    @Override
    public QfqSplashAdLoader createBackupSplashAdLoader(QfqAdSlot adSlot, String adTrackerId, Activity activity) {
        // This changes the caller's slot. Param 1 makes trackEvent send "1" as the onAdShow
        // parameter.
        adSlot.setParam(1);
        return AdLoaderFactory.createBackupSplashAdLoader(adSlot, adTrackerId, activity);
    }

    @Override
    public QfqVideoAdLoader createBackupVideoAdLoader(QfqAdSlot adSlot, String errChannel, String adTrackerId,
                                                      Activity activity) {
        // The backup video path also uses param 1, so the error channel set next is added to the
        // show report.
        adSlot.setParam(1);
        // The error channel is appended to the backup onAdShow report. For example, errChannel "x"
        // reports "1,x".
        adSlot.setErrChannel(errChannel);
        return AdLoaderFactory.createBackupVideoAdLoader(adSlot, adTrackerId, activity);
    }

    @Override
    public QfqBannerAdLoader createBannerAdLoader(QfqAdSlot adSlot, Activity activity) {
        return AdLoaderFactory.createBannerAdLoader(adSlot, activity);
    }

    @Override
    public QfqFeedAdLoader createFeedAdLoader(QfqAdSlot adSlot, Activity activity) {
        return AdLoaderFactory.createFeedAdLoader(adSlot, activity);
    }

    @Override
    public QfqFullScreenAdLoader createFullScreenAdLoader(QfqAdSlot adSlot, Activity activity) {
        return AdLoaderFactory.createFullScreenAdLoader(adSlot, activity);
    }

    @Override
    public QfqIconAdLoader createIconAdLoader(QfqAdSlot adSlot, Activity activity, int placement) {
        return AdLoaderFactory.createIconAdLoader(adSlot, activity, placement);
    }

    @Override
    public QfqInteractionAdLoader createInteractionAdLoader(QfqAdSlot adSlot, Activity activity) {
        return AdLoaderFactory.createInteractionAdLoader(adSlot, activity);
    }

    @Override
    public QfqSplashAdLoader createSplashAdLoader(QfqAdSlot adSlot, Activity activity) {
        return AdLoaderFactory.createSplashAdLoader(adSlot, activity);
    }

    @Override
    public QfqVideoAdLoader createVideoAdLoader(QfqAdSlot adSlot, Activity activity) {
        return AdLoaderFactory.createVideoAdLoader(adSlot, activity);
    }

    @Override
    public void loadFullScreenToNew(QfqAdSlot adSlot, Activity activity,
                                    QfqFullScreenAdLoader.FullScreenAdListener fullScreenAdListener) {
        // The caller gets no loader back, because loading runs through QfqAdLoadActivity with the
        // given listener.
        QfqAdLoadActivity.loadFullScreenAd(activity, adSlot, fullScreenAdListener);
    }

    @Override
    public void loadRewardVideoToNew(QfqAdSlot adSlot, Activity activity,
                                     QfqVideoAdLoader.VideoAdListener videoAdListener) {
        QfqAdLoadActivity.loadRewardAd(activity, adSlot, videoAdListener);
    }

    @Override
    public void openRewardVideo(Activity activity, String posId, final QfqRewardVideoListener rewardVideoListener) {
        // An empty position id becomes a null ad code instead of an empty one.
        String adCode = DeviceUtils.isEmpty(posId) ? null : posId;
        String userId = QfqSdkCore.getInstance().getDeviceId();
        // When the core has no device id, a fixed user id is used so the slot still gets one.
        if (DeviceUtils.isEmpty(userId)) {
            userId = "userId123";
        }
        // The accepted size is fixed at 1080 by 1920 whatever the device screen is.
        QfqAdSlot adSlot = new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(1080,
                1920).userId(userId).build();
        // The loader comes through QfqAdSdk.getAdManager() rather than this instance, so the
        // registered manager picks the loader.
        QfqAdSdk.getAdManager().createVideoAdLoader(adSlot, activity).loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onAdShow() {
                rewardVideoListener.onVideoShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose(String adId) {
                // Close and skip both become onVideoClose, so the caller cannot tell them apart.
                rewardVideoListener.onVideoClose();
            }

            @Override
            public void onSkippedVideo() {
                rewardVideoListener.onVideoClose();
            }

            @Override
            public void onRewardVerify() {

            }

            @Override
            public void onError(int subCode, String subMsg, String posId, String sdkId) {
                // Error codes and messages are dropped, and the caller only learns that an error
                // happened.
                rewardVideoListener.onVideoError();
            }

            @Override
            public void onDownloadFailed(int subCode, String subMsg) {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onInstalled() {

            }
        });
    }
}
