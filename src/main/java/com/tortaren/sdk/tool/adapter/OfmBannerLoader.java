/*
 * Loads one banner through OfmBanner and places it in the caller's container. loadBannerAd must
 * run first, because it creates the event reporter, stores the listener and container, sizes the
 * banner and starts the load, and every callback below relies on those fields. This object is the
 * load listener. Once a banner is loaded it also becomes the event listener of the popped banner
 * ad, so load results and the later show, click and close events all arrive here. On show it works
 * out the serving network and placement, reports them, and then notifies the listener.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.velrenia.banner.api.OfmBanner;
import com.velrenia.banner.api.OfmBannerAd;
import com.velrenia.banner.api.OfmBannerEventListener;
import com.velrenia.banner.api.OfmBannerLoadListener;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.tortaren.sdk.tool.QfqBannerAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.model.QfqTopOnOriginInfo;

import java.util.HashMap;
import java.util.Map;

public class OfmBannerLoader extends AdLoaderBase implements QfqBannerAdLoader, OfmBannerLoadListener, OfmBannerEventListener {
    private QfqBannerAdLoader.BannerAdListener bannerListener;
    private OfmBanner banner;
    private ViewGroup container;
    /**
     * Computed in loadBannerAd and reused in onBannerLoaded, so the added view gets the same pixel
     * size that was passed to the SDK config.
     */
    private int bannerWidth, bannerHeight;

    public OfmBannerLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, Activity activity) {
        super(adSlot, adInfo, activity, false);
    }

    @Override
    public void loadBannerAd(ViewGroup container, QfqBannerAdLoader.BannerAdListener listener) {
        // A new reporter of type 2 is created on every load, so events from this banner carry the
        // current slot and ad info.
        super.eventReporter = QfqEventReporter.create(slot, 2, getAdInfo());
        this.bannerListener = listener;
        this.container = container;
        banner = new OfmBanner(getActivity(), getAdInfo().getAdId());
        banner.setAdListener(this);
        // For example, if 70dp converts to 210 px on a 1080 px wide screen, the width is 870 px;
        // the height is 50dp in pixels.
        bannerWidth = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dpToPx(getActivity(), 70.0F);
        bannerHeight = ScreenUtil.dpToPx(getActivity(), 50.0F);
        Map<String, Object> configMap = new HashMap<>();
        configMap.put("key_width", bannerWidth);
        configMap.put("key_height", bannerHeight);
        banner.setConfigMap(configMap);
        banner.load(null);
        super.trackEvent("QFQBannerAd", "adRequest", "");
    }

    @Override
    public void onAdDestroy() {
        // Both checks let destroy run before any load has started or before an ad is available.
        if (banner != null&&banner.popBannerAd()!=null) {

            banner.popBannerAd().destroy();
        }
    }

    @Override
    public void onBannerClicked(IAdInfo iAdInfo) {
        this.trackEvent("QFQBannerAd", "onAdClicked", "");
        bannerListener.onAdClicked();
    }

    @Override
    public void onBannerClose(IAdInfo iAdInfo) {
        bannerListener.onDislikeClose();
    }

    @Override
    public void onBannerFailed(OfmAdError ofmAdError) {
        // Each field is formatted with %s, so a null message appears as the text "null".
        String formatError = String.format("errCode:%s,errMsg:%s,errPlatformCode:%s,errPlatformMsg:%s", ofmAdError.getErrorCode(), ofmAdError.getErrorMsg(), ofmAdError.getPlatformErrorCode(), ofmAdError.getPlatformErrorMsg());
        this.trackEvent("QFQBannerAd", "onRenderFail", formatError);
        // The failure is tracked as onRenderFail and then passed on with code 4200.
        bannerListener.onError(4200, formatError);
    }

    @Override
    public void onBannerLoaded(IFilledAdInfo iFilledAdInfo) {
        OfmBannerAd popBannerAd = banner.popBannerAd();
        // Setting this object as the event listener is what routes click, close and show callbacks
        // of the loaded ad back here.
        popBannerAd.setEventListener(this);

        View adView = popBannerAd.getBannerView();
        container.addView(adView, new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
    }

    @Override
    public void onBannerShow(IAdInfo iAdInfo) {
        // The defaults are the network placement id and the tag topon_un. Any mediation id other
        // than 1 or 4 leaves the platform empty.
        String eopCodeId = iAdInfo.getNetworkPlacementId();
        String eop = "topon_un", platform = "";
        if (iAdInfo.getMediationId() == 1) {
            if (iAdInfo.getNetworkFirmId() == 47) {
                // For firm 47 the network name and placement come from the origin JSON; a null
                // parse result keeps the defaults.
                QfqTopOnOriginInfo originInfo = new Gson().fromJson(iAdInfo.getOriginJsonString(), QfqTopOnOriginInfo.class);
                if (null != originInfo) {
                    platform = originInfo.getExt_info().getNetworkName();
                    eopCodeId = originInfo.getExt_info().getNetworkPlacement();
                }
            } else {
                platform = DeviceUtils.getNetworkName(iAdInfo.getNetworkFirmId());
            }

        } else if (iAdInfo.getMediationId() == 4) {
            platform = iAdInfo.getNetworkFirmName();
            eop = "max_un";
        }
        // codeId receives the resolved network placement, while eeopCodeId receives the mediation
        // placement id.
        eventReporter.platform(platform).codeId(eopCodeId).extValue(eop).eeop(eop).eeopCodeId(iAdInfo.getOfmPlacementId());

        eventReporter.biddingEcpm(AdSelector.toCentsString(iAdInfo.getRevenue()));
        trackEvent("QFQBannerAd", "onAdShow", "");
        // The rule is recorded with the raw network placement id, not the one taken from the
        // origin JSON.
        AdSelector.recordRuleShow(iAdInfo.getOfmPlacementId(), platform, iAdInfo.getNetworkPlacementId());
        bannerListener.onAdShow();
    }
}
