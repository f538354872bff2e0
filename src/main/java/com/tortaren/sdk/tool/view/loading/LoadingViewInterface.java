package com.tortaren.sdk.tool.view.loading;

import android.view.ViewGroup;

public interface LoadingViewInterface {
    /**
     * Puts the loading view over contentView; safe to call from any thread.
     */
    void attachTo(ViewGroup contentView);

    /**
     * 2: over a dimmed page that it blocks; 3: over the page as it is.
     */
    void setStyle(int style);
}
