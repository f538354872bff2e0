/*
 * Loads one native feed ad through OfmNative, renders it with ToponNativeAdRender and puts it in
 * the caller's container. loadFeedAd must run first: it creates a type 0 reporter, stores the
 * listener and container, computes a size that keeps a fixed aspect ratio, and starts the load.
 * onNativeLoaded stores the ad and renders it. Rendering registers this object as the ad's event
 * listener, so clicks and impressions come back here. An impression resolves the serving network
 * and placement for the reporter before the listener hears of it. onAdDestroy releases the stored
 * ad if one has loaded.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.nativead.api.OfmNative;
import com.velrenia.nativead.api.OfmNativeAd;
import com.velrenia.nativead.api.OfmNativeEventListener;
import com.velrenia.nativead.api.OfmNativeLoadListener;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.model.QfqTopOnOriginInfo;

import java.util.HashMap;
import java.util.Map;

public class OfmFeedAdLoader extends AdLoaderBase implements QfqFeedAdLoader, OfmNativeLoadListener, OfmNativeEventListener {
    private QfqFeedAdLoader.FeedAdListener feedListener;
    private int feedWidth, feedHeight;
    private OfmNative nativeLoader;
    private OfmNativeAd nativeAd;
    private ViewGroup container;

    public OfmFeedAdLoader(QfqAdSlot adSlot, QfqAdInfo adInfo, Activity activity) {
        super(adSlot, adInfo, activity, false);
    }

    /**
     * Requires nativeAd and container to be set. The container is cleared before the new view is
     * added, so a later load replaces the earlier view instead of stacking on top of it.
     */
    private void renderAdView() {
        nativeAd.setNativeEventListener(this);
        View adView = nativeAd.renderWithView(getActivity(), new ToponNativeAdRender(getActivity()));
        container.removeAllViews();
        adView.setLayoutParams(new FrameLayout.LayoutParams(feedWidth, feedHeight));
        container.addView(adView);
    }

    @Override
    public void loadFeedAd(ViewGroup container, FeedAdListener listener) {
        super.eventReporter = QfqEventReporter.create(slot, 0, getAdInfo());
        this.feedListener = listener;
        this.container = container;
        // entryAdScenario is given the same ad id as the loader, before the listener is attached
        // and the load begins.
        nativeLoader = new OfmNative(getActivity(), getAdInfo().getAdId());
        OfmNative.entryAdScenario(getAdInfo().getAdId());
        nativeLoader.setAdListener(this);

        // These defaults only supply the ratio. For example, at 3 px per dp they are 960 px and
        // 810 px; an available width of 870 px then gives 870 / 960 × 810 = 734.06, stored as 734
        // px.
        int defaultWidth = ScreenUtil.dpToPx(getActivity(), 320);
        int defaultHeight = ScreenUtil.dpToPx(getActivity(), 270);
        feedWidth = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dpToPx(getActivity(), 70.0F);
        // keep the 320x270 aspect ratio at the available width
        feedHeight = (int) ((float) feedWidth / defaultWidth * defaultHeight);

        Map<String, Object> configMap = new HashMap<String, Object>();
        // The SDK receives the same pixel size that renderAdView later applies as layout params.
        configMap.put("key_width", feedWidth);
        configMap.put("key_height", feedHeight);

        nativeLoader.setConfigMap(configMap);
        nativeLoader.load(null);
        super.trackEvent("QFQFeedAd", "adRequest", "");
    }

    @Override
    public void onAdDestroy() {
        if (nativeAd != null) {
            nativeAd.onDestroy();
        }
    }

    @Override
    public void onNativeFailed(OfmAdError ofmAdError) {
        String formatError = String.format("errCode:%s,errMsg:%s,errPlatformCode:%s,errPlatformMsg:%s", ofmAdError.getErrorCode(), ofmAdError.getErrorMsg(), ofmAdError.getPlatformErrorCode(), ofmAdError.getPlatformErrorMsg());
        // No event is tracked for this failure; the listener receives code 12000 with the
        // formatted SDK error.
        feedListener.onError(12000, formatError);
    }

    @Override
    public void onNativeLoaded(OfmNativeAd ofmNativeAd, IFilledAdInfo iFilledAdInfo) {
        // Stored so that renderAdView can draw it and onAdDestroy can release it.
        nativeAd = ofmNativeAd;
        renderAdView();
    }

    @Override
    public void onAdClicked(IAdInfo iAdInfo) {
        trackEvent("QFQFeedAd", "onAdClicked", "");
        feedListener.onAdClicked();
    }

    @Override
    public void onAdImpressed(IAdInfo iAdInfo) {

        // The defaults are the network placement id and the tag topon_un. Mediation 1 with firm 47
        // reads the name and placement from the origin JSON, and other mediation 1 firms are named
        // through DeviceUtils. Mediation 4 uses the firm name with the tag max_un. Any other
        // mediation keeps an empty platform.
        String eopCodeId = iAdInfo.getNetworkPlacementId();
        String eop = "topon_un", platform = "";
        if (iAdInfo.getMediationId() == 1) {
            if (iAdInfo.getNetworkFirmId() == 47) {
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
        eventReporter.platform(platform).codeId(eopCodeId).extValue(eop).eeop(eop).eeopCodeId(iAdInfo.getOfmPlacementId());

        // The reporter receives the revenue converted by AdSelector.toCentsString.
        eventReporter.biddingEcpm(AdSelector.toCentsString(iAdInfo.getRevenue()));
        trackEvent("QFQFeedAd", "onAdShow", "");
        // The show rule is recorded with the raw network placement id, even when the origin JSON
        // supplied a different placement.
        AdSelector.recordRuleShow(iAdInfo.getOfmPlacementId(), platform, iAdInfo.getNetworkPlacementId());
        feedListener.onAdShow();
    }

    /**
     * The video callbacks are empty, so video start, end and progress produce no events or
     * listener calls.
     */
    @Override
    public void onAdVideoStart() {

    }

    @Override
    public void onAdVideoEnd() {

    }

    @Override
    public void onAdVideoProgress(int i) {

    }
}
