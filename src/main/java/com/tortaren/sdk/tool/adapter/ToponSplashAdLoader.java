/*
 * Loads an OfmSplash ad and shows it in the caller's container as soon as it loads, unless the
 * load has already timed out. loadSplashAd builds the ad with a listener, then passes the screen
 * size and a fetch timeout as config before loading. The listener turns show, click, dismiss,
 * timeout and no-fill into tracked events and SplashAdListener calls. On dismiss it hides and
 * empties the container. The adRequest event is tracked when the loader is constructed, not on
 * each load.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.splash.api.OfmSplash;
import com.velrenia.splash.api.OfmSplashListener;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.model.QfqTopOnOriginInfo;

import java.util.HashMap;
import java.util.Map;

public class ToponSplashAdLoader extends AdLoaderBase implements QfqSplashAdLoader {
    private OfmSplash splashAd;
    /**
     * Set by onAdLoadTimeout and read by onAdLoaded. Once it is true, a load that finishes later
     * is not shown.
     */
    private boolean timedOut = false;

    public ToponSplashAdLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, String extra, Activity activity) {
        super(adSlot, adInfo, extra, activity, true);
        eventReporter = QfqEventReporter.create(adSlot, 1, getAdInfo());
        trackEvent("QFQSplashAd", "adRequest", "");
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener) {
        // The shorter overloads default allowLoading to true and timeout to -1, which selects the
        // 5000 ms fetch timeout below.
        loadSplashAd(container, splashAdListener, true, -1);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, int timeout) {
        loadSplashAd(container, splashAdListener, true, timeout);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, boolean allowLoading) {
        loadSplashAd(container, splashAdListener, allowLoading, -1);
    }

    @Override
    public void loadSplashAd(ViewGroup container, SplashAdListener splashAdListener, boolean allowLoading, int timeout) {
        // A null container is reported with code -1 right away, and no ad is created.
        if (container == null) {
            splashAdListener.onError(-1, "container is Null", "");
            return;
        }
        splashAd = new OfmSplash(getActivity(), getAdInfo().getAdId(), new OfmSplashListener() {
            @Override
            public void onAdLoaded(boolean b, IFilledAdInfo iFilledAdInfo) {
                if (!timedOut) {
                    container.setVisibility(View.VISIBLE);
                    // The container is made visible before showing and brought to the front
                    // afterwards, so the ad sits above its siblings.
                    splashAd.show(getActivity(), container);
                    container.bringToFront();
                }
            }

            @Override
            public void onAdShow(IAdInfo iAdInfo) {
                // Same mediation-based resolution as the rewarded video loader's buildEventInfo:
                // firm 47 under mediation 1 reads the origin JSON, and mediation 4 reports
                // "max_un".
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
                // The ext value is passed to both extValue and eeop, and the Ofm placement id
                // becomes the eeop code id.
                eventReporter.platform(platformName).codeId(placementId).extValue(extValue).eeop(extValue).eeopCodeId(iAdInfo.getOfmPlacementId());
                eventReporter.biddingEcpm(AdSelector.toCentsString(iAdInfo.getRevenue()));

                trackEvent("QFQSplashAd", "onAdShow", "");
                if (splashAdListener != null) {
                    splashAdListener.onAdShow();
                }
            }

            @Override
            public void onAdClick(IAdInfo iAdInfo) {
                trackEvent("QFQSplashAd", "onAdVideoBarClick", "");
                if (splashAdListener != null) {
                    splashAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdDismiss(IAdInfo iAdInfo) {
                trackEvent("QFQSplashAd", "onAdClose", "");
                if (splashAdListener != null) {
                    splashAdListener.onSkip();
                }
                // After dismiss the container is hidden and emptied, leaving it ready for another
                // splash.
                container.setVisibility(View.GONE);
                container.removeAllViews();
            }

            @Override
            public void onAdLoadTimeout() {
                trackEvent("QFQSplashAd", "onTimeout", "");
                // The flag is set before the listener is notified, so a load that completes later
                // will not show.
                timedOut = true;
                if (splashAdListener != null) {
                    splashAdListener.onTimeout();
                }
            }

            @Override
            public void onNoAdError(OfmAdError ofmAdError) {
                StringBuilder sb = new StringBuilder();
                sb.append("errCode:").append(ofmAdError.getErrorCode());
                sb.append(",");
                sb.append("errMsg:").append(ofmAdError.getErrorMsg());
                sb.append(",");
                sb.append("errPlatformCode:").append(ofmAdError.getPlatformErrorCode());
                sb.append(",");
                sb.append("errPlatformMsg:").append(ofmAdError.getPlatformErrorMsg());


                String msg = sb.toString();
                trackEvent("QFQSplashAd", "onError", msg);
                if (splashAdListener != null) {
                    // No-fill is reported to the caller with code 12100 and an empty third
                    // argument.
                    splashAdListener.onError(12100, msg, "");
                }
            }
        });

        // Screen width and height in pixels go under key_width and key_height.
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", screenWidth);
        extra.put("key_height", screenHeight);
        // The timeout is given in seconds and stored in milliseconds, so 3 becomes 3000. Zero or
        // any negative value, including the -1 from the overloads, gives 5000.
        if (timeout > 0) {
            extra.put("fetch_timeout", timeout * 1000);
        }else{
            extra.put("fetch_timeout", 5000);
        }
        splashAd.setConfigMap(extra);
        // The config map is set before load so the fetch uses it.
        splashAd.load(null);
    }
}
