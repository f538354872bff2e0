// Stand-in for Bigo Ads' InterstitialAd (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public final class InterstitialAd extends FullScreenAd {

    InterstitialAd(String slotId) {
        super(slotId);
    }
}
