/*
 * Loads and shows an AppLovin MAX interstitial, which requires an Activity context.
 * loadMediationAd checks the context and placement, then startLoadAd creates a new
 * MaxInterstitialAd with the listener from createListener. That listener stores the loaded ad and
 * forwards the load result and the show, close, click and failure events to the base class
 * listeners. isAdReady asks the SDK object, show calls showAd, and destroy releases the object and
 * clears the field.
 */
package com.velrenia.ofm_mediation_adapter.max;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.velrenia.core.api.adinfo.ICacheAdInfo;
import com.velrenia.mediation.OfmBaseFormatAdapter;

import java.util.Map;

public class MaxOfmInterstitialAdapter extends OfmBaseFormatAdapter {

    static final String TAG = MaxOfmInterstitialAdapter.class.getSimpleName();

    MaxInterstitialAd mMaxInterstitialAd;

    String mAdUnitId;
    MaxAd mMaxAd;

    @Override
    public void loadMediationAd(Context context, Map<String, Object> unitParams, Map<String, Object> serverParams, Map<String, Object> extraParams) {

        // A non-Activity context fails the load at once, because the MAX object below is built
        // from an Activity.
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadFail("", "Max: context must be activity");
            }
            return;
        }

        // An empty placement fails with an empty code before any SDK object is created.
        mAdUnitId = getMediationPlacementId();
        if (TextUtils.isEmpty(mAdUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadFail("", "Max:not set placement in this Interstitial AD!");
            }
            return;
        }

        AppLovinSdk appLovinSdk = ((MaxOfmInitManager) getInitManager()).getAppLovinSdk();

        startLoadAd((Activity) context, appLovinSdk);

    }

    void startLoadAd(final Activity activity, AppLovinSdk appLovinSdk) {

        // Each load creates a new object and replaces the field.
        mMaxInterstitialAd = new MaxInterstitialAd(mAdUnitId, appLovinSdk, activity);

        mMaxInterstitialAd.setListener(createListener());
        mMaxInterstitialAd.loadAd();
    }

    /**
     * The MAX ad's display: the ad's show.
     */
    void onDisplayed(MaxAd ad) {
        if (mEventListener != null) {
            mEventListener.onAdShow(MaxOfmAdInfo.from(ad));
        }
    }

    /**
     * The callbacks of a full-screen MAX ad, shared with MaxOfmRewardVideoAdapter: only a rewarded
     * ad calls the video and reward ones.
     */
    MaxRewardedAdListener createListener() {
        return new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {

                // Stored for checkAdStatus.
                mMaxAd = ad;

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadSuccess(MaxOfmAdInfo.from(ad));
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                onDisplayed(ad);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if (mEventListener != null) {
                    // MAX's hidden event is reported as a close.
                    mEventListener.onAdClose(MaxOfmAdInfo.from(ad));
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if (mEventListener != null) {
                    mEventListener.onAdClick(MaxOfmAdInfo.from(ad));
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadFail("" + error.getCode(), error.getAdLoadFailureInfo());
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                // A show failure is reported as a video play failure with MAX's message, not its
                // load failure info.
                Log.e(TAG, "onAdDisplayFailed: errorCode: " + error.getCode() + ", message: " + error.getMessage());

                if (mEventListener != null) {
                    mEventListener.onAdVideoPlayFail("" + error.getCode(), error.getMessage());
                }

            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                if (mEventListener != null) {
                    mEventListener.onAdVideoEnd(MaxOfmAdInfo.from(ad));
                }
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                if (mEventListener != null) {
                    mEventListener.onAdReward(MaxOfmAdInfo.from(ad));
                }
            }
        };
    }

    @Override
    public boolean isAdReady() {
        // False before any load and after destroy; otherwise it is MAX's own ready state.
        if (mMaxInterstitialAd != null) {
            return mMaxInterstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup containerView) {
        // The activity and container arguments are not used; showAd is called on the object
        // created at load time.
        if (mMaxInterstitialAd != null) {
            mMaxInterstitialAd.showAd();
        }
    }

    @Override
    public void destroy() {
        if (mMaxInterstitialAd != null) {
            mMaxInterstitialAd.destroy();
            // Clearing the field makes isAdReady false and turns a later show into a no-op.
            mMaxInterstitialAd = null;
        }
    }

    @Override
    public ICacheAdInfo checkAdStatus() {
        // When not ready, the info is built from null instead of the last loaded ad.
        if (isAdReady()) {
            return MaxOfmAdInfo.from(mMaxAd);
        } else {
            return MaxOfmAdInfo.from(null);
        }
    }
}
