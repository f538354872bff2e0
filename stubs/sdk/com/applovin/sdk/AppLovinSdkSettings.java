// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin.sdk): keeps the creative-debugger switch.
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    private boolean creativeDebuggerEnabled;

    AppLovinSdkSettings() {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public boolean isCreativeDebuggerEnabled() {
        return creativeDebuggerEnabled;
    }
}
