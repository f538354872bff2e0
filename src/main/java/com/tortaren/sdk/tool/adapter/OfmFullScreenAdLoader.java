/*
 * Shows interstitial ads through the OfmInterstitial SDK and hands fetching to an AdCacheTrigger
 * keyed by channel, type 5 and ad id. The constructor builds both the reporter and the cache, so
 * every entry point can use them at once. Each loadAsync call creates a new interstitial. If that
 * interstitial is already ready it is returned straight away; otherwise it is loaded, and failed
 * loads are retried with a doubling delay before an error is finally reported. Showing attaches a
 * second listener that reports show, click, close and video errors. A close starts a new preload
 * unless the cache's reloadEnabled flag is set.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.Gson;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.interstitial.api.OfmInterstitial;
import com.velrenia.interstitial.api.OfmInterstitialListener;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.InteractiveAdManager;
import com.tortaren.sdk.tool.ads.LogUtil;
import com.tortaren.sdk.tool.listener.QfqResultListener;
import com.tortaren.sdk.tool.model.QfqAdEventInfo;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.model.QfqTopOnOriginInfo;

import java.util.concurrent.TimeUnit;

/**
 * Interstitial loader driven by AdCacheTrigger. The cache calls loadAsync to fetch an
 * OfmInterstitial, then calls showAd or onDisplayError to present it. Type 5 is shared by the
 * reporter, the cache and the video counter.
 */
public class OfmFullScreenAdLoader extends AdLoaderBase implements QfqFullScreenAdLoader, QfqAdCacheAbleLoader, AdCacheTriggerBase.AdDelegate<OfmInterstitial, QfqFullScreenAdLoader.FullScreenAdListener> {
    /**
     * Counts the retries of the interstitial currently loading. It is reset to 0 at each
     * loadInterstitial call, and it is one field for the whole loader instance.
     */
    private int loadFailCount;
    private AdCacheTrigger adCache;

