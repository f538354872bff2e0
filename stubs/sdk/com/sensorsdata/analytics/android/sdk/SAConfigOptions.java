// Stand-in for SensorsData (com.sensorsdata.analytics.android.sdk): start-up options; only the members this project calls.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    /**
     * The URL and every option are ignored; nothing is uploaded.
     */
    public SAConfigOptions(String serverUrl) {
    }

    public SAConfigOptions enableLog(boolean enable) {
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        return this;
    }
}
