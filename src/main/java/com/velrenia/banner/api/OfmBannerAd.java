/*
 * Wraps a loaded adapter as a banner: its view, its destruction, and the event relay to a public
 * listener. The destroyed flag is how OfmBanner knows to take a fresh banner from the store.
 */
package com.velrenia.banner.api;

import android.view.View;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.api.adinfo.IAdInfo;

/**
 * A loaded banner: its view, to be added to the app's layout, and its events.
 */
public class OfmBannerAd {

    private final AdapterHolder holder;
    private boolean destroyed;

    OfmBannerAd(AdapterHolder holder) {
        this.holder = holder;
    }

    public void setEventListener(final OfmBannerEventListener listener) {
        // Replaces the adapter's event listener through AdLoader, so events still pass through
        // tracking and reporting first. The given listener is called without a null check, so it
        // must not be null.
        AdLoader.setAdListener(holder, new AdListener() {
            @Override
            public void onAdShow(IAdInfo adInfo) {
                listener.onBannerShow(adInfo);
            }

            @Override
            public void onAdClick(IAdInfo adInfo) {
                listener.onBannerClicked(adInfo);
            }

            @Override
            public void onAdClose(IAdInfo adInfo) {
                listener.onBannerClose(adInfo);
            }
        });
    }

    public View getBannerView() {
        return holder.getAdapter().getBannerView();
    }

    public void destroy() {
        // The flag is set before the adapter is destroyed, so the OfmBanner sees this banner as
        // used up from this point on.
        destroyed = true;
        holder.getAdapter().destroy();
    }

    boolean isDestroyed() {
        return destroyed;
    }
}
