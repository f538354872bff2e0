/*
 * Bridges AppLovin MAX mediation to the Bigo ads SDK for banner-style, interstitial and rewarded
 * video ads. initialize runs first: it reads the app id from the server parameters and starts the
 * Bigo SDK. Each load method builds a Bigo request from the MAX third-party placement id, and its
 * load listener stores the returned ad in one of three fields that the matching show method and
 * onDestroy read later. Bigo load, display and interaction callbacks are forwarded to the MAX
 * listener passed in, and every Bigo error is turned into a MaxAdapterError by toMaxError. Loading
 * a format again replaces that format's stored ad.
 */
package vipc.quuduu.max_bigo_adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter {
    /**
     * Key under which the Bigo app id is looked up in the server parameters passed to initialize.
     */
    private static final String APP_ID_PARAMETER = "app_id";

    /**
     * Set by the rewarded load callback and read by showRewardedAd. It stays null until a load
     * succeeds and is cleared again by onDestroy.
     */
    private RewardVideoAd mRewardVideoAd;

    /**
     * Set by the interstitial load callback and read by showInterstitialAd. It stays null until a
     * load succeeds and is cleared again by onDestroy.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Holds the last loaded banner-style ad so onDestroy can release it. Its view is handed to MAX
     * as soon as it loads.
     */
    private BannerAd mBannerAd;

    /**
     * Log tag built from the class's simple name, which gives "MAX_CUSTOM_BigoMediationAdapter".
     */
    private static final String TAG = "MAX_CUSTOM_" + BigoMediationAdapter.class.getSimpleName();

    public BigoMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters,
                           Activity activity,
                           MaxAdapter.OnCompletionListener onCompletionListener) {
        // The app id comes only from the server parameters, so a blank value here means the
        // mediation setup carries no usable id.
        String appid = maxAdapterInitializationParameters.getServerParameters().getString(APP_ID_PARAMETER);
        Log.d(TAG, "initialize appid: " + appid);
        // TextUtils.isEmpty treats both null and "" as missing. In that case the adapter reports
        // failure at once and never calls the Bigo SDK.
        if (TextUtils.isEmpty(appid)) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "appId is null");
        } else {
            // Bigo reports success asynchronously through InitListener, which reports
            // INITIALIZED_SUCCESS to the same completion listener.
            BigoAdSdk.initialize(
                    activity,
                    new AdConfig.Builder()
                            .setAppId(appid)
                            .setDebug(true)
                            .build(),
                    new BigoAdSdk.InitListener() {
                        @Override
                        public void onInitialized() {
                            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                        }
                    });
            // INITIALIZING is sent right after the asynchronous initialize call is made, so the
            // completion listener can be called twice on this path.
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZING, null);
        }
    }

    @Override
    public String getAdapterVersion() {
        return "2.0.1.1";
    }

    @Override
    public String getSdkVersion() {
        // Reports the version of the Bigo SDK actually linked in, so it can differ from the fixed
        // adapter version above.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public void onDestroy() {
        // Each stored ad is destroyed and then nulled. The null lets the show methods report the
        // empty-ad error afterwards rather than touch a destroyed ad.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters maxAdapterResponseParameters, MaxAdFormat maxAdFormat,
                             Activity activity, final MaxAdViewAdapterListener listener) {
        // The MAX third-party placement id is used directly as the Bigo slot id.
        String placementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.d(TAG, "loadAdViewAd placementId: " + placementId);
        // Maps the MAX format to a Bigo size: MREC gives MEDIUM_RECTANGLE, LEADER gives
        // LEADERBOARD, and any other format, such as BANNER, falls back to BANNER.
        BannerAdRequest request = new BannerAdRequest.Builder()
                .withSlotId(placementId)
                .withAdSizes(maxAdFormat == MaxAdFormat.MREC ? AdSize.MEDIUM_RECTANGLE
                        : maxAdFormat == MaxAdFormat.LEADER ? AdSize.LEADERBOARD : AdSize.BANNER)
                .build();
        BannerAdLoader loader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(AdError adError) {
                        // A load error reaches MAX as onAdViewAdLoadFailed, with the Bigo code
                        // kept inside the converted error.
                        MaxAdapterError error = toMaxError(adError);
                        Log.d(TAG, "loadAdViewAd onError: " + adError.getMessage());
                        listener.onAdViewAdLoadFailed(error);
                    }

                    @Override
                    public void onAdLoaded(BannerAd bannerAd) {
                        // Kept in the field only so onDestroy can destroy it. Banners have no
                        // separate show step.
                        mBannerAd = bannerAd;
                        // The interaction listener is attached before the view goes to MAX, so
                        // impressions, clicks and closes on the displayed banner reach the MAX
                        // listener.
                        mBannerAd.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdError(AdError adError) {
                                MaxAdapterError error = toMaxError(adError);
                                Log.d(TAG, "setAdInteractionListener onError: " + adError.getMessage());
                                // An error after loading counts as a display failure, not a load
                                // failure.
                                listener.onAdViewAdDisplayFailed(error);
                            }

                            @Override
                            public void onAdImpression() {
                                listener.onAdViewAdDisplayed();
                            }

                            @Override
                            public void onAdClicked() {
                                listener.onAdViewAdClicked();
                            }

                            // onAdOpened has no MAX counterpart here and is ignored.
                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdClosed() {
                                listener.onAdViewAdHidden();
                            }
                        });
                        // MAX receives the Bigo ad view itself and places it in its own container.
                        listener.onAdViewAdLoaded(mBannerAd.adView());
                    }
                })
                .build();
        loader.loadAd(request);
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   Activity activity,
                                   MaxInterstitialAdapterListener listener) {
        // The MAX third-party placement id is used directly as the Bigo slot id.
        String placementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.d(TAG, "loadInterstitialAd placementId:" + placementId);
        InterstitialAdRequest request = new InterstitialAdRequest.Builder()
                .withSlotId(placementId)
                .build();
        InterstitialAdLoader loader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onError(AdError adError) {
                        MaxAdapterError error = toMaxError(adError);
                        Log.d(TAG, "loadInterstitialAd onError: " + adError.getMessage());
                        listener.onInterstitialAdLoadFailed(error);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d(TAG, "loadInterstitialAd onAdLoaded: ");
                        // Only the most recently loaded interstitial is kept. showInterstitialAd
                        // reads this field and takes no ad from its parameters.
                        mInterstitialAd = interstitialAd;
                        listener.onInterstitialAdLoaded();
                    }
                })
                .build();
        loader.loadAd(request);
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   Activity activity,
                                   MaxInterstitialAdapterListener listener) {
        Log.d(TAG, "showInterstitialAd: " );
        // Show fails when no ad has loaded or after onDestroy. The made-up code 1005 maps through
        // toMaxError to INTERNAL_ERROR.
        if (mInterstitialAd == null) {
            if (listener != null) {
                AdError error = new AdError(1005, "empty interstitial display ad.");
                MaxAdapterError maxAdapterError = toMaxError(error);
                listener.onInterstitialAdDisplayFailed(maxAdapterError);
            }
        } else if (mInterstitialAd.isExpired()) {
            if (listener != null) {
                AdError error = new AdError(2000, "expired interstitial display ad.");
                MaxAdapterError maxAdapterError = toMaxError(error);
                listener.onInterstitialAdDisplayFailed(maxAdapterError);
            }
        } else {
            // The listener is attached just before show, so callbacks raised while the ad is on
            // screen go to this call's MAX listener.
            mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(AdError adError) {
                    MaxAdapterError error = toMaxError(adError);
                    Log.d(TAG, "onError: showInterstitialAd-----" + adError.getMessage());
                    listener.onInterstitialAdDisplayFailed(error);
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "onAdImpression: showInterstitialAd");
                    listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "onAdClicked: showInterstitialAd");
                    listener.onInterstitialAdClicked();
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened: showInterstitialAd");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed: showInterstitialAd");
                    listener.onInterstitialAdHidden();
                }
            });
            // On this path the ad stays in the field after showing, so later show calls go through
            // the same null and expiry checks against it.
            mInterstitialAd.show();
        }
    }

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                               Activity activity,
                               MaxRewardedAdapterListener listener) {
        // The MAX third-party placement id is used directly as the Bigo slot id.
        String placementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.d(TAG, "loadRewardedAd placementId:" + placementId);
        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                .withSlotId(placementId)
                .build();
        RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                    @Override
                    public void onError(AdError adError) {
                        MaxAdapterError error = toMaxError(adError);
                        Log.d(TAG, "loadRewardedAd onError: " + adError.getMessage());
                        listener.onRewardedAdLoadFailed(error);
                    }

                    @Override
                    public void onAdLoaded(RewardVideoAd rewardedVideoAd) {
                        Log.d(TAG, "loadRewardedAd onAdLoaded");
                        // Only the most recently loaded rewarded ad is kept. showRewardedAd reads
                        // this field and takes no ad from its parameters.
                        mRewardVideoAd = rewardedVideoAd;
                        listener.onRewardedAdLoaded();
                    }
                })
                .build();
        loader.loadAd(request);
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                               Activity activity,
                               MaxRewardedAdapterListener listener) {
        Log.d(TAG, "showRewardedAd: ");
        // Show fails when no ad has loaded or after onDestroy. Code 1005 becomes INTERNAL_ERROR
        // through toMaxError.
        if (mRewardVideoAd == null) {
            if (listener != null) {
                AdError error = new AdError(1005, "empty reward video display ad.");
                MaxAdapterError maxAdapterError = toMaxError(error);
                listener.onRewardedAdDisplayFailed(maxAdapterError);
            }
        } else if (mRewardVideoAd.isExpired()) {
            if (listener != null) {
                AdError error = new AdError(2000, "expired reward video display ad.");
                MaxAdapterError maxAdapterError = toMaxError(error);
                listener.onRewardedAdDisplayFailed(maxAdapterError);
            }
        } else {
            Log.d(TAG, "showRewardedAd: not null");
            mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdError(AdError adError) {
                    MaxAdapterError error = toMaxError(adError);
                    Log.d(TAG, "showRewardedAd onError: " + adError.getMessage());
                    listener.onRewardedAdDisplayFailed(error);
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "onAdImpression: showRewardedAd");
                    listener.onRewardedAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "onAdClicked: showRewardedAd");
                    listener.onRewardedAdClicked();
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened: showRewardedAd");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed: showRewardedAd");
                    listener.onRewardedAdHidden();
                }

                // The reward goes to MAX only when Bigo fires onAdRewarded. Closing the ad alone
                // only reports it as hidden.
                @Override
                public void onAdRewarded() {
                    Log.d(TAG, "onAdRewarded: showRewardedAd");
                    listener.onUserRewarded(getReward());
                }
            });
            // The reward is configured from this call's parameters before show, so getReward
            // returns it when onAdRewarded fires during playback.
            configureReward(maxAdapterResponseParameters);
            mRewardVideoAd.show();
        }
    }

    // Maps Bigo error codes to MAX errors, keeping the original code and message.
    private static MaxAdapterError toMaxError(AdError error) {
        // The raw Bigo code is kept separately so it survives even when it matches no case below.
        int adapterError = error.getCode();
        // UNSPECIFIED is the default for any code outside 1001 to 1005, for example 2000 or a
        // negative code.
        MaxAdapterError maxAdapterError = MaxAdapterError.UNSPECIFIED;
        // Worked case: Bigo code 1004 selects NO_FILL. The result then carries NO_FILL's MAX code
        // and message, plus 1004 and Bigo's own message.
        switch (adapterError) {
            case 1003:
                maxAdapterError = MaxAdapterError.NO_CONNECTION;
                break;
            case 1004:
                maxAdapterError = MaxAdapterError.NO_FILL;
                break;
            case 1005:
                maxAdapterError = MaxAdapterError.INTERNAL_ERROR;
                break;
            case 1002:
                maxAdapterError = MaxAdapterError.INVALID_CONFIGURATION;
                break;
            case 1001:
                maxAdapterError = MaxAdapterError.BAD_REQUEST;
                break;
        }
        // A new MaxAdapterError is built so the shared MAX constants are left unchanged and each
        // error carries its own Bigo details.
        return new MaxAdapterError(
                maxAdapterError.getErrorCode(),
                maxAdapterError.getErrorMessage(),
                adapterError,
                error.getMessage());
    }
}
