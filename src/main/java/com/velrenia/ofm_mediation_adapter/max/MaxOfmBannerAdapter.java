/*
 * Loads one AppLovin MAX banner or MREC view and reports load, show and click events to the base
 * class listeners. loadMediationAd reads the placement and unit type, then startLoadAd builds the
 * MaxAdView, sizes it from the server params and starts the load. The listener keeps the first
 * loaded view as mBannerView, which isAdReady and getBannerView expose. The impression is reported
 * only once that view is actually on screen, and auto refresh is paused until then. destroy tears
 * down the kept view or, if nothing has loaded yet, the pending one.
 */
package com.velrenia.ofm_mediation_adapter.max;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velrenia.core.api.adinfo.ICacheAdInfo;
import com.velrenia.mediation.OfmBaseFormatAdapter;

import java.util.Map;

public class MaxOfmBannerAdapter extends OfmBaseFormatAdapter {

    static final String TAG = MaxOfmBannerAdapter.class.getSimpleName();

    /**
     * Set on the first successful load; from then on its being non-null is what makes the adapter
     * ready.
     */
    MaxAdView mBannerView;
    /**
     * The view of this adapter's load, kept from its creation so destroy reaches it before it has
     * loaded.
     */
    MaxAdView mLoadingView;

    String mAdUnitId;
    /**
     * The most recently loaded ad, including refreshes, which checkAdStatus reports.
     */
    MaxAd mMaxAd;

    /**
     * "1" selects the MREC format at a fixed 300 by 250 dp; any other value, or none, gives a
     * standard banner.
     */
    String mUnitType;

    @Override
    public void loadMediationAd(Context context, Map<String, Object> unitParams, Map<String, Object> serverParams, Map<String, Object> extraParams) {

        mAdUnitId = getMediationPlacementId();
        // With an empty placement the load fails at once with an empty code, and no view is
        // created.
        if (TextUtils.isEmpty(mAdUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadFail("", "Max:not set placement in this Banner AD!");
            }
            return;
        }

        try {
            // A null value makes toString throw; the catch swallows this and leaves mUnitType
            // unchanged.
            if (unitParams.containsKey("unit_type")) {
                mUnitType = unitParams.get("unit_type").toString();
            }
        } catch (Throwable e) {

        }

        // The cast assumes the init manager is a MaxOfmInitManager; any other type throws
        // ClassCastException here.
        AppLovinSdk appLovinSdk = ((MaxOfmInitManager) getInitManager()).getAppLovinSdk();

        startLoadAd(context, appLovinSdk, serverParams);
    }

    @Override
    public boolean isAdReady() {
        return mBannerView != null;
    }

    @Override
    public View getBannerView() {
        return mBannerView;
    }


    /**
     * Makes sure each loaded ad reports onAdShow at most once; every onAdLoaded resets it.
     */
    boolean hasCallbackImpression;

