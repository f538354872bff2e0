// Stand-in for AppLovin MAX's MaxAdViewAdapterListener (com.applovin.mediation.adapter.listeners): what a
// banner/MREC adapter reports to MAX.
package com.applovin.mediation.adapter.listeners;

import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAdViewAdapterListener {
    void onAdViewAdLoaded(View adView);

    void onAdViewAdLoadFailed(MaxAdapterError error);

    void onAdViewAdDisplayed();

    void onAdViewAdDisplayFailed(MaxAdapterError error);

    void onAdViewAdClicked();

    void onAdViewAdHidden();
}
