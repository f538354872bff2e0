/*
 * Handle on one loaded native holder. setNativeEventListener attaches callbacks to the holder
 * through AdLoader. renderWithView has the app's render build a view and fill it from the
 * adapter's OfmFeedInfo. onDestroy destroys the adapter.
 */
package com.velrenia.nativead.api;

import android.content.Context;
import android.view.View;

import com.velrenia.core.adapter.AdListener;
import com.velrenia.core.adapter.AdLoader;
import com.velrenia.core.adapter.AdapterHolder;
import com.velrenia.core.api.adinfo.IAdInfo;

/**
 * A loaded native ad, rendered by the app's OfmNativeAdRender.
 */
public class OfmNativeAd {

    private final AdapterHolder holder;

    /**
     * Package-private, so apps get instances from OfmNative's load callback instead of building
     * them.
     */
    OfmNativeAd(AdapterHolder holder) {
        this.holder = holder;
    }

    public void setNativeEventListener(final OfmNativeEventListener listener) {
        // Only show, click, video start and video end are forwarded; onAdVideoProgress is never
        // called from here.
        AdLoader.setAdListener(holder, new AdListener() {
            @Override
            public void onAdShow(IAdInfo adInfo) {
                listener.onAdImpressed(adInfo);
            }

            @Override
            public void onAdClick(IAdInfo adInfo) {
                listener.onAdClicked(adInfo);
            }

            @Override
            public void onAdVideoStart(IAdInfo adInfo) {
                listener.onAdVideoStart();
            }

            @Override
            public void onAdVideoEnd(IAdInfo adInfo) {
                listener.onAdVideoEnd();
            }
        });
    }

    /**
     * The render's view, filled with this ad.
     */
    public View renderWithView(Context context, OfmNativeAdRender render) {
        View view = render.createView(context);
        // createView must come first, since its view is the one filled. The base adapter returns
        // null from getFeedInfo, and that value would reach the render unchanged.
        render.renderAdView(view, holder.getAdapter().getFeedInfo());
        return view;
    }

    public void onDestroy() {
        // Destroys the adapter only; this object keeps its holder.
        holder.getAdapter().destroy();
    }
}
