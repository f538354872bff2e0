// Stand-in for AdFly's SdkConfiguration (com.adfly.sdk.core): only the members this project calls.
package com.adfly.sdk.core;

public final class SdkConfiguration {

    private SdkConfiguration() {
    }

    public static final class Builder {

        public Builder appKey(String appKey) {
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
