// Stand-in for Bigo Ads' AdConfig (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class AdConfig {
    final String appId;
    final boolean debug;

    private AdConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
    }

    public static final class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
