/*
 * Ships one prepared JSON array as a single newline-terminated TCP message on a pool thread, with
 * sampling per batch. A subclass fixes the kind and the data at construction. configure should run
 * before send; without it, mode stays 0 and rate stays null, so every batch is sent under mode 0.
 * send reads the TCP address from ConfigManager's current AdConfig when the task runs, not at
 * construction, and then reports the outcome to the optional listener.
 */
package com.velrenia.core.manager.send.batch;

import android.text.TextUtils;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.send.HttpSender;
import com.velrenia.core.manager.send.SendListener;
import com.velrenia.core.tracking.thread.ThreadPool;
import com.velrenia.core.util.EventLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Sends one batch as a line of JSON over TCP to the config's logger.tcp_domain:tcp_port, on the
 * thread pool: {"app_id", "sdk_version", "kind", "tcp_tk_da_type", "data": [...]}.
 */
abstract class TcpSender {

    private final String kind;
    private final JSONArray data;
    /**
     * Set only by configure; 0 until then.
     */
    private int mode;
    /**
     * Null until configure runs. Null or empty turns sampling off.
     */
    private String rate;

    TcpSender(String kind, JSONArray data) {
        this.kind = kind;
        this.data = data;
    }

    /**
     * @param mode the config's tcp_tk_da_type the batch is sent under
     * @param rate the config's tcp_rate: the percentage of batches sent; empty sends all
     */
    public final void configure(int mode, String rate) {
        this.mode = mode;
        this.rate = rate;
    }

    /**
     * @param listener may be null
     */
    public final void send(final SendListener listener) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stays false when anything in the try throws, so a missing address, a bad rate or
                // a failed connect all report failure.
                boolean success = false;
                AdConfig config = ConfigManager.getInstance().getAdConfig();
                try {
                    // Checked before sampling, so without a domain or a positive port even a batch
                    // that sampling would skip counts as failed.
                    if (config == null || TextUtils.isEmpty(config.getTcpDomain()) || config.getTcpPort() <= 0) {
                        throw new IllegalStateException("no tcp address in the config");
                    }
                    // A draw of 0..99 at or above the rate skips the send but still reports
                    // success. For example, with rate "30" only draws 0..29 send, about 30% of
                    // batches; "100" sends all and "0" sends none. A rate that is not an integer
                    // throws here and ends as a failure.
                    if (!TextUtils.isEmpty(rate) && new Random().nextInt(100) >= Integer.parseInt(rate.trim())) {
                        success = true;
                    } else {
                        // The body HttpSender.body builds from mode and data, with "kind" added
                        // ("da" or "tk" from the subclasses).
                        JSONObject line = HttpSender.body(mode, data).put("kind", kind);
                        // try-with-resources closes the socket after the flush, and also when
                        // connect or write throws.
                        try (Socket socket = new Socket()) {
                            // Connect gives up after 15000 ms and throws into the catch below.
                            socket.connect(new InetSocketAddress(config.getTcpDomain(), config.getTcpPort()), 15000);
                            OutputStream out = socket.getOutputStream();
                            // One UTF-8 line per batch; the trailing newline ends the message.
                            out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    EventLogger.logError("tcp send failed: " + e);
                }
                // Runs on the pool thread once the attempt is over, whether it succeeded or
                // failed.
                if (listener != null) {
                    listener.onResult(success);
                }
            }
        });
    }
}
