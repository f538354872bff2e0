// Stand-in for the network behind Bigo Ads' loaders (sg.bigo.ads.api; package-private, not a Bigo type): it
// always fills a request with a slot id, on the main looper; an empty slot fails with 1001.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Function;

final class Fill {

    private Fill() {
    }

    /** ad makes the filled ad for the slot; null from it is an internal error (1005). */
    static <T> void load(AdLoadListener<T> listener, String slotId, Function<String, T> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(slotId)) {
                listener.onError(new AdError(1001, "invalid request: empty slot id"));
                return;
            }
            T filled = ad.apply(slotId);
            if (filled == null) {
                listener.onError(new AdError(1005, "internal error: no application context"));
            } else {
                listener.onAdLoaded(filled);
            }
        });
    }
}
