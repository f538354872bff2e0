package com.tortaren.sdk.tool;

/**
 * Passed to QfqAdSdk.init and reloadSdk to report how initialization ended.
 */
public interface QfqInitializeCallback {
    /**
     * QfqSDK初始化成功
     */
    void onQfqInitSucceed();

    /**
     * QfqSDK初始化失败
     *
     * @param msg 失败原因
     */
    void onQfqInitFailed(String msg);

}
