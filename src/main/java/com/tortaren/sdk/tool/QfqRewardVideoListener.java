/*
 * Callbacks for openRewardVideo: shown, closed or failed, with no error detail.
 */
package com.tortaren.sdk.tool;

public interface QfqRewardVideoListener {
    void onVideoShow();
    void onVideoClose();
    void onVideoError();
}
