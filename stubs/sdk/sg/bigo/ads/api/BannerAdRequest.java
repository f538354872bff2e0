// Stand-in for Bigo Ads' BannerAdRequest (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class BannerAdRequest {
    final String slotId;
    final AdSize adSize;

    private BannerAdRequest(Builder builder) {
        slotId = builder.slotId;
        adSize = builder.adSize;
    }

    public static final class Builder {
        private String slotId;
        private AdSize adSize = AdSize.BANNER;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
