/*
 * Loads banners for one placement through AdLoader and hands out the loaded banner as an
 * OfmBannerAd. load only reports the result to the listener. The loaded ad waits in AdRepository
 * until popBannerAd takes it, so the ad may also be taken there by another OfmBanner of the same
 * placement. popBannerAd keeps the banner it took until that banner is destroyed.
 */
package com.velrenia.banner.api;

import android.app.Activity;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter.AdRepository;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IFilledAdInfo;

import java.util.Map;

/**
 * A banner placement: load, then take the loaded banner with popBannerAd.
 */
public class OfmBanner {

    private final Activity activity;
    private final String placementId;
    /**
     * Read when the load answers, not when load is called, so a listener set after load but before
     * the answer still hears it.
     */
    private OfmBannerLoadListener listener;
    private Map<String, Object> configMap;
    private OfmBannerAd bannerAd;

    public OfmBanner(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void setAdListener(OfmBannerLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Local settings for the adapter, e.g. "key_width" and "key_height" (Integer, px).
     */
    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    /**
     * @param localExtra passed to the adapter as is; may be null
     */
    public void load(Map<String, Object> localExtra) {
        // The holder passed to onAdLoaded is not kept here: it stays in AdRepository, to be taken
        // by popBannerAd.
        AdLoader.load(activity, placementId, AdLoader.FORMAT_BANNER, configMap, localExtra, new AdListener() {
            @Override
            public void onAdLoaded(AdapterHolder holder, IFilledAdInfo adInfo) {
                if (listener != null) {
                    listener.onBannerLoaded(adInfo);
                }
            }

            @Override
            public void onAdLoadFail(OfmAdError error) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }

    /**
     * Takes the placement's loaded banner out of the shared store and hands it to this instance;
     * later calls return the same banner until it is destroyed. Null when none is loaded.
     */
    public OfmBannerAd popBannerAd() {
        // The cached banner is swapped only once it is destroyed. With two ads loaded, the first
        // pop takes ad one, and calls until its destroy keep returning it; the next pop after that
        // takes ad two.
        if (bannerAd == null || bannerAd.isDestroyed()) {
            AdapterHolder holder = AdRepository.getInstance().popAdapterHolder(placementId);
            // When nothing is ready, the field becomes null, so a destroyed banner is never handed
            // out again.
            bannerAd = holder == null ? null : new OfmBannerAd(holder);
        }
        return bannerAd;
    }
}
