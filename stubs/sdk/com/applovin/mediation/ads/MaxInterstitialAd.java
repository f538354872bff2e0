// Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin.mediation.ads): loads on the main looper; showAd
// reports displayed then hidden, or a display failure when nothing is loaded; destroy() stops all callbacks.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.function.Consumer;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd loadedAd;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, null, activity);
    }

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    public void loadAd() {
        Fill.post(() -> {
            if (destroyed) {
                return;
            }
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
        if (!isReady()) {
            emit(l -> l.onAdDisplayFailed(Fill.ad(adUnitId), Fill.notReady(adUnitId)));
            return;
        }
        loadedAd = null;
        emit(l -> l.onAdDisplayed(ad));
        // Here hidden is posted straight after displayed, with no full-screen ad between them; the
        // real SDK reports hidden only once the user closes the ad.
        emit(l -> l.onAdHidden(ad));
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }

    /** Posts one callback to whichever listener is set when it runs. */
    private void emit(Consumer<MaxAdListener> callback) {
        Fill.post(() -> emitNow(callback));
    }

    private void emitNow(Consumer<MaxAdListener> callback) {
        if (!destroyed && listener != null) {
            callback.accept(listener);
        }
    }
}
