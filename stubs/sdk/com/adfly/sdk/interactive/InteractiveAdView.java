// Stand-in for AdFly's InteractiveAdView (com.adfly.sdk.interactive): only the members this project calls.
package com.adfly.sdk.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class InteractiveAdView extends FrameLayout {

    public InteractiveAdView(Context context) {
        super(context);
    }

    /** Marks the view shown for a non-empty placement id; an empty one leaves it unshown. */
    public void showAd(boolean flag, String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        setContentDescription(placementId);
    }
}
