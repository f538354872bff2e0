// Stand-in for AppLovin's AppLovinTargetingData (com.applovin.sdk): keeps the keywords set.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinTargetingData {

    private List<String> keywords;

    AppLovinTargetingData() {
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords == null ? null : new ArrayList<>(keywords);
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
