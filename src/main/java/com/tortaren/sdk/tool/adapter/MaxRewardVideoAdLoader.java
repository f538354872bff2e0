/*
 * Loads and shows AppLovin MAX rewarded videos for one ad slot, sending both preloading and
 * on-demand display through an AdCacheTrigger that receives this loader as its AdDelegate. The
 * public entry points first make sure an AppLovin SDK instance exists and is initialized,
 * initializing it when needed, and then hand the request to the trigger. loadAsync, canShow,
 * showAd and onDisplayError are the delegate hooks this class implements. Loading attaches a
 * retrying load listener. Showing swaps in a display listener that tracks events, reports network
 * data and revenue, and forwards show, reward, click, close and errors to the caller. After a
 * close, a new preload starts unless the trigger's reload flag was set by a non-reloading show.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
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

public class MaxRewardVideoAdLoader extends AdLoaderBase implements QfqVideoAdLoader, QfqAdCacheAbleLoader, AdCacheTriggerBase.AdDelegate<MaxRewardedAd, QfqVideoAdLoader.VideoAdListener> {
    /**
     * Built in the constructor from the channel, the type value 4 and the ad unit id, with an
     * empty string when the id is null. Every load and show request in this class goes through it.
     */
    private AdCacheTrigger requestQueue;
    /**
     * Load retry counter. loadAd resets it to 0 and the load listener's onAdLoadFailed raises it,
     * so it only counts retries of the most recent loadAd call.
     */
    private int retryCount;
    /**
     * Counts display failures with code -5205 that led to a fresh request. Nothing in this class
     * resets it, so the limit of 5 covers every show made by this loader instance.
     */
    private int displayFailCount = 0;

    public MaxRewardVideoAdLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, String extra, Activity activity) {
        super(adSlot, adInfo, extra, activity, true);
        // The same type value 4 goes to the event reporter here, to the cache trigger below and to
        // AdSelector.increaseVideoCount on display.
        eventReporter = QfqEventReporter.create(adSlot, 4, getAdInfo());
        String channel = getAdInfo().getChannel();
        String adId = getAdInfo().getAdId();
        String key = (null != adId) ? adId : "";
        requestQueue = new AdCacheTrigger(channel, 4, key);
    }

    @Override
    public void preloadAd(QfqResultListener listener) {
        LogUtil.logInfo("QfqAdLoader_reward", "preloadAd");
        // With no SDK instance, onDisplayError gets a null listener, so it only tracks the event.
        // The caller is told through its own onError, with the short message that leaves out the
        // SDK key.
        if(QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            String message = "AppLovinInstanceIsNull:";
            if(QfqSdkCore.getInstance().getAdConfigModel() != null) {
                message += QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey();
            }
            onDisplayError(-1, message, null);
            listener.onError(-1, "AppLovinInstanceIsNull");
            return;
        } else if(!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    requestQueue.loadAd(MaxRewardVideoAdLoader.this, listener);
                }
            });
            return;
        }
        requestQueue.loadAd(this, listener);
    }

    @Override
    public void loadVideoAd(VideoAdListener videoAdListener) {
        // The defaults are reload on and the loading-with-timeout indicator on.
        loadVideoAd(videoAdListener, true);
    }

    @Override
    public void loadVideoAd(VideoAdListener videoAdListener, boolean reload) {
        loadVideoAd(videoAdListener, reload, true);
    }

    @Override
    public void loadVideoAd(VideoAdListener videoAdListener, boolean reload, boolean enableLoadingWithTimeout) {
        if (enableLoadingWithTimeout) {
            // showLoadSuccess is called later on a ready show, on display, on close and after the
            // final load failure. The SDK-missing and display-error paths in this class do not
            // call it.
            showLoadingWithTimeout();
        }
        // With reload off, the caller re-caches after close, so no ad is preloaded after this
        // show.
        if (!reload) {
            requestQueue.enableReload();
        }
        // retry is false here, so the adRequest event is tracked once per caller request. The
        // -5205 re-request passes true instead.
        requestAd(videoAdListener, false);
    }

    @Override
    public void showAd(MaxRewardedAd ad, VideoAdListener videoAdListener) {
        // An ad that is not ready is not shown. It is handed back to the trigger together with the
        // same listener.
        if(ad.isReady()) {
            LogUtil.logInfo("QfqAdLoader_reward", "showAd: isReady");
            showLoadSuccess();
            // setListener replaces the load listener attached in loadAd, so from here on this
            // instance's callbacks reach the display listener built below.
            ad.setListener(createAdListener(ad, videoAdListener));
            ad.showAd();
        } else {
            LogUtil.logInfo("QfqAdLoader_reward", "showAd: isNotReady");
            requestQueue.loadAd(this, videoAdListener);
        }
    }

    /**
     * This can be called without a loader instance. It casts, so anything other than a
     * MaxRewardedAd throws ClassCastException.
     */
    public static <TAd> boolean isAdLoaded(TAd ad) {
        return ((MaxRewardedAd) ad).isReady();
    }

    @Override
    public void onDisplayError(int errorCode, String message, VideoAdListener listener) {
        // Code -23 is dropped entirely: it is neither tracked nor passed on. For code -1 and
        // message "m", the tracked and forwarded text is "code:-1,message:m". The listener always
        // receives the fixed code 7400 plus the channel and extra.
        if (errorCode == -23) return;
        message = String.format("code:%d,message:%s", errorCode, message);
        trackEvent("QFQRewardVideoAd", "onError", message);
        if (listener != null) {
            listener.onError(7400, message, getAdInfo().getChannel(), getExtra());
        }
    }

    private void requestAd(final VideoAdListener videoAdListener, final boolean retry) {
        LogUtil.logInfo("QfqAdLoader_reward", "loadVideoAd");
        if(!retry) {
            trackEvent("QFQRewardVideoAd", "adRequest", "");
        }
        // This is the same SDK presence and initialization check as in preloadAd, but it passes
        // the video listener, so onDisplayError does reach the caller.
        if (QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            String message = "AppLovinInstanceIsNull:";
            if(QfqSdkCore.getInstance().getAdConfigModel() != null) {
                message += QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey();
            }
            onDisplayError(-1, message, videoAdListener);
            return;
        } else if(!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    requestQueue.loadAd(MaxRewardVideoAdLoader.this, videoAdListener);
                }
            });
            return;
        }
        requestQueue.loadAd(this, videoAdListener);
    }

    /**
     * 请求广告，并实现加载的逻辑
     *
     * @param callback 请求的回调
     */
    @Override
    public void loadAsync(AdCacheTriggerBase.LoadCallback<MaxRewardedAd> callback) {
        LogUtil.logInfo("QfqAdLoader_reward", "loadAdAsync");
        // MaxRewardedAd.getInstance returns the SDK's shared instance for this ad unit id. An
        // instance loaded earlier may therefore already be ready, and it is passed to the callback
        // at once without a new load.
        MaxRewardedAd mRewardedAd = MaxRewardedAd.getInstance(getAdInfo().getAdId(), getActivity());
        if(mRewardedAd.isReady()) {
            LogUtil.logInfo("QfqAdLoader_reward", "loadAdAsync: isReady");
            callback.onSuccess(getAdInfo().getAdId(), mRewardedAd);
        } else {
            loadAd(mRewardedAd, callback);
        }
    }

    @Override
    public boolean canShow(MaxRewardedAd mRewardedAd) {
        return mRewardedAd.isReady();
    }

    private void loadAd(MaxRewardedAd mRewardedAd, AdCacheTriggerBase.LoadCallback<MaxRewardedAd> callback) {
        // The counter is reset so that each loadAd call gets its own retries.
        retryCount = 0;
        LogUtil.logInfo("QfqAdLoader_reward", "loadAdAsync: isLoad");
        mRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                LogUtil.logInfo("QfqAdLoader_reward", "onAdLoaded");
                if(callback != null) {
                    callback.onSuccess(getAdInfo().getAdId(), mRewardedAd);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                LogUtil.logInfo("QfqAdLoader_reward", "onAdLoadFailed:" + maxError.getMessage());
                // Retry n waits 2^n seconds, so retries 1 to 4 wait 2, 4, 8 and 16 seconds (2000
                // to 16000 ms). The cap of 6 in Math.min is not reached, because the failure after
                // the fourth retry finds retryCount at 4 and reports the error. That makes five
                // load attempts in all.
                if(retryCount >= 4) {
                    showLoadSuccess();
                    if(callback != null) {
                        String message = buildErrorMessage(null, maxError);
                        callback.onError(maxError.getCode(), message);
                    }
                } else {
                    retryCount++;
                    long delay = (long) Math.pow(2.0, Math.min(6, retryCount));
                    delay = TimeUnit.SECONDS.toMillis(delay);
                    // new Handler() binds to the looper of the thread running this callback, and
                    // the reload runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRewardedAd.loadAd();
                        }
                    }, delay);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // This only fires if the instance is shown while this load listener is still
                // attached. showAd normally replaces it first.
                if(callback != null) {
                    String message = buildErrorMessage(maxAd, maxError);
                    callback.onError(maxError.getCode(), message);
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {

            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

            }
        });
        // The load starts only after the listener is set, so its result reaches the callback
        // above.
        mRewardedAd.loadAd();
    }

    /**
     * 创建广告的监听处理
     */
    private MaxRewardedAdListener createAdListener(MaxRewardedAd maxRewardedAd, VideoAdListener videoAdListener) {
        return new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                trackEvent("QFQRewardVideoAd", "onVideoComplete", "");
                // The caller's onRewardVerify fires on video completion. onUserRewarded below is
                // empty.
                videoAdListener.onRewardVerify();
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                String message = buildErrorMessage(null, maxError);
                onDisplayError(maxError.getCode(), message, videoAdListener);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                showLoadSuccess();
                QfqAdEventInfo eventInfo = buildEventInfo(maxAd);
                LogUtil.logInfo("QfqAdLoader_reward", "platform: " + eventInfo.getPlatform() +
                        "-------codeId:" + eventInfo.getPlatformId() + "-------eeopCodeId:" + eventInfo.getEeopCodeId());
                // The reporter receives the network platform, code id, ext value and ad unit id,
                // then the revenue as bidding ecpm, before the onAdShow event is tracked.
                eventReporter.platform(eventInfo.getPlatform()).
                        codeId(eventInfo.getPlatformId()).
                        extValue(eventInfo.getExtValue()).
                        eeop(eventInfo.getExtValue()).
                        eeopCodeId(eventInfo.getEeopCodeId());
                eventReporter.biddingEcpm(AdSelector.toCentsString(maxAd.getRevenue()));
                trackEvent("QFQRewardVideoAd", "onAdShow", "");
                // The same revenue also sets InteractiveAdManager's ecpm threshold.
                InteractiveAdManager.setEcpmThreshold(maxAd.getRevenue());
                AdSelector.recordRuleShow(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                AdSelector.increaseVideoCount(4);
                if(videoAdListener != null) {
                    videoAdListener.onAdShow();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                LogUtil.logInfo("QfqAdLoader_reward", "onAdDisplayFailed:" + maxError.getMessage());
                // loadAd reattaches a load listener with a null callback and starts a new load.
                // Later events on this instance therefore no longer reach videoAdListener through
                // this display listener.
                loadAd(maxRewardedAd, null);
                // Only code -5205 causes a re-request, at most 5 times per loader, and it passes
                // retry true so no new adRequest event is tracked. Other codes, and a -5205 after
                // the limit, go to onDisplayError with a message that includes the placement.
                if(maxError.getCode() == -5205) {
                    if(displayFailCount < 5) {
                        displayFailCount++;
                        requestAd(videoAdListener, true);
                    } else {
                        String message = buildErrorMessage(maxAd, maxError);
                        onDisplayError(maxError.getCode(), message, videoAdListener);
                    }
                } else {
                    String message = buildErrorMessage(maxAd, maxError);
                    onDisplayError(maxError.getCode(), message, videoAdListener);
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                LogUtil.logInfo("QfqAdLoader_reward", "onAdClose");
                showLoadSuccess();
                trackEvent("QFQRewardVideoAd", "onAdClose", "");
                if(videoAdListener != null) {
                    videoAdListener.onAdClose(maxAd.getAdUnitId());
                }
                // The next ad is preloaded only when the trigger's reload flag was not enabled by
                // a non-reloading loadVideoAd call.
                if (!requestQueue.reloadEnabled) {
                    preloadAd(new QfqResultListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.logInfo("QfqAdLoader_reward", "preloadAd onSuccess: ");
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtil.logInfo("QfqAdLoader_reward", "preloadAd onError: " + i);
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                LogUtil.logInfo("QfqAdLoader_reward", "onAdClicked");
                trackEvent("QFQRewardVideoAd", "onAdVideoBarClick", "");
                QfqAdEventInfo eventInfo = buildEventInfo(maxAd);
                // The result of recordRuleClick is passed, with the code id and platform, to the
                // base class's handleSkip before the caller is notified.
                boolean hasMaxRule = AdSelector.recordRuleClick(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                handleSkip(hasMaxRule, eventInfo.getEeopCodeId(), eventInfo.getPlatform());
                if(videoAdListener != null) {
                    videoAdListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

            }
        };
    }

    /**
     * When maxAd is null the placement part is empty. For message "x", mediated code 1 and
     * mediated message "y", the result is "maxErrorMsg:x---MediatedCode:1---MediatedMsg:y--".
     */
    private String buildErrorMessage(MaxAd maxAd, MaxError maxError) {
        String placement = "";
        if(maxAd != null) {
            placement = String.format("---placementId:%s---placementName:%s", maxAd.getNetworkPlacement(), maxAd.getNetworkName());
        }
        return String.format("maxErrorMsg:%s---MediatedCode:%s---MediatedMsg:%s--%s", maxError.getMessage(),
                maxError.getMediatedNetworkErrorCode(), maxError.getMediatedNetworkErrorMessage(), placement);
    }

    private QfqAdEventInfo buildEventInfo(MaxAd maxAd) {
        // All whitespace is removed from the network name, so "Some Network" becomes
        // "SomeNetwork". A name that reduces to "AppLovin" or "APPLOVIN_EXCHANGE" takes the MAX ad
        // unit id as its placement id instead of the network placement.
        String platform = maxAd.getNetworkName().replaceAll("\\s*", "");
        String networkPlacementId = maxAd.getNetworkPlacement();
        if(platform.equals("AppLovin") || platform.equals("APPLOVIN_EXCHANGE")) {
            networkPlacementId = maxAd.getAdUnitId();
        }
        // The fixed ext value "max_un" and the MAX ad unit id are passed along with the derived
        // placement id and platform.
        return new QfqAdEventInfo(networkPlacementId, platform, "max_un", maxAd.getAdUnitId());
    }
}
