/*
 * Loads an AppLovin MAX medium-rectangle ad into a container the caller supplies and reports its
 * lifecycle to a FeedAdListener. loadFeedAd creates the event reporter, sizes and attaches the
 * MaxAdView, and installs an anonymous listener that tracks events and forwards them to the
 * caller. Only after that does it start loading. onAdDestroy releases the view.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.ScreenUtil;

public class MaxFeedAdLoader extends AdLoaderBase implements QfqFeedAdLoader {


  private MaxAdView feedAdView;

  public MaxFeedAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
    super(slot, adInfo, activity, false);
  }


  @Override
  public void loadFeedAd(ViewGroup groupView, FeedAdListener listener) {
    // The reporter is created first because onAdDisplayed adds the network platform and placement
    // to it.
    eventReporter = QfqEventReporter.create(this.slot, 0, getAdInfo());
    feedAdView = new MaxAdView(getAdInfo().getAdId(), MaxAdFormat.MREC, getActivity());

    // The width is the screen width minus 70 dp, so a 1080 px screen at density 3.0 gives 1080 -
    // 210 = 870 px, and the height wraps the ad content.
    final int width = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dpToPx(getActivity(), 70f);
    feedAdView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Earlier children, including a view from a previous load, are removed so the container holds
    // only this ad.
    groupView.removeAllViews();
    groupView.addView(feedAdView);

    // The listener is set before loadAd so that no callback is missed, and it captures the
    // caller's listener directly instead of keeping it in a field.
    feedAdView.setListener(new MaxAdViewAdListener() {

      @Override
      public void onAdLoaded(MaxAd ad) {
      }

      @Override
      public void onAdClicked(MaxAd ad) {
        trackEvent("QFQFeedAd", "onAdClicked", "");
        listener.onAdClicked();
      }

      // Hiding is not forwarded to the caller.
      @Override
      public void onAdHidden(MaxAd ad) {
      }

      @Override
      public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Load and display failures produce the same "code:...,message:..." text and reach the
        // listener with the fixed code 7000.
        String data = String.format("code:%d,message:%s", error.getCode(), error.getMessage());
        trackEvent("QFQFeedAd", "onError", data);
        listener.onError(7000, data);
      }

      @Override
      public void onAdLoadFailed(String s, MaxError error) {
        String data = String.format("code:%d,message:%s", error.getCode(), error.getMessage());
        trackEvent("QFQFeedAd", "onError", data);
        listener.onError(7000, data);
      }

      @Override
      public void onAdDisplayed(MaxAd ad) {
        String placementId = ad.getNetworkPlacement();
        // Whitespace is stripped from the network name, and for the two listed names the MAX ad
        // unit id is reported in place of the network placement.
        String platform = ad.getNetworkName().replaceAll("\\s*","");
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
        trackEvent("QFQFeedAd", "onAdShow", "");
        AdSelector.recordRuleShow(ad.getAdUnitId(),platform,placementId);
        listener.onAdShow();
      }

      @Override
      public void onAdExpanded(MaxAd ad) {

      }

      @Override
      public void onAdCollapsed(MaxAd ad) {

      }
    });

    feedAdView.loadAd();
    trackEvent("QFQFeedAd", "adRequest", "");

  }

  @Override
  public void onAdDestroy() {
    // The view is null until loadFeedAd has run, and in that case nothing is destroyed.
    if (feedAdView != null) {
      feedAdView.destroy();
    }

  }
}
