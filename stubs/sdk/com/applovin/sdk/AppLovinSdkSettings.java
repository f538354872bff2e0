// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin.sdk): the creative debugger has nothing to show here.
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    AppLovinSdkSettings() {
    }

    /**
     * Ignored in this stub; the real setting turns the creative debugger on or off.
     */
    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}
