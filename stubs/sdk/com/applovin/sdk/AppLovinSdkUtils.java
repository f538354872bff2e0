// Stand-in for AppLovin's AppLovinSdkUtils (com.applovin.sdk): dp to px by display density, tablet test, and
// the Size that MaxAdFormat hands out (in dp).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {

    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
