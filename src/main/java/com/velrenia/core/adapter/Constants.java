/*
 * Holds string constants only, with no behavior: a preferences file name that PrefKeys also
 * reuses, and a nested group of five event and status names.
 */
package com.velrenia.core.adapter;

public final class Constants {

    /**
     * The SDK's SharedPreferences file.
     */
    public static final String PREFS_NAME = "ofm_sdk";

    /**
     * Event and status names of the ad event log.
     */
    public static final class EventKeys {
        public static final String SHOW = "show";
        public static final String CLICK = "click";
        public static final String CLOSE = "close";
        public static final String DEFAULT = "default";
        public static final String FAIL = "fail";
    }
}