    private void startLoadAd(final Context context, AppLovinSdk appLovinSdk, Map<String, Object> serverParams) {

        MaxAdView maxAdView;
        if (TextUtils.equals("1", mUnitType)) {
            maxAdView = new MaxAdView(mAdUnitId, MaxAdFormat.MREC, appLovinSdk, context);
        } else {
            maxAdView = new MaxAdView(mAdUnitId, appLovinSdk, context);
        }
        mLoadingView = maxAdView;

        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Reset so that each new ad, whether the first load or a refresh, can report its
                // own impression.
                hasCallbackImpression = false;

                try {
                    // First load: this view becomes the kept one. If it is not yet visible,
                    // refresh is paused, and the attach listener reports the impression and
                    // resumes refresh once the view is attached and shown.
                    if (mBannerView == null) {
                        mBannerView = maxAdView;
                        if (!mBannerView.isShown()) {
                            mBannerView.stopAutoRefresh();
                        }
                        mBannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                // The listener stays registered, so a later attach after a new
                                // load, which cleared the flag, can report again.
                                if (mBannerView != null && !hasCallbackImpression && v.isShown()) {
                                    hasCallbackImpression = true;
                                    mBannerView.startAutoRefresh();
                                    if (mEventListener != null) {
                                        mEventListener.onAdShow(MaxOfmAdInfo.from(ad));
                                    }
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        });
                    } else {
                        // A refresh of the kept view: if it is visible the show is reported at
                        // once; otherwise refresh pauses until a pre-draw finds it shown.
                        if (mBannerView.isShown()) {
                            hasCallbackImpression = true;
                            if (mEventListener != null) {
                                mEventListener.onAdShow(MaxOfmAdInfo.from(ad));
                            }
                        } else {
                            //auto refresh
                            mBannerView.stopAutoRefresh();
                            mBannerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Runs before each frame. Once the impression is reported the
                                    // listener removes itself, and returning true lets drawing go
                                    // on.
                                    if (mBannerView != null
                                            && !hasCallbackImpression
                                            && mBannerView.isShown()) {
                                        hasCallbackImpression = true;
                                        mBannerView.startAutoRefresh();
                                        mBannerView.getViewTreeObserver().removeOnPreDrawListener(this);

                                        if (mEventListener != null) {
                                            mEventListener.onAdShow(MaxOfmAdInfo.from(ad));
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Stored even if the view handling above threw, so load success is still reported.
                mMaxAd = ad;

                if (mLoadListener != null) {
                    // Called on every onAdLoaded, refreshes of the kept view included.
                    mLoadListener.onAdLoadSuccess(MaxOfmAdInfo.from(ad));
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if (mEventListener != null) {
                    mEventListener.onAdClick(MaxOfmAdInfo.from(ad));
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // A failed refresh of the kept view leaves it showing its ad, and the load it
                // answered already stays answered.
                if (maxAdView == mBannerView) {
                    return;
                }
                // Only a view other than the kept one reaches this point; it is destroyed and the
                // failure is passed on with MAX's code as a string.
                maxAdView.destroy();
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadFail("" + error.getCode(), error.getAdLoadFailureInfo());
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.e(TAG, "onAdDisplayFailed: errorCode: " + error.getCode() + ", adLoadFailureInfo: " + error.getAdLoadFailureInfo());
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }
        });


        // Default size, used when no custom size is given
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Default height is 90 dp on tablets and 50 dp otherwise.
        int height = AppLovinSdkUtils.dpToPx(context, AppLovinSdkUtils.isTablet(context) ? 90 : 50);

        int customWidth;
        int customHeight;
        if (TextUtils.equals("1", mUnitType)) {
            // MREC ignores key_width, key_height and is_adaptive.
            customWidth = AppLovinSdkUtils.dpToPx(context, 300);
            customHeight = AppLovinSdkUtils.dpToPx(context, 250);
        } else {
            customHeight = 0;
            try {
                // A missing key makes toString throw, and the catch leaves 0, meaning the default
                // is kept. The parsed value is used as pixels with no dp conversion.
                customWidth = Integer.parseInt(serverParams.get("key_width").toString());
            } catch (Throwable e) {
                e.printStackTrace();
                customWidth = 0;
            }
            try {
                // On failure customHeight stays 0, so the default height is used.
                customHeight = Integer.parseInt(serverParams.get("key_height").toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            boolean isAdaptive = false;
            if (serverParams.containsKey("is_adaptive")) {
                try {
                    // A value that is not a Boolean throws ClassCastException, and a null fails on
                    // unboxing; either way it is caught and isAdaptive stays false.
                    isAdaptive = (Boolean) serverParams.get("is_adaptive");
                } catch (Throwable e) {
                }
            }
            if (isAdaptive) {
                try {
                    // This needs an Activity context; with any other context the cast throws, the
                    // height keeps its key_height value, and the adaptive extra parameter is not
                    // set.
                    customHeight = AppLovinSdkUtils.dpToPx(context, MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight());
                    maxAdView.setExtraParameter("adaptive_banner", "true");
                } catch (Throwable e) {
                }
                // Set outside the try, so adaptive mode fills the parent width even when the
                // height lookup failed.
                customWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // Width and height override the default each on its own. For example, key_width=320 with
        // no key_height gives 320 by the default height. MATCH_PARENT is -1, so adaptive always
        // overrides the width.
        if (customWidth != 0) {
            width = customWidth;
        }
        if (customHeight != 0) {
            height = customHeight;
        }

        Log.i(TAG, mAdUnitId + ", width: " + width + ", height: " + height);

        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(
                width,
                height));

        // Load the ad
        maxAdView.loadAd();
    }


    @Override
    public void destroy() {
        // A load still pending has no kept view yet: its view is destroyed all the same.
        if (mBannerView == null && mLoadingView != null) {
            // The listener is cleared before destroying, so no further callbacks reach this
            // adapter.
            mLoadingView.setListener(null);
            mLoadingView.destroy();
        }
        if (mBannerView != null) {
            mBannerView.setListener(null);
            mBannerView.destroy();
            // Clearing the field makes isAdReady false and getBannerView return null.
            mBannerView = null;
        }
    }

    @Override
    public ICacheAdInfo checkAdStatus() {
        // When not ready, the returned info is built from null instead of the stale mMaxAd.
        if (isAdReady()) {
            return MaxOfmAdInfo.from(mMaxAd);
        } else {
            return MaxOfmAdInfo.from(null);
        }
    }
}
