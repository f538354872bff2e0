// Stand-in for Bigo Ads' InterstitialAdRequest (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class InterstitialAdRequest {
    final String slotId;

    private InterstitialAdRequest(Builder builder) {
        slotId = builder.slotId;
    }

    public static final class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
