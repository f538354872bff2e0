// Stand-in for Bigo Ads' AdConfig (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class AdConfig {

    private AdConfig() {
    }

    public static final class Builder {

        /**
         * Discards the app id, which Bigo's builder keeps.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
