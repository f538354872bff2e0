// Stand-in for AppLovin MAX's MaxRewardedAd (com.applovin.mediation.ads): one shared instance per ad unit id,
// loading on the main looper; showAd reports displayed, video started and completed, the reward, then hidden,
// or a display failure when nothing is loaded.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        return getInstance(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        Fill.post(() -> {
            if (!Fill.fills(adUnitId)) {
                emitNow(l -> l.onAdLoadFailed(adUnitId, Fill.noAdUnit(adUnitId)));
                return;
            }
            final MaxAd ad = Fill.ad(adUnitId);
            loadedAd = ad;
            emitNow(l -> l.onAdLoaded(ad));
        });
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            emit(l -> l.onAdDisplayFailed(Fill.ad(adUnitId), Fill.notReady(adUnitId)));
            return;
        }
        loadedAd = null;
        final MaxReward reward = Fill.reward(adUnitId);
        emit(l -> l.onAdDisplayed(ad));
        emit(l -> l.onRewardedVideoStarted(ad));
        emit(l -> l.onRewardedVideoCompleted(ad));
        emit(l -> l.onUserRewarded(ad, reward));
        // The whole run, the reward and hidden are posted back to back, with no video shown; in
        // the real SDK these callbacks follow the user watching and then closing the ad.
        emit(l -> l.onAdHidden(ad));
    }

    /** Posts one callback to whichever listener is set when it runs. */
    private void emit(Consumer<MaxRewardedAdListener> callback) {
        Fill.post(() -> emitNow(callback));
    }

    private void emitNow(Consumer<MaxRewardedAdListener> callback) {
        if (listener != null) {
            callback.accept(listener);
        }
    }
}
