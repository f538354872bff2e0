package com.alrebex.rcommonlib.nohttp.listener;

import com.alrebex.rcommonlib.nohttp.rest.m;

/**
 * Answer of a CommonLib request, called on the main looper. {@code what} is the request's id (always 0).
 */
public interface a_2<T> {

    /** HTTP 2xx: {@code response.get()} is the body. */
    void onRequestSucceed(int what, m<T> response);

    /** No HTTP answer (I/O error): {@code response.c()} is the exception. */
    void onRequestFailed(int what, m<T> response);

    /** An HTTP answer outside 2xx: {@code response.d()} is the code. */
    void onCodeError(int what, m<T> response);
}
