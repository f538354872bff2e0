/*
 * Callback interface that reports success, or failure with a code and message.
 */
package com.tortaren.sdk.tool.listener;

public interface QfqResultListener {
    void onSuccess();
    void onError(int code, String message);
}
