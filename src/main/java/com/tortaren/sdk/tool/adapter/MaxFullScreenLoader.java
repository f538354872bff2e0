/*
 * Loads and shows AppLovin MAX interstitials through a cache trigger that is given this object as
 * its delegate. The public load and preload entry points first make sure the AppLovin SDK instance
 * exists and is initialized, and only then hand this object and the caller's listener to the
 * cache. loadAsync creates a fresh interstitial, and startLoad retries failed loads with growing
 * delays before it reports the error. showAd swaps in a playback listener that reports show, click
 * and close events and reloads on display failure. retryCount and displayFailCount are instance
 * fields shared by all of these callbacks.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.InteractiveAdManager;
import com.tortaren.sdk.tool.ads.LogUtil;
import com.tortaren.sdk.tool.listener.QfqResultListener;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdEventInfo;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;

import java.util.concurrent.TimeUnit;

/**
 * Full-screen interstitial loader backed by AppLovin MAX. It acts as the cache delegate: the cache
 * calls loadAsync to fetch, canShow to check and showAd to display. The type code 5 is passed to
 * the reporter, the cache and the video counter.
 */
public class MaxFullScreenLoader extends AdLoaderBase implements QfqFullScreenAdLoader, QfqAdCacheAbleLoader, AdCacheTriggerBase.AdDelegate<MaxInterstitialAd, QfqFullScreenAdLoader.FullScreenAdListener> {

    /**
     * Shared by every load path and by onAdHidden, which reads its reloadEnabled flag; it is built
     * once in the constructor from the channel, type code 5 and the ad id, or an empty string when
     * the id is null.
     */
    private AdCacheTrigger cacheLoader;

    /**
     * 加载失败重试次数，最多重试4次，重试间隔按指数递增
     */
    private int retryCount;

    /**
     * The reporter and the cache trigger both read getAdInfo() after super runs; the null-to-empty
     * swap applies only to the cache key, while loadAsync still passes the raw ad id to
     * MaxInterstitialAd.
     */
    public MaxFullScreenLoader(QfqAdSlot slot, QfqAdInfo adInfo, String adPositionId, Activity activity) {
        super(slot, adInfo, adPositionId, activity, true);
        eventReporter = QfqEventReporter.create(slot, 5, getAdInfo());
        cacheLoader = new AdCacheTrigger(getAdInfo().getChannel(), 5, getAdInfo().getAdId() == null ? "" : getAdInfo().getAdId());
    }

    @Override
    public void loadFullScreenAd(FullScreenAdListener adListener) {
        // Defaults to reload on, and through the next overload also to showing the loading
        // animation.
        loadFullScreenAd(adListener, true);
    }

