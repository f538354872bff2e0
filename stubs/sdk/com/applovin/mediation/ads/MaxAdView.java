// Stand-in for AppLovin MAX's MaxAdView (com.applovin.mediation.ads): a FrameLayout at least the format's size.
// loadAd fills it on the main looper; once loaded and attached to a window it reports one display, a click on it
// reports a click, and destroy() stops all callbacks. It doesn't refresh, and takes no extra parameters.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;


public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd loadedAd;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, null, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        this(adUnitId, format, null, activity);
    }

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, sdk, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setMinimumWidth(AppLovinSdkUtils.dpToPx(context, format.getSize().getWidth()));
        setMinimumHeight(AppLovinSdkUtils.dpToPx(context, format.getSize().getHeight()));
        setOnClickListener(v -> {
            if (loadedAd != null && !destroyed && listener != null) {
                listener.onAdClicked(loadedAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub; the real MaxAdView acts on extra parameters, changing how its ads are
     * requested and shown.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Empty in this stub, and so is stopAutoRefresh below, so the view keeps its single loaded ad;
     * real MAX banners load a new ad on a timer until refresh is stopped.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        Fill.post(() -> {
            if (destroyed) {
                return;
            }
            if (!Fill.fills(adUnitId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, Fill.noAdUnit(adUnitId));
                }
                return;
            }
            loadedAd = Fill.ad(adUnitId);
            displayed = false;
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
            reportDisplay();
        });
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplay();
    }

    private void reportDisplay() {
        if (loadedAd == null || displayed || destroyed || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        final MaxAd ad = loadedAd;
        Fill.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdDisplayed(ad);
            }
        });
    }
}
