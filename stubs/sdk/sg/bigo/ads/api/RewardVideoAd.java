// Stand-in for Bigo Ads' RewardVideoAd (sg.bigo.ads.api): only the members this project calls; its show
// also rewards a RewardAdInteractionListener.
package sg.bigo.ads.api;

public final class RewardVideoAd extends FullScreenAd {

    RewardVideoAd(String slotId) {
        super(slotId);
    }
}
