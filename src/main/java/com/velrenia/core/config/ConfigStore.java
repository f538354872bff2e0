/*
 * Keeps each fetched config in a concurrent map and writes its JSON to the preferences, so a
 * config saved by putConfig is still there after a restart. On a memory miss, getConfig reads the
 * stored copy and keeps it in memory. One context, set when the singleton is made, serves every
 * read and write.
 */
package com.velrenia.core.config;

import android.content.Context;

import com.velrenia.core.adapter.Constants;
import com.velrenia.core.tracking.util.PrefsUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app configs fetched, by app id: in memory, and as JSON in the SDK's preferences so that the
 * next start still knows them (a revived config is marked fromCache).
 */
public final class ConfigStore {

    private static ConfigStore instance;

    private final Context context;
    private final ConcurrentHashMap<String, AdConfig> configs = new ConcurrentHashMap<>();

    private ConfigStore(Context context) {
        // Only the application context is held, so the singleton does not keep an activity alive;
        // a null context stays null and is passed to PrefsUtil as is.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * The first caller's context is kept.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            // Later calls never replace the instance, so if the first call passed null the store
            // keeps a null context for good.
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * The config kept for the key, or null.
     */
    public AdConfig getConfig(String key) {
        if (key == null) {
            return null;
        }
        AdConfig config = configs.get(key);
        if (config == null) {
            // A memory miss reads the JSON saved under "config_" plus the key, with "" as the
            // default when nothing was saved; a non-null parse is put in the map so later calls
            // skip the preferences.
            config = AdConfig.parseCached(PrefsUtil.getString(context, Constants.PREFS_NAME, "config_" + key, ""));
            if (config != null) {
                configs.put(key, config);
            }
        }
        return config;
    }

    /**
     * @param json the config as the server sent it
     */
    public void putConfig(String key, String json, AdConfig config) {
        // Memory is updated before the preferences, and the object and its JSON are taken as
        // given, so the caller must pass a matching pair; a null key or config makes
        // ConcurrentHashMap.put throw.
        configs.put(key, config);
        PrefsUtil.putString(context, Constants.PREFS_NAME, "config_" + key, json);
    }
}
