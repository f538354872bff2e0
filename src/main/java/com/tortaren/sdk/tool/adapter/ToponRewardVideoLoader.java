/*
 * Loads and plays rewarded videos through an AdCacheTrigger, which calls back into this class as
 * its AdDelegate. The trigger uses loadAsync to fetch an OfmRewardVideo, canShow to check it,
 * showAd to play it and onDisplayError to report failures. Every public load entry point, and
 * preloadAd, hands the caller's listener to the trigger. loadVideoAd also tracks an adRequest
 * event first. A fetch retries failed loads with doubling delays and reports error 12400 to the
 * trigger after the last retry. Before playback, showAd replaces the fetch listener with one from
 * createAdListener. That listener reports show, click, close, reward and failure to the event
 * reporter, AdSelector and the caller's VideoAdListener.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.Gson;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.rewardvideo.api.OfmRewardVideo;
import com.velrenia.rewardvideo.api.OfmRewardVideoListener;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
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

public class ToponRewardVideoLoader extends AdLoaderBase implements QfqVideoAdLoader, QfqAdCacheAbleLoader, AdCacheTriggerBase.AdDelegate<OfmRewardVideo, QfqVideoAdLoader.VideoAdListener> {

    /**
     * The single trigger for this loader; load, preload, not-ready retries and after-close
     * preloads all go through it.
     */
    private AdCacheTrigger loader;
    /**
     * Counts the retries of the current fetch; fetchAd resets it, and the failure callback reads
     * and increments it.
     */
    private int retryCount;

    public ToponRewardVideoLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, String extra, Activity activity) {
        super(adSlot, adInfo, extra, activity, true);
        // The same type value 4 is given to the reporter, to the trigger below and to
        // AdSelector.increaseVideoCount.
        eventReporter = QfqEventReporter.create(adSlot, 4, getAdInfo());
        String channel = getAdInfo().getChannel();
        String adId = getAdInfo().getAdId();
        // A null ad id becomes an empty string, so the trigger always receives a non-null id.
        if (adId == null) {
            adId = "";
        }
        this.loader = new AdCacheTrigger(channel, 4, adId);
    }

    @Override
    public void loadVideoAd(VideoAdListener videoAdListener) {
        // Defaults to reload true and showLoading true.
        loadVideoAd(videoAdListener, true);
    }

    @Override
    public void loadVideoAd(VideoAdListener videoAdListener, boolean reload) {
        loadVideoAd(videoAdListener, reload, true);
    }

    @Override
    public void loadVideoAd(final VideoAdListener videoAdListener, boolean reload, boolean showLoading) {
        // In this overload, showLoading only controls the loading indicator.
        if (showLoading) {
            showLoadingWithTimeout();
        }

        // Passing reload false calls enableReload on the trigger. While the trigger's
        // reloadEnabled flag is set, onRewardedVideoAdClosed skips its preload.
        if (!reload) {
            this.loader.enableReload();
        }
        // isRetry false, so this call records the adRequest event.
        loadVideo(videoAdListener, false);
    }

    @Override
    public void preloadAd(QfqResultListener preloadResultListener) {
        LogUtil.logInfo("QfqAdLoader_TOPON_reward", "preloadAd");
        this.loader.loadAd(this, preloadResultListener);
    }

    @Override
    public void showAd(OfmRewardVideo ad, VideoAdListener listener) {
        // Called by the trigger. A ready ad gets the playback listener and is shown on the
        // loader's activity; an ad that is missing or not ready sends the caller's listener back
        // to the trigger for another load.
        if (ad != null && ad.isAdReady()) {
            LogUtil.logInfo("QfqAdLoader_TOPON_reward", "showAd: isReady");
            showLoadSuccess();
            ad.setAdListener(createAdListener(ad, listener));
            ad.show(getActivity());
        } else {
            LogUtil.logInfo("QfqAdLoader_TOPON_reward", "showAd: isNotReady");

            this.loader.loadAd(this, listener);
        }
    }

    /**
     * Casts without checking, so an argument that is not an OfmRewardVideo throws
     * ClassCastException.
     */
    public static <TAd> boolean isVideoReady(TAd ad) {
        return ((OfmRewardVideo) ad).isAdReady();
    }

    @Override
    public boolean canShow(OfmRewardVideo topOnAd) {
        return topOnAd.isAdReady();
    }

    @Override
    public void loadAsync(final AdCacheTriggerBase.LoadCallback<OfmRewardVideo> callback) {
        LogUtil.logInfo("QfqAdLoader_TOPON_reward", "loadAdAsync");
        // A new OfmRewardVideo is built on every call. If it already reports ready, the trigger
        // gets it at once and no fetch starts.
        final OfmRewardVideo rewardVideo = new OfmRewardVideo(getActivity(), getAdInfo().getAdId());
        if (rewardVideo.isAdReady()) {
            LogUtil.logInfo("QfqAdLoader_TOPON_reward", "loadAdAsync: isReady");
            callback.onSuccess(getAdInfo().getAdId(), rewardVideo);
        } else {
            fetchAd(rewardVideo, callback);
        }
    }

    private void loadVideo(final VideoAdListener listener, boolean isRetry) {
        LogUtil.logInfo("QfqAdLoader_TOPON_reward", "loadVideoAd");
        if (!isRetry) {
            trackEvent("QFQRewardVideoAd", "adRequest", "");
        }
        loader.loadAd(this, listener);
    }

    /**
     * This listener acts only on load success and failure; its playback callbacks stay empty
     * because showAd installs createAdListener's listener before playing.
     */
    private void fetchAd(final OfmRewardVideo rewardVideo, AdCacheTriggerBase.LoadCallback<OfmRewardVideo> callback) {
        LogUtil.logInfo("QfqAdLoader_TOPON_reward", "loadAdAsync: isLoad");
        this.retryCount = 0;
        rewardVideo.setAdListener(new OfmRewardVideoListener() {
            @Override
            public void onRewardedVideoAdFailed(OfmAdError ofmAdError) {
                LogUtil.logInfo("QfqAdLoader_TOPON_reward", "onAdLoadFailed:" + ofmAdError.getErrorMsg());
                // Worked sequence: failures 1 to 4 raise retryCount to 1, 2, 3 and 4 and wait 2,
                // 4, 8 and 16 seconds before reloading. The fifth failure finds retryCount at 4
                // and reports the error, after five attempts and about 30 seconds of waiting.
                if (retryCount >= 4) {
                    showLoadSuccess();
                    if (callback != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("errCode:").append(ofmAdError.getErrorCode());
                        sb.append(",");
                        sb.append("errMsg:").append(ofmAdError.getErrorMsg());
                        sb.append(",");
                        sb.append("errPlatformCode:").append(ofmAdError.getPlatformErrorCode());
                        sb.append(",");
                        sb.append("errPlatformMsg:").append(ofmAdError.getPlatformErrorMsg());
                        // The message reads like
                        // "errCode:…,errMsg:…,errPlatformCode:…,errPlatformMsg:…" under the fixed
                        // code 12400.
                        callback.onError(12400, sb.toString());
                    }
                } else {
                    retryCount++;
                    // Retry with exponential backoff in seconds
                    final long backoffMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0D, Math.min(6, retryCount)));
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The same OfmRewardVideo is reloaded, so this listener keeps
                            // receiving its results.
                            rewardVideo.load(null);
                        }
                    };
                    handler.postDelayed(runnable, backoffMillis);
                }
            }

            @Override
            public void onRewardedVideoAdLoaded(IFilledAdInfo iFilledAdInfo) {
                LogUtil.logInfo("QfqAdLoader_TOPON_reward", "onAdLoaded");
                if (callback != null) {
                    // Success hands over the configured ad id together with the loaded ad.
                    callback.onSuccess(getAdInfo().getAdId(), rewardVideo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(IAdInfo iAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(IAdInfo iAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(OfmAdError ofmAdError) {

            }

            @Override
            public void onRewardedVideoAdClosed(IAdInfo iAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayClicked(IAdInfo iAdInfo) {

            }

            @Override
            public void onReward(IAdInfo iAdInfo) {

            }
        });
        rewardVideo.load(null);
    }

    @Override
    public void onDisplayError(int errCode, String errorInfo, VideoAdListener callback) {
        showLoadSuccess();
        // The message has the form "code:12400,message:errCode:…", which is both tracked and
        // passed on with the channel and extra.
        String msg = String.format("code:%d,message:%s", errCode, errorInfo);
        trackEvent("QFQRewardVideoAd", "onError", msg);
        if (callback != null) {
            callback.onError(12400, msg, getAdInfo().getChannel(), getExtra());
        }
    }

    private OfmRewardVideoListener createAdListener(final OfmRewardVideo video, final VideoAdListener videoAdListener) {
        return new OfmRewardVideoListener() {
            @Override
            public void onRewardedVideoAdPlayStart(IAdInfo iAdInfo) {
                QfqAdEventInfo eventInfo = buildEventInfo(iAdInfo);
                // The reporter receives the resolved platform, placement and ext value before the
                // onAdShow event is tracked. The ext value is passed to both extValue and eeop,
                // and the revenue is converted by AdSelector.toCentsString.
                eventReporter.platform(eventInfo.getPlatform()).codeId(eventInfo.getPlatformId()).extValue(eventInfo.getExtValue()).eeop(eventInfo.getExtValue()).eeopCodeId(eventInfo.getEeopCodeId());
                eventReporter.biddingEcpm(AdSelector.toCentsString(iAdInfo.getRevenue()));

                LogUtil.logInfo("QfqAdLoader_TOPON_reward", "platform: " + eventInfo.getPlatform() + "-------codeId:" + eventInfo.getPlatformId() + "-------eeopCodeId:" + eventInfo.getEeopCodeId());

                trackEvent("QFQRewardVideoAd", "onAdShow", "");
                // Revenue from this impression becomes the InteractiveAdManager eCPM threshold.
                // The show is also counted per rule and per video type 4 before the caller is
                // told.
                InteractiveAdManager.setEcpmThreshold(iAdInfo.getRevenue());
                AdSelector.recordRuleShow(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                AdSelector.increaseVideoCount(4);
                if (videoAdListener != null) {
                    videoAdListener.onAdShow();
                }
                showLoadSuccess();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(IAdInfo iAdInfo) {
                LogUtil.logInfo("QfqAdLoader_TOPON_reward", "onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdLoaded(IFilledAdInfo iFilledAdInfo) {

            }

            @Override
            public void onRewardedVideoAdFailed(OfmAdError ofmAdError) {

            }

            @Override
            public void onRewardedVideoAdClosed(IAdInfo iAdInfo) {
                showLoadSuccess();
                LogUtil.logInfo("QfqAdLoader_TOPON_reward", "onAdClose");
                trackEvent("QFQRewardVideoAd", "onAdClose", "");
                if (videoAdListener != null) {
                    videoAdListener.onAdClose(iAdInfo.getNetworkPlacementId());
                }
                // While the trigger's reloadEnabled flag is false, a close starts a preload whose
                // result is only logged.
                if (!loader.reloadEnabled) {
                    QfqResultListener toponResultListener = new QfqResultListener() {
                        @Override
                        public void onError(int i, String s) {
                            LogUtil.logInfo("QfqAdLoader_TOPON_reward", "preloadAd onError: " + i);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.logInfo("QfqAdLoader_TOPON_reward", "preloadAd onSuccess: ");
                        }
                    };
                    preloadAd(toponResultListener);
                }

            }

            @Override
            public void onReward(IAdInfo iAdInfo) {
                if (videoAdListener != null) {
                    videoAdListener.onRewardVerify();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(IAdInfo iAdInfo) {
                LogUtil.logInfo("QfqAdLoader_TOPON_reward", "onAdClicked");
                trackEvent("QFQRewardVideoAd", "onAdVideoBarClick", "");
                QfqAdEventInfo eventInfo = buildEventInfo(iAdInfo);
                // recordRuleClick returns a flag that handleSkip receives together with the rule
                // and platform.
                boolean isExceedCtr = AdSelector.recordRuleClick(eventInfo.getEeopCodeId(), eventInfo.getPlatform(), eventInfo.getPlatformId());
                handleSkip(isExceedCtr, eventInfo.getEeopCodeId(), eventInfo.getPlatform());
                if (videoAdListener != null) {
                    videoAdListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(OfmAdError ofmAdError) {
                // A playback failure goes through onDisplayError with the same error text format
                // used for load failures.
                StringBuilder sb = new StringBuilder();
                sb.append("errCode:").append(ofmAdError.getErrorCode());
                sb.append(",");
                sb.append("errMsg:").append(ofmAdError.getErrorMsg());
                sb.append(",");
                sb.append("errPlatformCode:").append(ofmAdError.getPlatformErrorCode());
                sb.append(",");
                sb.append("errPlatformMsg:").append(ofmAdError.getPlatformErrorMsg());
                onDisplayError(12400, sb.toString(), videoAdListener);
            }
        };
    }

    /**
     * Resolves the reported placement and platform from the mediation ids. Mediation 1 with firm
     * 47 reads both from the origin JSON, keeping the defaults if parsing yields null. Mediation 1
     * with any other firm maps the firm id through DeviceUtils. Mediation 4 uses the firm name and
     * "max_un". Any other id keeps an empty platform and "topon_un". The Ofm placement id becomes
     * the eeop code id.
     */
    private QfqAdEventInfo buildEventInfo(IAdInfo iAdInfo) {
        String placementId = iAdInfo.getNetworkPlacementId();
        String platformName = "";
        String extValue = "topon_un";
        // Mediation 1 reports as "topon_un", mediation 4 as "max_un"
        if (iAdInfo.getMediationId() == 1) {
            if (iAdInfo.getNetworkFirmId() == 47) {
                // Network firm 47 carries the real network name and placement in its origin JSON
                QfqTopOnOriginInfo topOnOriginInfo = new Gson().fromJson(iAdInfo.getOriginJsonString(), QfqTopOnOriginInfo.class);
                if (topOnOriginInfo != null) {
                    platformName = topOnOriginInfo.getExt_info().getNetworkName();
                    extValue = "topon_un";
                    placementId = topOnOriginInfo.getExt_info().getNetworkPlacement();
                }
            } else {
                platformName = DeviceUtils.getNetworkName(iAdInfo.getNetworkFirmId());
                extValue = "topon_un";
            }
        } else if (iAdInfo.getMediationId() == 4) {
            platformName = iAdInfo.getNetworkFirmName();
            extValue = "max_un";
        }
        return new QfqAdEventInfo(placementId, platformName, extValue, iAdInfo.getOfmPlacementId());
    }

}
