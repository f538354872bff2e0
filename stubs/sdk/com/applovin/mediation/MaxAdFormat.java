// Stand-in for AppLovin MAX's MaxAdFormat (com.applovin.mediation): the formats this project's ads have, with
// their size in dp; a banner's adaptive size follows the screen width.
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat(300, 250);
    public static final MaxAdFormat LEADER = new MaxAdFormat(728, 90);

    private final int width;
    private final int height;

    private MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AppLovinSdkUtils.Size getSize() {
        return new AppLovinSdkUtils.Size(width, height);
    }

    /** A banner spans the screen width, one eighth of it high, kept within 50..90 dp; others keep their size. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        if (this != BANNER) {
            return getSize();
        }
        int screenWidth = activity.getResources().getConfiguration().screenWidthDp;
        return new AppLovinSdkUtils.Size(screenWidth, Math.max(50, Math.min(90, screenWidth / 8)));
    }
}
