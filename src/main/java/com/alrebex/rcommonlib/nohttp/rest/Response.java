/*
 * Immutable result of one CommonLib POST. CommonLib sets an exception only together with code -1
 * and a null body. Otherwise it sets a code and a body that is "" when no stream could be read.
 */
package com.alrebex.rcommonlib.nohttp.rest;

/** The response of a CommonLib request: body, exception and HTTP code. */
public class Response<T> {
    private final String url;
    private final int responseCode;
    private final T result;
    private final Exception exception;

    public Response(String url, int responseCode, T result, Exception exception) {
        this.url = url;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    /** The body, null when there was no answer. */
    public T get() {
        return result;
    }

    /** The exception of a failed request, null otherwise. */
    public Exception getException() {
        return exception;
    }

    /** The HTTP code, -1 when there was no answer. */
    public int responseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // Used as the log text for requests and for failed event batches, so it carries the full
        // body.
        return "Response{url='" + url + "', code=" + responseCode + ", body=" + result + ", exception=" + exception + "}";
    }
}
