// Stand-in for Bigo Ads' RewardVideoAdRequest (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class RewardVideoAdRequest {
    final String slotId;

    private RewardVideoAdRequest(Builder builder) {
        slotId = builder.slotId;
    }

    public static final class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(this);
        }
    }
}
