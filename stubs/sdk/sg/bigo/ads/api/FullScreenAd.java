// Stand-in for what Bigo Ads' InterstitialAd and RewardVideoAd share (sg.bigo.ads.api; package-private, not a
// Bigo type): a filled ad for a slot that shows once.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private AdInteractionListener listener;
    private boolean expired;

    FullScreenAd(String slotId) {
        this.slotId = slotId;
    }

    /** False until the ad is shown or destroyed. */
    public boolean isExpired() {
        return expired;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports impression and opened, the reward where the ad gives one, then closed, each on the main looper; an expired ad reports 2000. */
    public void show() {
        // Opens no screen and only posts the callbacks, whereas Bigo's show displays the ad full
        // screen.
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
        if (this instanceof RewardVideoAd && l instanceof RewardAdInteractionListener) {
            handler.post(((RewardAdInteractionListener) l)::onAdRewarded);
        }
        handler.post(l::onAdClosed);
    }

    public void destroy() {
        expired = true;
        listener = null;
    }
}
