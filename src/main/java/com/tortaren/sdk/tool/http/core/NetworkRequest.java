/*
 * A holder that can't be instantiated, for the two callbacks NetworkManager's calls take: one for
 * the parsed answer and one for a NetworkError.
 */
package com.tortaren.sdk.tool.http.core;

/**
 * The callbacks of a NetworkManager request; both are called on the main thread.
 */
public final class NetworkRequest {

    private NetworkRequest() {
    }

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetworkError error);
    }
}
