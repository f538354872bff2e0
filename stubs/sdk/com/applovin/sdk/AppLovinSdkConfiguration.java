// Stand-in for AppLovin's AppLovinSdkConfiguration (com.applovin.sdk): only passed to onSdkInitialized.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
