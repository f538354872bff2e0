/*
 * Callback reporting the init result: success with no data, or failure with a reason string.
 */
package com.velrenia.core.api;

/**
 * Answer to {@link OfmSDK#initSDK}, on the main thread.
 */
public interface OfmSDKInitListener {

    void onInitSuccess();

    /**
     * @param error why the app config could not be had
     */
    void onInitFail(String error);
}
