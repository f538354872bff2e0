/*
 * Resolves the three report endpoints. Each getter reads an AdConfig and returns the address the
 * server sent when it is non-empty, otherwise a fixed default. The app endpoint reads ConfigStore
 * under the app id, while the da and tk endpoints read ConfigManager's current config. All getters
 * are static, so the singleton instance holds nothing they use.
 */
package com.velrenia.core.manager;

import android.text.TextUtils;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.config.ConfigStore;

/**
 * 上报接口地址：服务端下发地址优先，否则使用默认地址
 */
public final class UrlProvider {

    private static UrlProvider instance;

    private UrlProvider() {
    }

    public static synchronized UrlProvider getInstance() {
        if (instance == null) {
            instance = new UrlProvider();
        }
        return instance;
    }



    /**
     * Reads the config stored for the app id through ConfigStore, not ConfigManager's current
     * config as the other two getters do.
     */
    public static String getAppUrl() {
        AdConfig config = ConfigStore.getInstance(ConfigManager.getInstance().getContext()).getConfig(ConfigManager.getInstance().getAppId());

        if (config != null) {
            //如有本服务器配置下发地址，优先采用
            return valueOrDefault(config.getStatAddress(), "https://mmapi.ads.example/v1/open/app");
        } else {
            // With no config, the default address is always returned.
            return valueOrDefault("", "https://mmapi.ads.example/v1/open/app");
        }
    }

    public static String getDaUrl() {
        AdConfig config = ConfigManager.getInstance().getCurrentConfig();

        if (config != null) {
            //如有本服务器配置下发地址，优先采用
            return valueOrDefault(config.getDaAddress(), "https://mmda.ads.example/v1/open/da");

        } else {
            return valueOrDefault("", "https://mmda.ads.example/v1/open/da");

        }
    }

    public static String getTkUrl() {
        AdConfig config = ConfigManager.getInstance().getCurrentConfig();

        if (config != null) {
            //如有本服务器配置下发地址，优先采用
            return valueOrDefault(config.getTkAddress(), "https://mmtk.ads.example/v1/open/mm/tk");

        } else {
            return valueOrDefault("", "https://mmtk.ads.example/v1/open/mm/tk");

        }
    }

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so either kind of address from
     * the server falls back to the default.
     */
    private static String valueOrDefault(String fromServer, String defaultAddr) {
        ConfigManager.getInstance();
        return TextUtils.isEmpty(fromServer) ? defaultAddr : fromServer;
    }
}
