// Stand-in for Bigo Ads' InterstitialAdLoader (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(Builder builder) {
        listener = builder.listener;
    }

    /** Always fills a request with a slot id, on the main looper; an empty slot fails with 1001. */
    public void loadAd(InterstitialAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (request == null || TextUtils.isEmpty(request.slotId)) {
                listener.onError(new AdError(1001, "invalid request: empty slot id"));
                return;
            }
            listener.onAdLoaded(new InterstitialAd(request.slotId));
        });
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