    @Override
    public void preloadAd(QfqResultListener listener) {
        LogUtil.logInfo("QfqAdLoader_fullscreen", "preloadAd");
        // A missing SDK instance goes to onDisplayError with a null listener, so there it is only
        // tracked; the caller's listener gets the plain -1 error separately.
        if (QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            onDisplayError(-1, "AppLovinInstanceIsNull:" + (QfqSdkCore.getInstance().getAdConfigModel() != null ? QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey() : "")
                    , null);
            listener.onError(-1, "AppLovinInstanceIsNull");
            return;
        }
        // When the SDK is not initialized yet, the cache load waits for the initialization
        // callback; otherwise it starts at once. In both cases the result reaches the listener
        // through the cache trigger.
        if (!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    cacheLoader.loadAd(MaxFullScreenLoader.this, listener);
                }
            });
        } else {
            cacheLoader.loadAd(MaxFullScreenLoader.this, listener);
        }
    }


    @Override
    public void showAd(MaxInterstitialAd interstitialAd, FullScreenAdListener adListener) {

        // If the ad is not ready, nothing is shown and the cache is asked to load again with the
        // same listener, so the caller gets the outcome of that new load instead.
        if (interstitialAd.isReady()) {
            LogUtil.logInfo("QfqAdLoader_fullscreen", "showAd: isReady");
            showLoadSuccess();
            // The listener must be replaced before showAd, because the ad still carries the load
            // listener from startLoad, whose callbacks only feed the cache's load callback.
            interstitialAd.setListener(createAdListener(interstitialAd, adListener));
            interstitialAd.showAd();
        } else {
            LogUtil.logInfo("QfqAdLoader_fullscreen", "showAd: isNotReady");
            cacheLoader.loadAd(this, adListener);
        }

    }

    @Override
    public void loadFullScreenAd(final FullScreenAdListener adListener, boolean reload) {
        loadFullScreenAd(adListener, reload, true);
    }

    @Override
    public void loadFullScreenAd(FullScreenAdListener adListener, boolean reload, boolean showLoading) {
        // showLoading only decides whether the loading animation runs; the load happens
        // either way.
        if (showLoading) {
            //显示Loading动画
            showLoadingWithTimeout();
        }

        // With reload off, the cache preloads no ad after this show (enableReload), and onAdHidden
        // checks the same flag to skip its own preload after close.
        if (!reload) {
            cacheLoader.enableReload();
        }

        // isRetry false makes loadVideoAd track the adRequest event; display-failure retries pass
        // true, so one user request is counted once.
        loadVideoAd(adListener, false);
    }

    /**
     * 开始加载广告
     */
    private void loadVideoAd(final FullScreenAdListener adListener, boolean isRetry) {
        //执行真正的广告加载操作
        LogUtil.logInfo("QfqAdLoader_fullscreen", "loadVideoAd");
        if (!isRetry) {
            trackEvent("QFQFullScreenVideoAd", "adRequest", "");
        }
        // Unlike preloadAd, the caller's listener goes into onDisplayError here, so it receives
        // code 7300 with the formatted message.
        if (QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            onDisplayError(-1, "AppLovinInstanceIsNull:" + (QfqSdkCore.getInstance().getAdConfigModel() != null ? QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey() : "")
                    , adListener);

            return;
        }
        if (!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    // Runs only after the SDK finishes initializing; no load starts before that.
                    cacheLoader.loadAd(MaxFullScreenLoader.this, adListener);
                }
            });
        } else {
            cacheLoader.loadAd(MaxFullScreenLoader.this, adListener);
        }
    }

    /**
     * 展示失败(-5205)时重新加载的次数，最多五次
     */
    private int displayFailCount = 0;


    /**
     * Casts its argument to MaxInterstitialAd, so it must only be given interstitials.
     */
    public static <TAd> boolean isAdLoaded(TAd ad) {
        return ((MaxInterstitialAd) ad).isReady();
    }

    @Override
    public boolean canShow(MaxInterstitialAd ad) {
        // Whether a stored interstitial can be shown depends only on MAX reporting it ready.
        return ad.isReady();
    }

    @Override
    public void loadAsync(AdCacheTriggerBase.LoadCallback<MaxInterstitialAd> loadCallback) {
        LogUtil.logInfo("QfqAdLoader_fullscreen", "loadAdAsync");
        // A new interstitial object is made on every call for the configured ad unit; if MAX
        // already reports it ready, the cache gets it without starting a network load.
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(getAdInfo().getAdId(), getActivity());
        if (interstitialAd.isReady()) {
            LogUtil.logInfo("QfqAdLoader_fullscreen", "loadAdAsync: isReady");
            loadCallback.onSuccess(getAdInfo().getAdId(), interstitialAd);
        } else {
            startLoad(interstitialAd, loadCallback);
        }
    }

    private void startLoad(final MaxInterstitialAd interstitialAd, AdCacheTriggerBase.LoadCallback<MaxInterstitialAd> loadCallback) {
        LogUtil.logInfo("QfqAdLoader_fullscreen", "loadAdAsync: isLoad");
        // Reset on every startLoad, so each load gets its own budget of four retries.
        retryCount = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                LogUtil.logInfo("QfqAdLoader_fullscreen", "onAdLoaded");
                // loadCallback is null when startLoad is called from a display failure; that load
                // then refreshes the ad object without telling the cache.
                if (loadCallback != null) {
                    loadCallback.onSuccess(getAdInfo().getAdId(), interstitialAd);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Reached only while this load listener is attached; after showAd, display
                // failures go to createAdListener instead.
                if (loadCallback != null) {
                    String maxErrorMsg = buildErrorMessage(maxAd, maxError);
                    loadCallback.onError(maxError.getCode(), maxErrorMsg);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                LogUtil.logInfo("QfqAdLoader_fullscreen", "onAdLoadFailed:" + maxError.getMessage());
                // After the fourth retry also fails, the loading animation is closed and the cache
                // gets the MAX code with a message that has no placement part, since a load
                // failure has no MaxAd.
                if (retryCount >= 4) {
                    showLoadSuccess();
                    if (loadCallback != null) {
                        String maxErrorMsg = buildErrorMessage(null, maxError);
                        loadCallback.onError(maxError.getCode(), maxErrorMsg);
                    }
                } else {
                    retryCount++;
                    // The delay is 2^retryCount seconds, with the exponent capped at 6: retries 1
                    // to 4 wait 2, 4, 8 and 16 seconds, so the 64-second cap is not reached within
                    // four retries.
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                    // A no-argument Handler uses the current thread's Looper, so the retry is
                    // posted to the thread that delivered the failure.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.loadAd();
                        }
                    }, delay);
                }
            }
        });
        // The listener is set before the first load, so no result can arrive without it.
        interstitialAd.loadAd();
    }

    /**
     * 报告加载失败事件
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    @Override
    public void onDisplayError(int errorCode, String errorMessage, FullScreenAdListener adListener) {
        //对部分错误码进行特殊处理，不进行上报
        if (errorCode == -23) {
            // Code -23 is dropped: no event is tracked and the listener is not called, so a caller
            // waiting on it gets no error for this code.
            return;
        }

        // Example: code -1 with message AppLovinInstanceIsNull becomes
        // code:-1,message:AppLovinInstanceIsNull; the listener then gets 7300, and the original
        // code survives only inside the message.
        errorMessage = String.format("code:%d,message:%s", errorCode, errorMessage);
        trackEvent("QFQFullScreenVideoAd", "onError", errorMessage);
        if (adListener != null) {
            adListener.onError(7300, errorMessage);
        }
    }

    /**
     * Joins the MAX message with the mediated network's code and message, and, when an ad is
     * given, its network placement and network name; with a null ad the tail is empty, so the
     * string ends in --.
     */
    private String buildErrorMessage(MaxAd maxAd, MaxError maxError) {
        String placement = "";
        if (maxAd != null) {
            placement = String.format("---placementId:%s---placementName:%s", maxAd.getNetworkPlacement(), maxAd.getNetworkName());
        } else {
            placement = "";
        }

        return String.format("maxErrorMsg:%s---MediatedCode:%s---MediatedMsg:%s--%s", maxError.getMessage(), maxError.getMediatedNetworkErrorCode(), maxError.getMediatedNetworkErrorMessage(), placement);
    }

    /**
     * 构建视频播放过程中的回调
     */
    private MaxAdListener createAdListener(MaxInterstitialAd interstitialAd, FullScreenAdListener adListener) {
        return new MaxAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                showLoadSuccess();
                // The event info fills the reporter fields, the rule show record and the log line;
                // its ext value is used for both extValue and eeop.
                QfqAdEventInfo eventInfo = buildEventInfo(ad);
                LogUtil.logInfo("QfqAdLoader_fullscreen", "platform: " + eventInfo.getPlatform() + "-------codeId:" + eventInfo.getPlatformId() + "-------eeopCodeId:" + eventInfo.getEeopCodeId());
                eventReporter.platform(eventInfo.getPlatform())
                        .codeId(eventInfo.getPlatformId())
                        .extValue(eventInfo.getExtValue())
                        .eeop(eventInfo.getExtValue())
                        .eeopCodeId(eventInfo.getEeopCodeId());
                // Revenue goes to the reporter as a cents string and also to InteractiveAdManager
                // as its ecpm threshold.
                eventReporter.biddingEcpm(AdSelector.toCentsString(ad.getRevenue()));
                trackEvent("QFQFullScreenVideoAd", "onAdShow", "");

                InteractiveAdManager.setEcpmThreshold(ad.getRevenue());
                AdSelector.recordRuleShow(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                // The show is counted under type code 5, the same code given to the reporter and
                // the cache.
                AdSelector.increaseVideoCount(5);
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                //关闭
                LogUtil.logInfo("QfqAdLoader_fullscreen", "onAdClose");
                showLoadSuccess();
                trackEvent("QFQFullScreenVideoAd", "onAdClose", "");
                if (adListener != null) {
                    adListener.onAdClose(ad.getAdUnitId());
                }
                // A preload after close runs only while the cache flag is off; its result is only
                // logged, because no caller is waiting for it.
                if (!cacheLoader.reloadEnabled) {
                    preloadAd(new QfqResultListener() {
                        @Override
                        public void onError(int i, String s) {
                            LogUtil.logInfo("QfqAdLoader_fullscreen", "preloadAd onError: " + i);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.logInfo("QfqAdLoader_fullscreen", "preloadAd onSuccess: ");
                        }
                    });
                }

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                //点击
                LogUtil.logInfo("QfqAdLoader_fullscreen", "onAdClicked");
                trackEvent("QFQFullScreenVideoAd", "onAdVideoBarClick", "");
                QfqAdEventInfo eventInfo = buildEventInfo(maxAd);
                //记录广告交互
                boolean isRuleClick = AdSelector.recordRuleClick(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                handleSkip(isRuleClick, eventInfo.getEeopCodeId(), eventInfo.getPlatform());
                //回调客户端广告点击事件
                if (adListener != null) {
                    adListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                LogUtil.logInfo("QfqAdLoader_fullscreen", "onAdDisplayFailed:" + maxError.getMessage());
                // Starts a fresh load on the same ad with no callback; this also replaces the
                // playback listener with the load listener, so later events from this ad no longer
                // reach adListener.
                startLoad(interstitialAd, null);
                // Only -5205 is retried, through loadVideoAd with isRetry true, while
                // displayFailCount is below 5; the count is only incremented here. Other codes,
                // and -5205 after five retries, go to onDisplayError.
                if (maxError.getCode() == -5205) {
                    //重试
                    if (displayFailCount < 5) {
                        displayFailCount++;
                        loadVideoAd(adListener, true);
                    } else {
                        String maxErrorMsg = buildErrorMessage(maxAd, maxError);
                        onDisplayError(maxError.getCode(), maxErrorMsg, adListener);
                    }
                } else {
                    String maxErrorMsg = buildErrorMessage(maxAd, maxError);
                    onDisplayError(maxError.getCode(), maxErrorMsg, adListener);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // Load failures seen while this listener is attached are reported without a
                // placement part, since there is no MaxAd.
                String maxErrorMsg = buildErrorMessage(null, maxError);
                onDisplayError(maxError.getCode(), maxErrorMsg, adListener);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
            }
        };
    }


    private QfqAdEventInfo buildEventInfo(MaxAd ad) {
        // All whitespace is stripped from the network name before the check, so a name such as
        // Google Ad Manager becomes GoogleAdManager; for the two AppLovin names the ad unit id
        // replaces the network placement as the code id.
        String platform = ad.getNetworkName().replaceAll("\\s*", "");
        String codeId = ad.getNetworkPlacement();
        if (platform.equals("AppLovin") || platform.equals("APPLOVIN_EXCHANGE")) {
            codeId = ad.getAdUnitId();
        }
        // max_un fills the ext value, and the ad unit id becomes the eeop code id.
        return new QfqAdEventInfo(codeId, platform, "max_un", ad.getAdUnitId());
    }


}
