/*
 * Measures a window's display cutout and status bar height for screen layout; one stateless shared
 * instance serves all callers.
 */
package com.tortaren.sdk.tool.common.display;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Display cutout ("notch") and status bar sizes of a window.
 */
public class NotchUtil {
    /**
     * Created eagerly when the class loads; it holds no state, so sharing it across callers and
     * threads changes nothing.
     */
    private static final NotchUtil instance = new NotchUtil();

    public static NotchUtil getInstance() {
        return instance;
    }

    public boolean isNotch(Window window) {
        return getNotchHeight(window) > 0;
    }

    /**
     * The cutout's top inset in pixels; 0 without a cutout, before API 28, or before the window is
     * attached.
     */
    public int getNotchHeight(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached, which is why early calls
        // return 0.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // Only the top inset is read, so a cutout only at the side or bottom gives 0 and isNotch
        // returns false.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public int getStatusHeight(Window window) {
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
        // not found, and 0 is returned.
        int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? window.getContext().getResources().getDimensionPixelSize(id) : 0;
    }
}
