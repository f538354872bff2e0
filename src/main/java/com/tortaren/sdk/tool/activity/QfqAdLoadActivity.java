/*
 * Shows a full-screen, reward-video or interactive icon ad over a loading screen and passes every
 * ad event on to the caller's listener. The static launchers loadFullScreenAd and loadRewardAd
 * store the slot, the listener and the caller's class in static fields. They then set the one-shot
 * isShowAd flag and start this activity with an AD_TYPE extra of 5 or 4. onResume consumes the
 * flag, arms a 5-second timeout, and tries an interactive platform first when InteractiveAdManager
 * reports one, falling back to the typed loader if it fails. Show and error callbacks clear the
 * shared handler so the timeout cannot fire after an outcome, and finish returns to the launching
 * class.
 */
package com.tortaren.sdk.tool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.ads.InteractiveAdManager;
import com.tortaren.sdk.tool.ads.LogUtil;
import com.tortaren.sdk.tool.ads.ToastUtil;
import com.tortaren.sdk.tool.model.QfqAdSlot;

public class QfqAdLoadActivity extends QfqBaseActivity {
    private static final String TAG = "QfqAdLoader_VIEW";
    /**
     * Static main-looper handler shared by every instance; removeCallbacksAndMessages(null) on it
     * cancels both the 5-second timeout and the 3-second hide task, whichever is queued.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String AD_TYPE = "AD_TYPE";
    /**
     * Static request state filled by the launchers and read by the activity instance; a second
     * launch overwrites the first one's slot, listeners and class.
     */
    private static QfqAdSlot adSlotLoad;
    private static QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener;
    private static QfqVideoAdLoader.VideoAdListener rewardListener;
    /**
     * One-shot flag: set by the launchers and cleared in onResume, so a later resume of this
     * screen just finishes instead of loading a second ad.
     */
    private static boolean isShowAd;
    private static Class<?> mLaunchClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qfq_activity_ad_loading);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the AD_TYPE of the newest launch rather than the
        // one that created this instance.
        setIntent(intent);
    }

    /**
     * Hides the loading animation 3000 ms after an ad shows; because it goes through the shared
     * handler, a later removeCallbacksAndMessages(null) can cancel it.
     */
    private void hideLoadingView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.qfqAdAnimaLoading).setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Timeout: unless a show or error callback clears the handler within 5000 ms, this toasts the
     * wait message and finishes; a toast failure is caught so finish still runs.
     */
    private void backPressedDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips everything if the activity was already destroyed before the delay ran out.
                if (!isDestroyed()) {
                    try {
                        ToastUtil.show(QfqAdLoadActivity.this, QfqAdLoadActivity.this.getResources().getString(R.string.loading_is_wait));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    QfqAdLoadActivity.this.finish();
                }
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = this.getIntent().getExtras();
        // 5 is written by loadFullScreenAd and 4 by loadRewardAd; any other value leads to an
        // immediate finish below.
        final int adType = bundle.getInt(AD_TYPE);
        LogUtil.logInfo(TAG, "AD_TYPE:" + adType);
        LogUtil.logInfo(TAG, "isShowAd:" + isShowAd);
        // Clearing the flag first means the ad screen's return to this activity triggers the else
        // branch and leaves.
        if (isShowAd) {
            isShowAd = false;
            backPressedDelayed();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.qfqAdAnimaLoading).setVisibility(View.VISIBLE);
                    final int platform = InteractiveAdManager.getAvailableInteractivePlatform();
                    // -1 means no interactive platform is available, so the typed loader runs
                    // directly; for example platform 2 goes to loadInteractive(2), which falls
                    // back on failure.
                    if (platform == -1) {
                        if (adType == 5) {
                            loadFullScreen();
                        } else if (adType == 4) {
                            loadRewardVideo();
                        } else {
                            // Unknown type: the timeout is cancelled before leaving so it cannot
                            // toast afterwards.
                            mHandler.removeCallbacksAndMessages(null);
                            QfqAdLoadActivity.this.finish();
                        }
                    } else {
                        loadInteractive(platform);
                    }
                }
            });
        } else {
            QfqAdLoadActivity.this.finish();
        }
    }

    /**
     * Fallback after an interactive failure, chosen by which listener is non-null, since each
     * launcher sets exactly one. If neither is set nothing loads and the 5-second timeout finishes
     * the screen.
     */
    private void loadAdWithNotInteractive() {
        if (fullScreenListener != null) {
            loadFullScreen();
        } else if (rewardListener != null) {
            loadRewardVideo();
        }
    }

    private void loadFullScreen() {
        LogUtil.logInfo(TAG, "FullScreen: loadFullScreen");
        // A null loader is reported to the listener as error code -1 in the else branch.
        final QfqFullScreenAdLoader qfqFullScreenAdLoader = QfqAdSdk.getAdManager().createFullScreenAdLoader(adSlotLoad, this);
        if (qfqFullScreenAdLoader != null) {
            qfqFullScreenAdLoader.loadFullScreenAd(new QfqFullScreenAdLoader.FullScreenAdListener() {
                @Override
                public void onAdShow() {
                    LogUtil.logInfo(TAG, "FullScreen: onAdShow");
                    mHandler.removeCallbacksAndMessages(null);
                    if (fullScreenListener != null)
                        fullScreenListener.onAdShow();
                    hideLoadingView();
                }

                @Override
                public void onAdVideoBarClick() {
                    if (fullScreenListener != null)
                        fullScreenListener.onAdVideoBarClick();
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.logInfo(TAG, "FullScreen: onSkippedVideo");
                    if (fullScreenListener != null)
                        fullScreenListener.onSkippedVideo();
                }

                @Override
                public void onAdClose(final String json) {
                    // On close, asks the cache loader to cache a full-screen ad before handing
                    // control back and finishing.
                    QfqAdSdk.getAdManager().createAdCacheLoader(QfqAdLoadActivity.this).cacheFullscreen("", null);
                    LogUtil.logInfo(TAG, "FullScreen: onAdClose");
                    if (fullScreenListener != null)
                        fullScreenListener.onAdClose(json);
                    QfqAdLoadActivity.this.finish();
                }

                @Override
                public void onError(int code, final String message) {
                    mHandler.removeCallbacksAndMessages(null);
                    if (fullScreenListener != null)
                        fullScreenListener.onError(code, message);
                    QfqAdLoadActivity.this.finish();
                }

            }, false, false);
        } else {
            LogUtil.logInfo(TAG, "FullScreen: AdLoader is Null");
            mHandler.removeCallbacksAndMessages(null);
            if (fullScreenListener != null)
                fullScreenListener.onError(-1, "error: AdLoader is Null");
            QfqAdLoadActivity.this.finish();
        }
    }

    private void loadInteractive(final int platform) {
        LogUtil.logInfo(TAG, "loadInteractive: " + platform);
        // The platform chosen in onResume selects which icon loader is created.
        final QfqIconAdLoader qfqIconAdLoader = QfqAdSdk.getAdManager().createIconAdLoader(adSlotLoad, this, platform);
        if (qfqIconAdLoader != null) {
            qfqIconAdLoader.loadIconAd(new QfqIconAdLoader.IconAdLoadListener() {
                @Override
                public void onSuccess() {
                    LogUtil.logInfo(TAG, "loadInteractive: onSuccess");

                    // The icon ad is shown only after its load succeeds.
                    qfqIconAdLoader.showIconAd(new QfqIconAdLoader.IconAdListener() {
                        @Override
                        public void onAdClicked() {
                            // Click, show and close go to whichever listener is set, the
                            // full-screen one taking precedence; close passes an empty json
                            // string.
                            if (fullScreenListener != null)
                                fullScreenListener.onAdVideoBarClick();
                            else if (rewardListener != null)
                                rewardListener.onAdVideoBarClick();
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.logInfo(TAG, "loadInteractive: onAdShow");
                            mHandler.removeCallbacksAndMessages(null);
                            // Finishes as soon as the icon ad shows, then records the platform as
                            // shown and notifies the listener.
                            QfqAdLoadActivity.this.finish();
                            InteractiveAdManager.recordInteractiveShown(platform);
                            if (fullScreenListener != null)
                                fullScreenListener.onAdShow();
                            else if (rewardListener != null)
                                rewardListener.onAdShow();
                        }

                        @Override
                        public void onAdClose() {
                            if (fullScreenListener != null)
                                fullScreenListener.onAdClose("");
                            else if (rewardListener != null)
                                rewardListener.onAdClose("");
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // A show error is recorded for the platform the same way as a shown
                            // ad, then the typed ad is loaded instead.
                            InteractiveAdManager.recordInteractiveShown(platform);
                            loadAdWithNotInteractive();
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    InteractiveAdManager.recordInteractiveShown(platform);
                    loadAdWithNotInteractive();
                }
            });
        } else {
            LogUtil.logInfo(TAG, "loadInteractive: AdLoader is Null");
            loadAdWithNotInteractive();
        }
    }


    /**
     * Full-screen entry point; everything the activity needs travels through the static fields,
     * and the intent carries only AD_TYPE 5.
     */
    public static void loadFullScreenAd(Activity activity, QfqAdSlot adSlot, QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener) {
        LogUtil.logInfo(TAG, "loadFullScreenAd_startActivity");

        // Stored so finish can start the caller's class again.
        mLaunchClass = activity.getClass();
        isShowAd = true;
        adSlotLoad = adSlot;
        QfqAdLoadActivity.fullScreenListener = fullScreenListener;
        // Clearing the other listener keeps the interactive callbacks and loadAdWithNotInteractive
        // routed to this request only.
        QfqAdLoadActivity.rewardListener = null;

        Intent intent = new Intent(activity, QfqAdLoadActivity.class);
        intent.putExtra(AD_TYPE, 5);
        // FLAG_ACTIVITY_NEW_TASK is set on the launch intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Zero animations make the switch into the loading screen instant.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Reward-video entry point; mirrors loadFullScreenAd with AD_TYPE 4 and only the reward
     * listener set.
     */
    public static void loadRewardAd(Activity activity, QfqAdSlot adSlot, QfqVideoAdLoader.VideoAdListener rewardListener) {
        LogUtil.logInfo(TAG, "loadRewardAd_startActivity");

        mLaunchClass = activity.getClass();
        isShowAd = true;
        adSlotLoad = adSlot;
        QfqAdLoadActivity.fullScreenListener = null;
        QfqAdLoadActivity.rewardListener = rewardListener;

        Intent intent = new Intent(activity, QfqAdLoadActivity.class);
        intent.putExtra(AD_TYPE, 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Same flow as loadFullScreen: show cancels the timeout and schedules hiding the loader, error
     * and close finish, and the other events are just relayed.
     */
    private void loadRewardVideo() {
        LogUtil.logInfo(TAG, "RewardVideo: loadRewardVideo");
        final QfqVideoAdLoader qfqRewardVideoAd = QfqAdSdk.getAdManager().createVideoAdLoader(adSlotLoad, this);
        if (qfqRewardVideoAd != null) {
            qfqRewardVideoAd.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {

                @Override
                public void onRewardVerify() {
                    if (rewardListener != null)
                        rewardListener.onRewardVerify();
                }

                @Override
                public void onSkippedVideo() {
                    if (rewardListener != null)
                        rewardListener.onSkippedVideo();
                }

                @Override
                public void onAdShow() {
                    LogUtil.logInfo(TAG, "RewardVideo: onAdShow");
                    mHandler.removeCallbacksAndMessages(null);
                    if (rewardListener != null)
                        rewardListener.onAdShow();
                    hideLoadingView();
                }

                @Override
                public void onError(int errorCode, String message, String channel, String adCode) {
                    mHandler.removeCallbacksAndMessages(null);
                    if (rewardListener != null)
                        rewardListener.onError(errorCode, message, channel, adCode);
                    QfqAdLoadActivity.this.finish();
                }

                @Override
                public void onAdVideoBarClick() {
                    if (rewardListener != null)
                        rewardListener.onAdVideoBarClick();
                }

                // 视频广告下载完成
                @Override
                public void onDownloadFinished() {
                    if (rewardListener != null)
                        rewardListener.onDownloadFinished();
                }

                // 视频广告下载失败
                @Override
                public void onDownloadFailed(int code, String msg) {
                    if (rewardListener != null)
                        rewardListener.onDownloadFailed(code, msg);
                }

                // 视频广告安装完成
                @Override
                public void onInstalled() {
                    if (rewardListener != null)
                        rewardListener.onInstalled();
                }

                // 视频广告界面关闭
                @Override
                public void onAdClose(final String json) {
                    LogUtil.logInfo(TAG, "RewardVideo: onAdClose");
                    // On close, asks the cache loader to cache a video ad before notifying the
                    // listener and finishing.
                    QfqAdSdk.getAdManager().createAdCacheLoader(QfqAdLoadActivity.this).cacheVideo("", null);
                    if (rewardListener != null)
                        rewardListener.onAdClose(json);
                    QfqAdLoadActivity.this.finish();
                }

            }, false, false);
        } else {
            LogUtil.logInfo(TAG, "RewardVideo: AdLoader is Null");
            mHandler.removeCallbacksAndMessages(null);
            if (rewardListener != null)
                rewardListener.onError(-1, "error: AdLoader is Null", null, null);

            QfqAdLoadActivity.this.finish();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from this activity, including the one in finish, runs without a transition
        // animation.
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // Does not call super.finish(); each path that "finishes" here instead starts the class
        // stored by the last launcher, with no transition.
        Intent intent = new Intent(this, mLaunchClass);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
