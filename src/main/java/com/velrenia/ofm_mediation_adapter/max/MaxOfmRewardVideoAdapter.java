/*
 * Drives MAX's rewarded ad for a unit through the interstitial adapter's loading and callback
 * wiring, overriding only what differs. startLoadAd must run first: until it sets the field,
 * isAdReady is false and show does nothing. A display from MAX reaches the core as a video start.
 */
package com.velrenia.ofm_mediation_adapter.max;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * The interstitial adapter's load and callbacks on MAX's rewarded ad of the unit (one shared per
 * unit). The display is the video's start, which the core counts as a reward video's show.
 */
public class MaxOfmRewardVideoAdapter extends MaxOfmInterstitialAdapter {

    MaxRewardedAd mMaxRewardedAd;

    @Override
    void startLoadAd(final Activity activity, AppLovinSdk appLovinSdk) {
        // getInstance hands back the unit's shared ad, so this adapter takes over its listener
        // from any earlier adapter of the unit.
        mMaxRewardedAd = MaxRewardedAd.getInstance(mAdUnitId, appLovinSdk, activity);
        mMaxRewardedAd.setListener(createListener());
        mMaxRewardedAd.loadAd();
    }

    @Override
    void onDisplayed(MaxAd ad) {
        if (mEventListener != null) {
            mEventListener.onAdVideoStart(MaxOfmAdInfo.from(ad));
        }
    }

    @Override
    public boolean isAdReady() {
        return mMaxRewardedAd != null && mMaxRewardedAd.isReady();
    }

    @Override
    public void show(Activity activity, ViewGroup containerView) {
        if (mMaxRewardedAd != null) {
            // The activity and container passed here are not used.
            mMaxRewardedAd.showAd();
        }
    }

    @Override
    public void destroy() {
        if (mMaxRewardedAd != null) {
            // The unit's ad is shared, so it is only let go of, not destroyed.
            mMaxRewardedAd.setListener(null);
            mMaxRewardedAd = null;
        }
    }
}
