/*
 * Shows splash ads through AppLovin MAX interstitials for one slot, using an AdCacheTrigger keyed
 * by channel, type 1 and ad unit id, with this loader as its AdDelegate. The entry points check
 * that the SDK exists and is initialized before handing requests to the trigger. Loading uses a
 * listener that reloads immediately up to maxRetryCount times. Showing swaps in a display listener
 * that reports network data and revenue, notifies the caller and, on close, signals a skip and may
 * preload the next ad. A positive skip delay stored by loadSplashAd makes the display callback
 * finish a captured activity after that many seconds.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.LogUtil;
import com.tortaren.sdk.tool.listener.QfqResultListener;
import com.tortaren.sdk.tool.manager.QfqLifeCycleManager;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;

public class MaxSplashAdLoader extends AdLoaderBase implements QfqSplashAdLoader, QfqAdCacheAbleLoader, AdCacheTriggerBase.AdDelegate<MaxInterstitialAd, QfqSplashAdLoader.SplashAdListener> {
    private AdCacheTrigger requestQueue;
    /**
     * Reset to 0 by each loadAd call and raised on each load failure.
     */
    private int retryCount = 0;
    /**
     * With 2, a load is attempted three times: the first two failures reload immediately, and the
     * third, with retryCount at 2, reports the error.
     */
    private int maxRetryCount = 2;
    /**
     * Counts -5205 display failures that led to a re-request. Nothing in this class resets it, so
     * the limit of 5 spans this loader's lifetime.
     */
    private int displayFailCount = 0;
    /**
     * Filled one second after display with the name of the top activity, and later passed to
     * finishActivityByName. It stays "" until that first delayed task runs.
     */
    private String skipClassName = "";
    /**
     * Only values above 0 schedule a timed skip. -1 is the default set by the overloads.
     */
    private int skipDelaySeconds = -1;

    public MaxSplashAdLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, String extra, Activity activity) {
        super(adSlot, adInfo, extra, activity, false);
        // The same type value 1 goes to the event reporter here and to the cache trigger below.
        eventReporter = QfqEventReporter.create(adSlot, 1, getAdInfo());
        String channel = getAdInfo().getChannel();
        String adId = getAdInfo().getAdId();
        String key = (null != adId) ? adId : "";
        requestQueue = new AdCacheTrigger(channel, 1, key);
    }

    @Override
    public void preloadAd(QfqResultListener listener) {
        // With no SDK instance, the failure is only tracked, because onDisplayError gets null, and
        // the caller is told through its own onError. An uninitialized SDK defers the trigger call
        // into the initialization callback.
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
                    requestQueue.loadAd(MaxSplashAdLoader.this, listener);
                }
            });
            return;
        }
        requestQueue.loadAd(this, listener);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener) {
        // The overloads default reload to true and skipDelaySeconds to -1, which means no timed
        // skip.
        loadSplashAd(container, splashAdListener, true, -1);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, int skipDelaySeconds) {
        loadSplashAd(container, splashAdListener, true, skipDelaySeconds);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, boolean reload) {
        loadSplashAd(container, splashAdListener, reload, -1);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, boolean reload, int skipDelaySeconds) {
        // With reload off, the caller re-caches after close, so no ad is preloaded after this
        // show.
        if(!reload) {
            requestQueue.enableReload();
        }
        // Stored on the loader and read only when the ad is displayed, so a later call made before
        // display overrides it.
        this.skipDelaySeconds = skipDelaySeconds;
        // Unlike the rewarded loader, no loading indicator is shown before the request.
        requestAd(splashAdListener, false);
    }

    @Override
    public void showAd(MaxInterstitialAd ad, SplashAdListener splashAdListener) {
        // An ad that is not ready is handed back to the trigger with the same listener. A ready ad
        // gets the display listener before showAd.
        if(ad.isReady()) {
            LogUtil.logInfo("QfqAdLoader_Splash", "showAd: isReady");
            showLoadSuccess();
            ad.setListener(createAdListener(ad, splashAdListener));
            ad.showAd();
        } else {
            LogUtil.logInfo("QfqAdLoader_Splash", "showAd: isNotReady");
            requestQueue.loadAd(this, splashAdListener);
        }
    }

    /**
     * The cast means anything other than a MaxInterstitialAd throws ClassCastException.
     */
    public static <TAd> boolean isAdLoaded(TAd ad) {
        return ((MaxInterstitialAd) ad).isReady();
    }

    @Override
    public void onDisplayError(int errorCode, String message, SplashAdListener splashAdListener) {
        // Code -23 is neither tracked nor forwarded. Other codes become "code:%d,message:%s" and
        // reach the listener under the fixed code 7100 with a null third argument.
        if(errorCode == -23) return;
        message = String.format("code:%d,message:%s", errorCode, message);
        trackEvent("QFQSplashAd", "onError", message);
        if(splashAdListener != null) {
            splashAdListener.onError(7100, message, null);
        }
    }

    private void requestAd(final SplashAdListener splashAdListener, final boolean retry) {
        // Only a first request tracks adRequest. The -5205 re-request passes true.
        if(!retry) {
            trackEvent("QFQSplashAd", "adRequest", "");
        }
        if (QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            String message = "AppLovinInstanceIsNull:";
            if(QfqSdkCore.getInstance().getAdConfigModel() != null) {
                message += QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey();
            }
            onDisplayError(-1, message, splashAdListener);
            return;
        } else if(!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    requestQueue.loadAd(MaxSplashAdLoader.this, splashAdListener);
                }
            });
            return;
        }
        requestQueue.loadAd(this, splashAdListener);
    }

    @Override
    public boolean canShow(MaxInterstitialAd mInterstitialAd) {
        return mInterstitialAd.isReady();
    }

    /**
     * 请求广告，并实现加载的逻辑
     *
     * @param callback 请求的回调
     */
    @Override
    public void loadAsync(AdCacheTriggerBase.LoadCallback<MaxInterstitialAd> callback) {
        LogUtil.logInfo("QfqAdLoader_Splash", "loadAdAsync");
        // A new MaxInterstitialAd is created on every call for this ad unit id.
        MaxInterstitialAd mInterstitialAd = new MaxInterstitialAd(getAdInfo().getAdId(), getActivity());
        if(mInterstitialAd.isReady()) {
            LogUtil.logInfo("QfqAdLoader_Splash", "loadAdAsync: isReady");
            callback.onSuccess(getAdInfo().getAdId(), mInterstitialAd);
        } else {
            loadAd(mInterstitialAd, callback);
        }
    }

    private void loadAd(MaxInterstitialAd mInterstitialAd, AdCacheTriggerBase.LoadCallback<MaxInterstitialAd> callback) {
        LogUtil.logInfo("QfqAdLoader_Splash", "loadAdAsync: isLoad");
        retryCount = 0;
        mInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if(callback != null) {
                    callback.onSuccess(getAdInfo().getAdId(), mInterstitialAd);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // There is no backoff here: a failure below the limit calls loadAd on the same
                // instance straight away.
                if(retryCount >= maxRetryCount) {
                    showLoadSuccess();
                    if(callback != null) {
                        // The callback receives the raw MAX message, not the formatted text used
                        // for display failures.
                        callback.onError(maxError.getCode(), maxError.getMessage());
                    }
                } else {
                    retryCount++;
                    mInterstitialAd.loadAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if(callback != null) {
                    // maxAd is read without a null check to add its placement id and network name
                    // to the message.
                    String message = String.format("maxErrorMsg:%s,placementId:%s,placementName:%s", maxError.getMessage(), maxAd.getNetworkPlacement(), maxAd.getNetworkName());
                    callback.onError(maxError.getCode(), message);
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }
        });
        // The load starts after the listener is set, so its result reaches the callback above.
        mInterstitialAd.loadAd();
    }

    /**
     * 创建广告的监听处理
     */
    private MaxAdListener createAdListener(MaxInterstitialAd mInterstitialAd, SplashAdListener splashAdListener) {
        return new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                showLoadSuccess();
                // The skip timers start from the moment of display, not from the request.
                scheduleSplashSkip();
                String networkPlacementId = maxAd.getNetworkPlacement();
                // Platform and placement id are derived the same way as in the rewarded loader's
                // buildEventInfo. Whitespace is removed from the network name, and the two
                // AppLovin names use the MAX ad unit id as placement.
                String platform = maxAd.getNetworkName().replaceAll("\\s*", "");
                if(platform.equals("AppLovin") || platform.equals("APPLOVIN_EXCHANGE")) {
                    networkPlacementId = maxAd.getAdUnitId();
                }
                eventReporter.platform(platform).codeId(networkPlacementId).extValue("max_un").eeop("max_un").eeopCodeId(maxAd.getAdUnitId());
                eventReporter.biddingEcpm(AdSelector.toCentsString(maxAd.getRevenue()));
                trackEvent("QFQSplashAd", "onAdShow", "");
                // The MAX ad unit id is passed as the rule code id. Unlike the rewarded loader, no
                // video count or ecpm threshold is updated here.
                AdSelector.recordRuleShow(maxAd.getAdUnitId(), platform, networkPlacementId);
                if(splashAdListener != null) {
                    splashAdListener.onAdShow();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A load listener with a null callback is reattached and a new load starts, so
                // this display listener stops receiving this instance's later events.
                loadAd(mInterstitialAd, null);
                // Only -5205 re-requests, up to 5 times per loader. Other codes, or -5205 after
                // the limit, are reported with the error message, placement id and network name.
                if(maxError.getCode() == -5205) {
                    if(displayFailCount < 5) {
                        displayFailCount++;
                        requestAd(splashAdListener, true);
                    } else {
                        String message = String.format("maxErrorMsg:%s,placementId:%s,placementName:%s", maxError.getMessage(), maxAd.getNetworkPlacement(), maxAd.getNetworkName());
                        onDisplayError(maxError.getCode(), message, splashAdListener);
                    }
                } else {
                    String message = String.format("maxErrorMsg:%s,placementId:%s,placementName:%s", maxError.getMessage(), maxAd.getNetworkPlacement(), maxAd.getNetworkName());
                    onDisplayError(maxError.getCode(), message, splashAdListener);
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                showLoadSuccess();
                trackEvent("QFQSplashAd", "onAdClose", "");
                if(splashAdListener != null) {
                    // A close reaches the caller as onSkip. No separate close callback is made.
                    splashAdListener.onSkip();
                }
                // The next ad is preloaded only when the trigger's reload flag was not enabled by
                // a non-reloading loadSplashAd call.
                if (!requestQueue.reloadEnabled) {
                    preloadAd(new QfqResultListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.logInfo("QfqAdLoader_Splash", "preloadAd onSuccess: ");
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtil.logInfo("QfqAdLoader_Splash", "preloadAd onError: " + i);
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                trackEvent("QFQSplashAd", "onAdVideoBarClick", "");
                if(splashAdListener != null) {
                    splashAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // The raw MAX message is formatted by onDisplayError, which also drops code -23.
                onDisplayError(maxError.getCode(), maxError.getMessage(), splashAdListener);
            }
        };
    }

    private void scheduleSplashSkip() {
        LogUtil.logInfo("QfqAdLoader_Splash", "skipSplashAd: ");
        // For skipDelaySeconds 5, the top activity name is captured at 1000 ms and that activity
        // is finished at 5000 ms. With 1, both tasks fall due together, and the capture was posted
        // first. Both handlers use the calling thread's looper.
        if(skipDelaySeconds > 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipClassName = QfqLifeCycleManager.getInstance().getTopActivityName();
                    LogUtil.logInfo("QfqAdLoader_Splash", "skipClassName: " + skipClassName);
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Finishes whatever name was captured, which is still "" if the capture task
                    // has not yet run.
                    QfqLifeCycleManager.getInstance().finishActivityByName(skipClassName);
                    LogUtil.logInfo("QfqAdLoader_Splash", "skipSplashAd: postDelayed");
                }
            }, skipDelaySeconds*1000L);
        }

    }
}
