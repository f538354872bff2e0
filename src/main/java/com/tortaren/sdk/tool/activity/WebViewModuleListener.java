/*
 * Callbacks a page host provides: ad results, page readiness, config updates as JSON, and its own
 * Activity.
 */
package com.tortaren.sdk.tool.activity;

import android.app.Activity;

public interface WebViewModuleListener {
    void rewardVideoCloseCallback();

    void onVideoAdError();

    void onVideoAdClose(String placementId);

    void pullVideoWithDialog(int aid, String jsCallback);

    Activity getWebViewModuleActivity();

    void onQfqReady();

    void updatePageState(String configStr);
}
