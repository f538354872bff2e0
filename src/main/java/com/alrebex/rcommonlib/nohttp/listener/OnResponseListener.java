package com.alrebex.rcommonlib.nohttp.listener;

import com.alrebex.rcommonlib.nohttp.rest.Response;

/**
 * Answer of a CommonLib request, called on the main looper. {@code what} is the request's id (always 0).
 */
public interface OnResponseListener<T> {

    /** HTTP 2xx: {@code response.get()} is the body. */
    void onRequestSucceed(int what, Response<T> response);

    /** No HTTP answer (I/O error): {@code response.getException()} is the exception. */
    void onRequestFailed(int what, Response<T> response);

    /** An HTTP answer outside 2xx: {@code response.responseCode()} is the code. */
    void onCodeError(int what, Response<T> response);
}
