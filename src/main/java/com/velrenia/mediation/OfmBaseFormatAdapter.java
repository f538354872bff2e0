/*
 * Base every platform format adapter extends, on top of AbstractAdTracker. setUp and
 * setEventListener fill the shared state. The core then calls loadMediationAd, isAdReady,
 * checkAdStatus, show and destroy, and the adapter reports results through mLoadListener and
 * mEventListener. Accessors for a single format default to null or do nothing, so each subclass
 * overrides only what its format needs.
 */
package com.velrenia.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrenia.core.adapter.AbstractAdTracker;
import com.velrenia.core.api.adinfo.ICacheAdInfo;
import com.velrenia.nativead.api.OfmFeedInfo;

import java.util.Map;

/**
 * Loads and shows one ad of one format through a mediation platform. Named by the config's
 * adapter_class entry for the format and created by reflection, so subclasses need a no-argument
 * constructor. The core sets the init adapter, the platform unit id and both listeners before
 * loadMediationAd.
 */
public abstract class OfmBaseFormatAdapter extends AbstractAdTracker {

    /**
     * Protected so subclasses call it directly; null until setUp runs.
     */
    protected OfmAdapterLoadListener mLoadListener;
    /**
     * Null until setEventListener runs; events raised before that have no listener to reach.
     */
    protected OfmAdapterEventListener mEventListener;

    /**
     * Typed as the base class, so reaching platform objects such as MaxOfmInitManager's
     * AppLovinSdk needs a cast.
     */
    private OfmBaseInitAdapter initManager;
    private String mediationPlacementId;

    /**
     * @param unitParams   the placement's pl_info entry from the config
     * @param serverParams the same values with the app's local settings (setConfigMap) laid over them
     * @param extraParams  the map the app passed to load, never null
     */
    public abstract void loadMediationAd(Context context, Map<String, Object> unitParams, Map<String, Object> serverParams, Map<String, Object> extraParams);

    public abstract boolean isAdReady();

    public abstract void destroy();

    public abstract ICacheAdInfo checkAdStatus();

    /**
     * The loaded banner; null for other formats.
     */
    public View getBannerView() {
        // Default for formats without a view. MaxOfmNativeAdapter, a banner subclass, keeps this
        // and overrides getFeedInfo instead.
        return null;
    }

    /**
     * The loaded native ad's content; null for other formats.
     */
    public OfmFeedInfo getFeedInfo() {
        // MaxOfmNativeAdapter overrides this to present its banner view as the native content.
        return null;
    }

    /**
     * Shows a full-screen ad, or a splash in the container.
     */
    public void show(Activity activity, ViewGroup containerView) {
    }

    /**
     * The platform's ad unit id, the unit_id of the placement.
     */
    public final String getMediationPlacementId() {
        return mediationPlacementId;
    }

    public final OfmBaseInitAdapter getInitManager() {
        return initManager;
    }

    /**
     * Final, so subclasses cannot change how the three fields are set. A second call replaces all
     * three.
     */
    public final void setUp(OfmBaseInitAdapter initManager, String mediationPlacementId, OfmAdapterLoadListener loadListener) {
        this.initManager = initManager;
        this.mediationPlacementId = mediationPlacementId;
        this.mLoadListener = loadListener;
    }

    /**
     * Final like setUp; a later call replaces the listener.
     */
    public final void setEventListener(OfmAdapterEventListener eventListener) {
        this.mEventListener = eventListener;
    }
}
