// Stand-in for Bigo Ads' RewardAdInteractionListener (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
