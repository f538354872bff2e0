/*
 * Read-only view of a loaded native ad that a renderer fills its layout from: platform views where
 * the adapter has them, otherwise URLs and texts. MaxOfmNativeAdapter's version returns only a
 * media view, marks itself native express and gives "" for every text and URL.
 */
package com.velrenia.nativead.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * The content of a loaded native ad, as its adapter gives it to the renderer.
 */
public interface OfmFeedInfo {

    /**
     * The platform's media view (video or image) sized to the width, or null to show
     * getMainImageUrl.
     */
    View getAdMediaView(ViewGroup parent, int width);

    /**
     * True when the media view is the whole, already rendered ad.
     */
    boolean isNativeExpress();

    /**
     * The platform's icon view, or null to show getIconImageUrl.
     */
    View getAdIconView();

    String getIconImageUrl();

    String getAdChoiceIconUrl();

    String getMainImageUrl();

    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getAdFrom();
}
