/*
 * Carries a short message that NetworkManager builds, with the underlying failure kept as the
 * cause.
 */
package com.tortaren.sdk.tool.http.core;

/**
 * A failed request: no connection, a timeout, or an HTTP error status.
 */
public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
