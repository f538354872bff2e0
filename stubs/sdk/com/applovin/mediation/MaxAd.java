// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): only the members this project calls, plus the
// constructor the stand-in ad classes fill it with.
package com.applovin.mediation;

public final class MaxAd {

    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String networkPlacement;

    /**
     * Public here, unlike MAX, where MaxAd is an interface the SDK implements.
     */
    public MaxAd(String adUnitId, String networkName, double revenue, String networkPlacement) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.networkPlacement = networkPlacement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /** Revenue of one impression, in USD. */
    public double getRevenue() {
        return revenue;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }
}
