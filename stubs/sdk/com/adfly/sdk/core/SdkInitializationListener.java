// Stand-in for AdFly's SdkInitializationListener (com.adfly.sdk.core): only the members this project calls.
package com.adfly.sdk.core;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
