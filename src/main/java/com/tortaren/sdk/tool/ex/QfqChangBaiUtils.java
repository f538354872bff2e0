/*
 * Hands the game parts of the ad config that QfqSdkCore holds, as JSON strings, along with the
 * advertising id and a way to open a web page. Every getter reads the current config at call time,
 * so its result changes once the config has loaded.
 */
package com.tortaren.sdk.tool.ex;

import android.app.Activity;

import com.google.gson.Gson;
import com.tortaren.sdk.tool.ads.WebLauncher;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;

/**
 * The game's view of the new interactive config, and its web page opener.
 */
public class QfqChangBaiUtils {

    /**
     * The config's newInteractiveEntrance as JSON; null before the config loads or without it.
     */
    public static String getNewInteractiveEntrance() {
        QfqAdConfig.AdConfigModel model = QfqSdkCore.getInstance().getAdConfigModel();
        // A fresh Gson turns the object into a string, so later changes to the config don't alter
        // what the caller received.
        return model == null || model.getNewInteractiveEntrance() == null ? null : new Gson().toJson(model.getNewInteractiveEntrance());
    }

    /**
     * Same as getNewInteractiveEntrance but for newInteractiveConfig: null before the config
     * loads, or when the config has no such entry.
     */
    public static String getNewInteractiveConfig() {
        QfqAdConfig.AdConfigModel model = QfqSdkCore.getInstance().getAdConfigModel();
        return model == null || model.getNewInteractiveConfig() == null ? null : new Gson().toJson(model.getNewInteractiveConfig());
    }

    /**
     * The Google advertising id; "" while it isn't known.
     */
    public static String getGaid() {
        String gaid = QfqSdkCore.getInstance().getGaid();
        // A null id becomes an empty string, so callers never need a null check.
        return gaid == null ? "" : gaid;
    }

    /**
     * Opens url in the plain (external) web screen.
     */
    public static void openWebView(Activity activity, String url) {
        // Type 1 is the variant that the comment above calls plain; the activity is passed last
        // and the screen starts from it.
        WebLauncher.openWebViewByType(1, url, null, activity);
    }
}
