/*
 * Callback interface that reports a user's install action as an int code.
 */
package com.tortaren.sdk.tool.listener;

public interface IQfqReinstallListener {
    void userInstall(int code);
}