    public OfmFullScreenAdLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, String extra, Activity activity) {
        super(adSlot, adInfo, extra, activity, true);
        super.eventReporter = QfqEventReporter.create(adSlot, 5, getAdInfo());
        String channel = getAdInfo().getChannel();
        String adId = getAdInfo().getAdId();
        // A null ad id becomes an empty key, so the cache always receives a string.
        this.adCache = new AdCacheTrigger<>(channel, 5, adId == null ? "" : adId);
    }

    @Override
    public void loadFullScreenAd(QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener) {
        // This overload uses reload true, which skips enableReload, and it shows the loading view.
        loadFullScreenAd(fullScreenListener, true);
    }

    @Override
    public void preloadAd(QfqResultListener resultListener) {
        LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen", "preloadAd");
        // Uses the same cache path as a normal load but passes a result listener instead of a
        // full-screen listener.
        adCache.loadAd(this, resultListener);
    }

    public static <TAd> boolean isAdReady(TAd tAd) {
        // The cast is unchecked, so passing anything other than an OfmInterstitial throws
        // ClassCastException.
        return ((OfmInterstitial) tAd).isAdReady();
    }

    @Override
    public void loadFullScreenAd(FullScreenAdListener fullScreenListener, boolean reload) {
        loadFullScreenAd(fullScreenListener, reload, true);
    }

    @Override
    public void loadFullScreenAd(QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener, boolean reload, boolean isShowLoading) {
        if (isShowLoading) {
            // The loading view shown here is hidden again by showLoadSuccess. That happens in
            // showAd, in onDisplayError, on close, and after the final load failure.
            showLoadingWithTimeout();
        }
        // reload only decides whether the cache's enableReload runs. requestVideoAd always gets
        // false, so every call tracks adRequest.
        if (!reload) {
            adCache.enableReload();
        }
        requestVideoAd(fullScreenListener, false);
    }

    private void requestVideoAd(FullScreenAdListener fullScreenListener, boolean isRetry) {
        LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen", "loadVideoAd");
        if (!isRetry) {
            trackEvent("QFQFullScreenVideoAd", "adRequest", "");
        }
        adCache.loadAd(this, fullScreenListener);
    }

    @Override
    public void showAd(OfmInterstitial interstitial, QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener) {

            // The loading view is dismissed before the ready check, so an ad that is not ready
            // starts a new cache load with the view already hidden.
            showLoadSuccess();
            if (interstitial != null && interstitial.isAdReady()) {
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","showAd: isReady");
                // The show-time listener from createAdListener is attached right before show, so
                // the events of this display reach the given full-screen listener.
                interstitial.setAdListener(createAdListener(fullScreenListener));
                interstitial.show(getActivity());
            } else {
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","showAd: isNotReady");
                adCache.loadAd(this, fullScreenListener);
            }


    }

    @Override
    public boolean canShow(OfmInterstitial interstitial) {
        // The interstitial is expected to be non-null here, because isAdReady is called on it
        // directly.
        return interstitial.isAdReady();
    }

    @Override
    public void loadAsync(AdCacheTriggerBase.LoadCallback<OfmInterstitial> callback) {
        LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","loadAdAsync");
        // A new SDK object is created for the same ad id on every call. If it already reports a
        // ready ad, the callback receives it without starting a load.
        OfmInterstitial interstitial = new OfmInterstitial(getActivity(), getAdInfo().getAdId());
        if (interstitial.isAdReady()) {
            LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","loadAdAsync: isReady");
            callback.onSuccess(getAdInfo().getAdId(), interstitial);
        } else {
            loadInterstitial(interstitial, callback);
        }
    }

    private void loadInterstitial(final OfmInterstitial interstitial, final AdCacheTriggerBase.LoadCallback<OfmInterstitial> callback) {
        LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","loadAdAsync: isLoad");
        // Resetting here gives each new load its full set of retries.
        loadFailCount = 0;
        interstitial.setAdListener(new OfmInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded(IFilledAdInfo iFilledAdInfo) {
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","onAdLoaded");
                // With a null callback a successful load is only logged.
                if (callback != null) {
                    callback.onSuccess(getAdInfo().getAdId(), interstitial);
                }
            }

            @Override
            public void onInterstitialAdShow(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdClicked(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdClose(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoStart(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(OfmAdError ofmAdError) {

            }

            @Override
            public void onInterstitialAdLoadFail(OfmAdError ofmAdError) {
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","onAdLoadFailed:" + ofmAdError.getErrorMsg());
                // Failures 1 to 4 schedule retries after 2, 4, 8 and 16 seconds. The fifth failure
                // finds loadFailCount at 4 and reports code 12500. The exponent cap of 6 would
                // limit any delay to 64 seconds.
                if (loadFailCount >= 4) {
                    // The loading view is hidden even when there is no callback to notify.
                    showLoadSuccess();
                    if (callback != null) {
                        String formatError = String.format("errCode:%s,errMsg:%s,errPlatformCode:%s,errPlatformMsg:%s", ofmAdError.getErrorCode(), ofmAdError.getErrorMsg(), ofmAdError.getPlatformErrorCode(), ofmAdError.getPlatformErrorMsg());
                        callback.onError(12500, formatError);
                    }
                } else {
                    // retry with an exponentially growing delay
                    loadFailCount++;
                    // Traced: loadFailCount 3 gives 2^3 = 8 seconds, which is 8000 ms.
                    long mInterval = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, loadFailCount)));
                    // A Handler built without arguments uses the calling thread's Looper, so the
                    // retry runs on the thread that delivered this failure callback.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The same object is loaded again and its listener stays attached, so
                            // the next result returns to this listener with the counter intact.
                            interstitial.load(null);
                        }
                    }, mInterval);
                }
            }
        });
        interstitial.load(null);
    }

    @Override
    public void onDisplayError(int code, String message, QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener) {
        showLoadSuccess();
        // For example, code 3 and message "x" become "code:3,message:x".
        String errMsg = String.format("code:%d,message:%s", code, message);
        trackEvent("QFQFullScreenVideoAd", "onError", errMsg);
        if (fullScreenListener != null) {
            // The listener always receives 12500, whatever code came in; the original code
            // survives only inside the message.
            fullScreenListener.onError(12500, errMsg);
        }
    }

    private OfmInterstitialListener createAdListener(final QfqFullScreenAdLoader.FullScreenAdListener fullScreenListener) {
        return new OfmInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded(IFilledAdInfo iFilledAdInfo) {

            }

            @Override
            public void onInterstitialAdLoadFail(OfmAdError ofmAdError) {

            }

            @Override
            public void onInterstitialAdClicked(IAdInfo iAdInfo) {
                trackEvent("QFQFullScreenVideoAd", "onAdClicked", "");
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","onAdClicked");

                // recordRuleClick reports whether the ad should be skipped, and handleSkip
                // receives that answer along with the mediation placement and platform.
                QfqAdEventInfo eventInfo = buildEventInfo(iAdInfo);
            boolean skipAd = AdSelector.recordRuleClick(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                handleSkip(skipAd, eventInfo.getEeopCodeId(), eventInfo.getPlatform());

                if (fullScreenListener != null) {
                    fullScreenListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onInterstitialAdClose(IAdInfo iAdInfo) {
                // The loading view is hidden before anything else on close, so it is cleared even
                // if a later step fails.
                showLoadSuccess();
                    LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","onAdClose");
                    trackEvent("QFQFullScreenVideoAd", "onAdClose", "");
                    if (fullScreenListener != null) {
                        fullScreenListener.onAdClose(getAdInfo().getAdId());
                    }
                    if (!adCache.reloadEnabled) {
                        // The result of the preload is only logged; a failure here does not reach
                        // the full-screen listener.
                        preloadAd(new QfqResultListener() {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","preloadAd onError: " + errCode);
                            }

                            @Override
                            public void onSuccess() {
                                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","preloadAd onSuccess: ");
                            }
                        });
                    }
            }

            @Override
            public void onInterstitialAdShow(IAdInfo iAdInfo) {
                QfqAdEventInfo eventInfo = buildEventInfo(iAdInfo);
                // The same tag from eventInfo goes into both extValue and eeop.
                eventReporter.platform(eventInfo.getPlatform()).codeId(eventInfo.getPlatformId()).extValue(eventInfo.getExtValue()).eeop(eventInfo.getExtValue()).eeopCodeId(eventInfo.getEeopCodeId());
                eventReporter.biddingEcpm(AdSelector.toCentsString(iAdInfo.getRevenue()));
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","platform: " + eventInfo.getPlatform() + "-------codeId:" + eventInfo.getPlatformId() + "-------eeopCodeId:" + eventInfo.getEeopCodeId());
                trackEvent("QFQFullScreenVideoAd", "onAdShow", "");
                // The threshold takes the raw revenue, while the reporter gets it converted by
                // AdSelector.toCentsString.
                InteractiveAdManager.setEcpmThreshold(iAdInfo.getRevenue());
                AdSelector.recordRuleShow(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                // Type 5 matches the reporter and the cache created in the constructor.
                AdSelector.increaseVideoCount(5);
                if (fullScreenListener != null) {
                    fullScreenListener.onAdShow();
                }

            }

            @Override
            public void onInterstitialAdVideoStart(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(IAdInfo iAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(OfmAdError ofmAdError) {
                String formatError = String.format("errCode:%s,errMsg:%s,errPlatformCode:%s,errPlatformMsg:%s", ofmAdError.getErrorCode(),
                        ofmAdError.getErrorMsg(), ofmAdError.getPlatformErrorCode(), ofmAdError.getPlatformErrorMsg());
                LogUtil.logInfo("QfqAdLoader_TOPON_fullscreen","msg:" + formatError);
                // Video errors reuse onDisplayError, so they hide the loading view, track onError
                // and report 12500 with the SDK details inside the message.
                onDisplayError(12500, formatError, fullScreenListener);
            }

        };
    }
    /**
     * Applies the same network resolution as the banner and feed loaders and packs it into one
     * QfqAdEventInfo for the show and click handlers. Mediation 1 with firm 47 uses the origin
     * JSON, other mediation 1 firms are named through DeviceUtils, and mediation 4 uses the firm
     * name with the tag max_un. Any other mediation keeps the defaults: an empty platform and the
     * tag topon_un.
     */
    private QfqAdEventInfo buildEventInfo(IAdInfo iAdInfo) {
        String eopCodeId = iAdInfo.getNetworkPlacementId();
        String eop = "topon_un", platform = "";
        if (iAdInfo.getMediationId() == 1) {
            if (iAdInfo.getNetworkFirmId() == 47) {
                // Gson returns null for a null or empty JSON string, and in that case the default
                // placement and an empty platform are kept.
                QfqTopOnOriginInfo originInfo = new Gson().fromJson(iAdInfo.getOriginJsonString(), QfqTopOnOriginInfo.class);
                if (null != originInfo) {
                    platform = originInfo.getExt_info().getNetworkName();
                    eopCodeId = originInfo.getExt_info().getNetworkPlacement();
                }
            } else {
                platform = DeviceUtils.getNetworkName(iAdInfo.getNetworkFirmId());
            }

        } else if (iAdInfo.getMediationId() == 4) {
            eop = "max_un";
            platform = iAdInfo.getNetworkFirmName();
        }

        return new QfqAdEventInfo(eopCodeId, platform, eop, iAdInfo.getOfmPlacementId());
    }
}
