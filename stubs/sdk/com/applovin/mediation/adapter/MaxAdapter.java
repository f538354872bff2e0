// Stand-in for AppLovin MAX's MaxAdapter (com.applovin.mediation.adapter): the adapter lifecycle a mediation
// adapter implements, with the init completion callback and its statuses.
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

public interface MaxAdapter {

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }

    enum InitializationStatus {
        INITIALIZING,
        INITIALIZED_SUCCESS,
        INITIALIZED_FAILURE
    }

    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener);

    String getAdapterVersion();

    String getSdkVersion();

    void onDestroy();
}
