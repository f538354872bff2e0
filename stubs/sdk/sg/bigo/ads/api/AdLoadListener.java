// Stand-in for Bigo Ads' AdLoadListener (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onError(AdError error);

    void onAdLoaded(T ad);
}
