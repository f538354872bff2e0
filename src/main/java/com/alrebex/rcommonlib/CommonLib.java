/*
 * request serializes the params on the caller's thread and runs the blocking post on a cached pool
 * of daemon threads. It then posts one of the listener's three callbacks to the main looper. post
 * turns every outcome, including I/O errors, into a Response, so the listener is still reached.
 * config only switches debug logging and may stay unset.
 */
package com.alrebex.rcommonlib;

import android.os.Handler;
import android.os.Looper;

import com.alrebex.SdkConstants;
import com.alrebex.rcommonlib.nohttp.listener.OnResponseListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.tools.SdkLog;
import com.alrebex.tools.TaskExecutor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's HTTP client: JSON POSTs on a background pool, answers on the main looper. */
public final class CommonLib {
    /**
     * Applied to connecting and to reading separately; the read timeout bounds each wait for data,
     * not the whole response.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private static final ExecutorService network = Executors.newCachedThreadPool(TaskExecutor.threads("rsdk-http"));
    private static volatile CommonLibConfig config;

    private CommonLib() {
    }

    public static void init(CommonLibConfig libConfig) {
        config = libConfig;
    }

    /** POSTs the params as a JSON object to the url and answers the listener on the main looper. */
    public static void request(final String url, Map<String, Object> params, final OnResponseListener<String> listener) {
        // The body string is fixed here, before the hand-off, so later changes to the params map
        // do not reach the request.
        final String body = new JSONObject(params).toString();
        network.execute(new Runnable() {
            @Override
            public void run() {
                final Response<String> response = post(url, body);
                if (config != null && config.isDebug()) {
                    SdkLog.debug(CommonLib.class, "request " + url + " " + body, String.valueOf(response));
                }
                // A new Handler per response, so callbacks land on the main looper whichever
                // thread called request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getException() != null) {
                            listener.onRequestFailed(0, response);
                        } else if (response.responseCode() / 100 == 2) {
                            listener.onRequestSucceed(0, response);
                        } else {
                            listener.onCodeError(0, response);
                        }
                    }
                });
            }
        });
    }

    private static Response<String> post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // This is the value AdLibrary.init stored, if it ran before this request.
            connection.setRequestProperty("User-Agent", SdkConstants.NetworkConfig.userAgent);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // From 400 up the body comes from the error stream, which can be null; the body is
            // then "".
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response<>(url, code, in == null ? "" : read(in), null);
        } catch (IOException | RuntimeException e) {
            // No answer: code -1, a null body and the exception, which routes the listener to
            // onRequestFailed.
            return new Response<>(url, -1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream once the whole body is read in 4096-byte chunks and
        // decoded as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
