/*
 * Shows and hides the ad containers that sit over the game's view, and shows long toasts.
 * showAdView and hideAdView both empty the container first, so an earlier ad never stays in it.
 */
package com.unity3d.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Ad containers over the game's view, and long toasts.
 */
public class Common {

    /**
     * Empties container, for the ad about to be loaded into it, and shows it in front of the game's
     * view, which parent added after the containers.
     */
    public static void showAdView(Activity activity, ViewGroup parent, ViewGroup container) {
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        // Moving the container to the end of the parent's child order draws it above siblings
        // added after it, the game's view among them.
        parent.bringChildToFront(container);
    }

    /**
     * Empties container and hides it.
     */
    public static void hideAdView(Activity activity, ViewGroup container) {
        container.removeAllViews();
        // GONE, unlike INVISIBLE, also frees the container's space in the parent's layout.
        container.setVisibility(View.GONE);
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
