// Stand-in for Bigo Ads' BannerAdLoader (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

import android.app.ActivityThread;
import android.content.Context;

public final class BannerAdLoader {
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(Builder builder) {
        listener = builder.listener;
    }

    /** Fills a request with a slot id (see Fill), with a view of the requested size. */
    public void loadAd(BannerAdRequest request) {
        Context context = ActivityThread.currentApplication();
        Fill.load(listener, request == null ? null : request.slotId,
                slotId -> context == null ? null : new BannerAd(context, request.adSize));
    }

    public static final class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(this);
        }
    }
}
