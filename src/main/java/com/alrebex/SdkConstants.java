/*
 * Groups compile-time constants for cache keys, endpoints and version details with a few mutable
 * static settings. The integer version 1013 matches the 1.0.13 in the version name.
 */
package com.alrebex;

public class SdkConstants {

    public static class CacheKeys {
        public static final String RSDK_PLACE_CACHE = "rsdk_place_cache";
        public static final String RSDK_URL_CACHE = "rsdk_url_cache";
    }

    public static class UrlConstants {
        public static final String RIconInteractiveAd_URL = "https://setting.adsdk.example/sdk_app";
        public static final String RSDKAnalytics_URL = "https://sdk-stat.adsdk.example/sdk_analytics";
        public static final String RSDKINIT_URL = "https://setting.adsdk.example/sdk";
    }

    public static class VersionInfo {
        public static final int SdkVersion = 1013;
        public static final String SdkVersionName = "rsdk_1.0.13_beta";
        public static final int System = 1;
    }


    public static class NetworkConfig {
        public static final String ORIGIN_URL = "setting.adsdk.example";
        public static String RJS_ON_KIT_NAME = "_radsdk_inner_bridge_kit";
        /**
         * volatile and non-final, so code can replace the default user agent at run time and
         * readers on other threads see the new value.
         */
        public static volatile String userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Mobile Safari/537.36";
    }

    /**
     * Plain non-volatile statics: debug starts false and both online flags start true. RSDK's
     * setters overwrite them from the caller's thread.
     */
    public static class DebugFlags {
        public static boolean debug;
        public static boolean onlineDebug = true;
        public static boolean onlineThrowable = true;
    }
}
