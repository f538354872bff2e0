// Stand-in for Bigo Ads' BannerAdLoader (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class BannerAdLoader {
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(Builder builder) {
        listener = builder.listener;
    }

    /** Always fills a request with a slot id, on the main looper; an empty slot fails with 1001. */
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (request == null || TextUtils.isEmpty(request.slotId)) {
                listener.onError(new AdError(1001, "invalid request: empty slot id"));
                return;
            }
            Context context = ActivityThread.currentApplication();
            if (context == null) {
                listener.onError(new AdError(1005, "internal error: no application context"));
                return;
            }
            listener.onAdLoaded(new BannerAd(context, request.slotId, request.adSize));
        });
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
