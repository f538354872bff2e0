/*
 * Receives each connectivity report from NetConnectivityManager: once when it registers, then
 * again on every change.
 */
package com.tortaren.sdk.tool.network;

public interface INetConnectedListener {
    /**
     * Called with true when the device has a connected network, false when it has none.
     */
    void netContent(boolean connected);
}
