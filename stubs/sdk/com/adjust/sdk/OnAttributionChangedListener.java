// Stand-in for Adjust (com.adjust.sdk): attribution callback; only the members this project calls.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
