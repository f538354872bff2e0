/*
 * Reads screen size and density from the context's resources, which follow the current
 * orientation, and converts dp to pixels.
 */
package com.tortaren.sdk.tool.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        // The metrics are read once so width and height come from the same snapshot.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 gives
        // 26.25 + 0.5, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
