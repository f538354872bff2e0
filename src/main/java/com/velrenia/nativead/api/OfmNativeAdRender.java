/*
 * Base class for native layouts the app supplies. The app implements createView and renderAdView,
 * and the setters store view ids and click views in protected fields for the subclass to use.
 * OfmNativeAd.renderWithView calls createView and then renderAdView on the same view.
 */
package com.velrenia.nativead.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's layout of a native ad: it makes the view and fills it from the ad's OfmFeedInfo, and
 * names the views that show each part and the ones that take clicks.
 */
public abstract class OfmNativeAdRender {

    /**
     * Each id is 0 until set; nothing in this class looks any of them up.
     */
    protected int parentViewId;
    protected int titleViewId;
    protected int descriptionViewId;
    protected int callToActionViewId;
    protected int sourceViewId;
    protected int mainImageViewId;
    /**
     * Starts as an empty list. setClickViews stores the caller's list itself, not a copy, so later
     * changes to it show through, and null is accepted.
     */
    protected List<View> clickViews = new ArrayList<>();

    public abstract View createView(Context context);

    /**
     * Receives the view createView returned and the ad's content.
     */
    public abstract void renderAdView(View view, OfmFeedInfo feedInfo);

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    public void setDescriptionViewId(int descriptionViewId) {
        this.descriptionViewId = descriptionViewId;
    }

    public void setCalltoActionViewId(int callToActionViewId) {
        this.callToActionViewId = callToActionViewId;
    }

    public void setSourceViewId(int sourceViewId) {
        this.sourceViewId = sourceViewId;
    }

    public void setMainImageViewId(int mainImageViewId) {
        this.mainImageViewId = mainImageViewId;
    }

    public void setClickViews(List<View> clickViews) {
        this.clickViews = clickViews;
    }
}
