/*
 * Loads an interaction ad into a given ViewGroup and reports error, dismiss, click and show to its
 * listener; onAdDestroy is the separate teardown call.
 */
package com.tortaren.sdk.tool;

import android.view.ViewGroup;

public interface QfqInteractionAdLoader {

    void loadInteractionAd(ViewGroup viewGroup, InteractionAdListener listener);

    void onAdDestroy();

    interface InteractionAdListener {
        void onError(int errorCode, String message);

        void onDismiss();

        void onAdClicked();

        void onAdShow();
    }
}
