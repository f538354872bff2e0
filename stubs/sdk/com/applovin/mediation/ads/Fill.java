// Stand-in for the ad network behind AppLovin MAX's ad classes (com.applovin.mediation.ads; package-private, not a
// MAX type): it always fills a non-empty ad unit id, with an ad computed from that id.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxError;

final class Fill {

    /** Load failure: no ad unit id. */
    static final int NO_AD_UNIT = -5201;
    /** Display failure: nothing loaded (the loaders retry on this code). */
    static final int NOT_READY = -5205;

    private Fill() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    /** The ad a unit gets: AppLovin's own, revenue 0.00001..0.02 USD fixed by the unit id's hash. */
    static MaxAd ad(String adUnitId) {
        double revenue = (Math.floorMod(String.valueOf(adUnitId).hashCode(), 2000) + 1) / 100000.0;
        return new MaxAd(adUnitId, "AppLovin", revenue, adUnitId);
    }

    /** The reward a rewarded unit grants: 1 to 10 coins, fixed by the unit id's hash. */
    static MaxReward reward(String adUnitId) {
        return new MaxReward("coins", Math.floorMod(String.valueOf(adUnitId).hashCode(), 10) + 1);
    }

    static MaxError noAdUnit(String adUnitId) {
        return new MaxError(NO_AD_UNIT, "Ad unit id is empty", "No ad unit id given (" + adUnitId + ")");
    }

    static MaxError notReady(String adUnitId) {
        return new MaxError(NOT_READY, "Ad not ready", "No loaded ad to show for ad unit " + adUnitId);
    }
}
