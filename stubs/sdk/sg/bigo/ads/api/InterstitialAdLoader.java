// Stand-in for Bigo Ads' InterstitialAdLoader (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(Builder builder) {
        listener = builder.listener;
    }

    /** Fills a request with a slot id (see Fill). */
    public void loadAd(InterstitialAdRequest request) {
        Fill.load(listener, request == null ? null : request.slotId, InterstitialAd::new);
    }

    public static final class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(this);
        }
    }
}
