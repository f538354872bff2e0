/*
 * Shows an AppLovin MAX banner in a container the caller supplies, and passes the banner's
 * lifecycle to a BannerAdListener. loadBannerAd creates the event reporter, stores the listener,
 * then sizes and attaches the MaxAdView before it starts loading. The MAX SDK then calls back into
 * this object, which tracks events and forwards them to the stored listener.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.tortaren.sdk.tool.QfqBannerAdLoader;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.ads.AdSelector;

public class MaxBannerAdLoader extends AdLoaderBase implements QfqBannerAdLoader, MaxAdViewAdListener {


  private MaxAdView maxAdView;
  private BannerAdListener bannerAdListener;

  public MaxBannerAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
    super(slot, adInfo, activity, false);
  }

  @Override
  public void loadBannerAd(ViewGroup groupView,BannerAdListener listener) {
    // The reporter is created before loading because onAdDisplayed later adds the network details
    // to it.
    eventReporter = QfqEventReporter.create(slot, 2, getAdInfo());
    // The listener is stored before loadAd because the callbacks below use it without a null
    // check.
    this.bannerAdListener=listener;
    maxAdView = new MaxAdView(getAdInfo().getAdId(), getActivity());
    maxAdView.setListener(this);
    final boolean isTablet = AppLovinSdkUtils.isTablet(getActivity());
    // The height is 90 dp on tablets and 50 dp otherwise, converted to pixels, so a phone banner
    // at density 2.0 is 100 px tall while its width fills the parent.
    final int heightPx = AppLovinSdkUtils.dpToPx(getActivity(), isTablet ? 90 : 50);
    maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
    groupView.addView(maxAdView);
    maxAdView.loadAd();
    trackEvent("QFQBannerAd", "adRequest", "");

  }



  @Override
  public void onAdLoaded(MaxAd ad) {
  }

  @Override
  public void onAdClicked(MaxAd ad) {
    trackEvent("QFQBannerAd", "onAdClicked", "");
    bannerAdListener.onAdClicked();
  }

  @Override
  public void onAdHidden(MaxAd ad) {
    bannerAdListener.onDislikeClose();
  }

  @Override
  public void onAdDestroy() {
    // The view exists only after loadBannerAd has run, so destroying before that does nothing.
    if (maxAdView!=null) {
      maxAdView.destroy();
    }
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    // Load and display failures build the same text, so code 5 with message "timeout" gives
    // "code:5,message:timeout", and both send the fixed code 7200.
    String data = String.format("code:%d,message:%s", error.getCode(), error.getMessage());
    trackEvent("QFQBannerAd", "onRenderFail", data);
    bannerAdListener.onError(7200,data);
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    String data = String.format("code:%d,message:%s", error.getCode(), error.getMessage());
    trackEvent("QFQBannerAd", "onRenderFail", data);
    bannerAdListener.onError(7200,data);
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {

    String placementId = ad.getNetworkPlacement();
    // All whitespace is stripped from the network name, so "Some Network" becomes "SomeNetwork"
    // before the comparison and the reporting.
    String platform = ad.getNetworkName().replaceAll("\\s*","");
    // For these two names, the MAX ad unit id replaces the network placement as the reported code
    // id and in recordRuleShow.
    if (platform.equals("AppLovin")||platform.equals("APPLOVIN_EXCHANGE")){
      placementId = ad.getAdUnitId();
    }
    eventReporter
        .platform(platform)
        .codeId(placementId)
        .extValue("max_un")
        .eeop("max_un")
        .eeopCodeId(ad.getAdUnitId());
    eventReporter.biddingEcpm(AdSelector.toCentsString(ad.getRevenue()));
    trackEvent("QFQBannerAd", "onAdShow", "");
    AdSelector.recordRuleShow(ad.getAdUnitId(),platform,placementId);
    bannerAdListener.onAdShow();
  }

  @Override
  public void onAdExpanded(MaxAd ad) {

  }

  @Override
  public void onAdCollapsed(MaxAd ad) {

  }
}
