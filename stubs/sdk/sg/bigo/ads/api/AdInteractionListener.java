// Stand-in for Bigo Ads' AdInteractionListener (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
