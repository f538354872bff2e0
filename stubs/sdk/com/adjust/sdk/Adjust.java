// Stand-in for Adjust (com.adjust.sdk): starts from the config and hands an organic attribution to the
// listener on the main looper; only the members this project calls.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Adjust {
    private static AdjustConfig config;
    private static AdjustAttribution attribution;

    private Adjust() {
    }

    public static void onCreate(final AdjustConfig adjustConfig) {
        synchronized (Adjust.class) {
            config = adjustConfig;
            attribution = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdjustAttribution result = organicAttribution(adjustConfig);
                synchronized (Adjust.class) {
                    if (config != adjustConfig) {
                        return;
                    }
                    attribution = result;
                }
                if (adjustConfig.attributionListener != null) {
                    adjustConfig.attributionListener.onAttributionChanged(result);
                }
            }
        });
    }

    /**
     * Empty in this stub, unlike Adjust, which tracks sessions on resume and pause.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * The event is dropped here, unlike Adjust, which sends it to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
    }

    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    /** An install with no referrer is attributed to the organic tracker. */
    private static AdjustAttribution organicAttribution(AdjustConfig cfg) {
        AdjustAttribution result = new AdjustAttribution();
        // The adid is derived locally here, unlike Adjust, where its servers assign it.
        result.adid = md5Hex(cfg.appToken + ":" + androidId(cfg.context));
        result.trackerToken = "Organic";
        result.trackerName = "Organic";
        result.network = "Organic";
        if (cfg.needsCost) {
            result.costAmount = 0.0d;
        }
        return result;
    }

    private static String androidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
