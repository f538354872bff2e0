package com.velrenia.interstitial.api;

import android.app.Activity;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter2.AdapterHolder;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IAdInfo;
import com.velrenia.core.api.adinfo.IFilledAdInfo;
import com.velrenia.core.manager.AdPlacement;

import java.util.Map;

/**
 * An interstitial placement. Loaded ads are shared by placement: an ad loaded through one
 * instance is ready for, and shown by, any instance of the same placement.
 */
public class OfmInterstitial extends AdPlacement {

    private final Activity activity;
    private OfmInterstitialListener listener;

    public OfmInterstitial(Activity activity, String placementId) {
        this.activity = activity;
        this.mPlacementId = placementId;
    }

    /**
     * Gets the load result and, for ads this instance shows, the ad's events.
     */
    public void setAdListener(OfmInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * @param localExtra passed to the adapter as is; may be null
     */
    public void load(Map<String, Object> localExtra) {
        AdLoader.load(activity, mPlacementId, AdLoader.FORMAT_INTERSTITIAL, null, localExtra, new AdLoader.LoadCallback() {
            @Override
            public void onLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdLoaded(adInfo);
                }
            }

            @Override
            public void onFailed(OfmAdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    /**
     * Shows the placement's ready ad; without one, the listener gets onInterstitialAdVideoError.
     */
    public void show(Activity activity) {
        if (!AdLoader.show(mPlacementId, activity, null, new EventBridge()) && listener != null) {
            listener.onInterstitialAdVideoError(new OfmAdError(AdLoader.ERROR_NOT_READY, "No ad ready for placement " + mPlacementId, "", ""));
        }
    }

    private final class EventBridge implements AdListener {

        @Override
        public void onAdShow(IAdInfo adInfo) {
            if (listener != null) {
                listener.onInterstitialAdShow(adInfo);
            }
        }

        @Override
        public void onAdClick(IAdInfo adInfo) {
            if (listener != null) {
                listener.onInterstitialAdClicked(adInfo);
            }
        }

        @Override
        public void onAdClose(IAdInfo adInfo) {
            if (listener != null) {
                listener.onInterstitialAdClose(adInfo);
            }
        }

        @Override
        public void onAdVideoStart(IAdInfo adInfo) {
            if (listener != null) {
                listener.onInterstitialAdVideoStart(adInfo);
            }
        }

        @Override
        public void onAdVideoEnd(IAdInfo adInfo) {
            if (listener != null) {
                listener.onInterstitialAdVideoEnd(adInfo);
            }
        }

        @Override
        public void onAdVideoPlayFail(String code, String msg) {
            if (listener != null) {
                listener.onInterstitialAdVideoError(new OfmAdError(AdLoader.ERROR_PLAY_FAIL, "Mediation video play fail, please check platform error.", code, msg));
            }
        }

        @Override
        public void onAdReward(IAdInfo adInfo) {
        }
    }
}
