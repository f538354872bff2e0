// Stand-in for AppLovin's AppLovinTargetingData (com.applovin.sdk): the stand-in network fills without targeting.
package com.applovin.sdk;

import java.util.List;

public final class AppLovinTargetingData {

    AppLovinTargetingData() {
    }

    /**
     * Ignored here; the real SDK uses these keywords to target ad requests.
     */
    public void setKeywords(List<String> keywords) {
    }
}
