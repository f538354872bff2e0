/*
 * Holds the SDK settings, built through the nested Builder. The private constructor means
 * Builder.build() is the only way to get an instance, and build copies every builder field across.
 * checkAdConfig is the only value that can change after building, through setCheckAdConfig.
 * Strings that are never set stay null, except appChannel, which defaults to "10001".
 */
package com.tortaren.sdk.tool;

/**
 * sdk 配置
 */
public class QfqConfig {

    /**
     * app 唯一标识
     */
    private String appId;

    /**
     * 渠道
     */
    private String appChannel;

    /**
     * appkey
     */
    private String appSecret;

    /**
     * 是否为debug
     */
    private boolean isDebug;

    /**
     * app name
     */
    private String appName;

    /**
     * app package
     */
    private String appPackage;

    /**
     * component version
     */
    private String componentVersion;

    /**
     * 校验服务端配置
     */
    private boolean checkAdConfig;

    private String adJustKey;

    public String getAdJustKey() {
        return adJustKey;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getComponentVersion() {
        return componentVersion;
    }

    public boolean isCheckAdConfig() {
        return checkAdConfig;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * The only mutator on a built config; the builder's isCheckAdConfig value is just the starting
     * point.
     */
    public void setCheckAdConfig(boolean check) {
        this.checkAdConfig = check;
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private QfqConfig() {
    }

    /**
     * Each setter stores its value and returns the builder so calls can be chained. Nothing is
     * validated, so a null or empty value reaches the built config unchanged.
     */
    public static class Builder {
        private String appId;
        /**
         * Used when appChannel() is never called; calling appChannel(null) replaces this default
         * with null.
         */
        private String appChannel = "10001";
        private String appSecret;
        private boolean isDebug;
        private String appName;
        private String appPackage;
        private String componentVersion;
        private boolean checkAdConfig;
        private String adJustKey;

        public Builder adJustKey(String adjustKey) {
            this.adJustKey = adjustKey;
            return this;
        }

        public Builder appChannel(String channel) {
            appChannel = channel;
            return this;
        }

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public Builder appName(String name) {
            this.appName = name;
            return this;
        }

        public Builder appPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        /**
         * Creates a new config on every call, so one builder can produce several configs. Because
         * the fields are strings and booleans copied by value, later builder calls don't affect
         * configs that were already built.
         */
        public QfqConfig build() {
            QfqConfig qfqConfig = new QfqConfig();
            qfqConfig.appId = appId;
            qfqConfig.appChannel = appChannel;
            qfqConfig.appSecret = appSecret;
            qfqConfig.isDebug = isDebug;
            qfqConfig.appName = appName;
            qfqConfig.appPackage = appPackage;
            qfqConfig.componentVersion = componentVersion;
            qfqConfig.checkAdConfig = checkAdConfig;
            qfqConfig.adJustKey = adJustKey;
            return qfqConfig;
        }

        public Builder componentVersion(String version) {
            this.componentVersion = version;
            return this;
        }

        public Builder isCheckAdConfig(boolean check) {
            this.checkAdConfig = check;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Fills appSecret even though the setter's name differs from the field's.
         */
        public Builder secret(String secret) {
            appSecret = secret;
            return this;
        }
    }
}
