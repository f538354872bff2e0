// Stand-in for AdFly's SdkConfiguration (com.adfly.sdk.core): only the members this project calls.
package com.adfly.sdk.core;

public final class SdkConfiguration {
    final String appKey;
    final String appSecret;

    private SdkConfiguration(Builder builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
    }

    public static final class Builder {
        private String appKey;
        private String appSecret;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
