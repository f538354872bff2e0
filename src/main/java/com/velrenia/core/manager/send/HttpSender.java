/*
 * Holds one batch, already a JSONArray, with its type and address. send runs the POST on the
 * ThreadPool, with up to retryCount extra tries, and reports the outcome once through the
 * listener. The static helpers each do one part: toArray builds the data array from entries or
 * JSON texts, body wraps it for sending, and post makes one blocking request. Subclasses only
 * choose the address and the entries.
 */
package com.velrenia.core.manager.send;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.manager.model.CacheItem;
import com.velrenia.core.tracking.thread.ThreadPool;
import com.velrenia.core.util.EventLogger;
import com.velrenia.core.util.MediationUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends one batch as a JSON POST, on the thread pool: {"app_id", "sdk_version", "tcp_tk_da_type",
 * "data": [...]}.
 */
public abstract class HttpSender {

    private final int tcpTkDaType;
    private final String url;
    private final JSONArray data;

    protected HttpSender(int tcpTkDaType, String url, JSONArray data) {
        this.tcpTkDaType = tcpTkDaType;
        this.url = url;
        this.data = data;
    }

    /**
     * @param retryCount how many more tries after a failed one
     * @param listener   may be null
     */
    public final void send(final int retryCount, final SendListener listener) {
        // The whole loop runs on one pool thread, so tries follow one another with no delay; send
        // itself returns at once.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // Example: retryCount 2 allows i = 0, 1 and 2, so at most three POSTs, and the
                // loop stops after the first success; a negative retryCount makes no try and
                // reports false.
                for (int i = 0; i <= retryCount && !success; i++) {
                    try {
                        // The body is rebuilt on every try, so the app id and SDK version are read
                        // anew; a JSONException from body counts as a failed try, the same as an
                        // IO error.
                        post(url, body(tcpTkDaType, data));
                        success = true;
                    } catch (Exception e) {
                        EventLogger.logError("send to " + url + " failed: " + e);
                    }
                }
                if (listener != null) {
                    // Called exactly once per send, on the pool thread rather than the main
                    // thread.
                    listener.onResult(success);
                }
            }
        });
    }

    /**
     * POSTs the JSON body and returns the answer's text; any status but 2xx throws. Blocks: call it
     * off the main thread.
     */
    public static String post(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Each timeout is 15000 ms, one for connecting and one for each read, so a single try
            // can last longer than 15 seconds in all.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The output stream is closed before getResponseCode, which then sends the request and
            // waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 throws, so send counts it as a failed try and may
            // retry.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; the loop also
                // stops on 0.
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs on every path, including the IOException for a bad status.
            connection.disconnect();
        }
    }

    /**
     * A batch as sent: {"app_id", "sdk_version", "tcp_tk_da_type", "data"}.
     */
    public static JSONObject body(int tcpTkDaType, JSONArray data) throws JSONException {
        JSONObject body = new JSONObject();
        // If getAppId returns null the key is left out, since put with a null value removes the
        // mapping.
        body.put("app_id", ConfigManager.getInstance().getAppId());
        body.put("sdk_version", MediationUtil.getSdkVersion());
        body.put("tcp_tk_da_type", tcpTkDaType);
        body.put("data", data);
        return body;
    }

    /**
     * The entries as an array of their JSON.
     */
    public static JSONArray toArray(List<? extends CacheItem> items) {
        JSONArray array = new JSONArray();
        for (CacheItem item : items) {
            // Each entry's toJson is taken when toArray runs; EventSender calls it in its
            // constructor, so later changes to an entry are not sent.
            array.put(item.toJson());
        }
        return array;
    }

    /**
     * JSON texts as an array of their objects (a text that is no object stays a string).
     */
    public static JSONArray toArray(Iterable<String> jsonItems) {
        JSONArray array = new JSONArray();
        for (String item : jsonItems) {
            try {
                array.put(new JSONObject(item));
            } catch (JSONException e) {
                // Example: the text [1,2], or any text that is not JSON, is kept as a plain string
                // element, so one bad entry does not drop the batch.
                array.put(item);
            }
        }
        return array;
    }
}
