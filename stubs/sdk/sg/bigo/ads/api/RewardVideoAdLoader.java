// Stand-in for Bigo Ads' RewardVideoAdLoader (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(Builder builder) {
        listener = builder.listener;
    }

    /** Fills a request with a slot id (see Fill). */
    public void loadAd(RewardVideoAdRequest request) {
        Fill.load(listener, request == null ? null : request.slotId, RewardVideoAd::new);
    }

    public static final class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(this);
        }
    }
}
