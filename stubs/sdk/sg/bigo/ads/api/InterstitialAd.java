// Stand-in for Bigo Ads' InterstitialAd (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private AdInteractionListener listener;
    private boolean expired;

    InterstitialAd(String slotId) {
        this.slotId = slotId;
    }

    /** False until the ad is shown or destroyed. */
    public boolean isExpired() {
        return expired;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports impression and opened, then closed, each on the main looper; an expired ad reports 2000. */
    public void show() {
        AdInteractionListener l = listener;
        if (l == null) {
            expired = true;
            return;
        }
        if (expired) {
            handler.post(() -> l.onAdError(new AdError(2000, "ad expired: " + slotId)));
            return;
        }
        expired = true;
        handler.post(l::onAdImpression);
        handler.post(l::onAdOpened);
        handler.post(l::onAdClosed);
    }

    public void destroy() {
        expired = true;
        listener = null;
    }
}
