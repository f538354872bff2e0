/*
 * Base for ad trackers holding one AdReportItem, stored and returned as the same reference by the
 * setter and getter.
 */
package com.velrenia.core.adapter;

import com.velrenia.core.manager.item.AdReportItem;

public abstract class AbstractAdTracker {
    AdReportItem ofmAdTrackingInfo;

    public void setOfmTrackingInfo(AdReportItem mOfmTrackingInfo) {
        this.ofmAdTrackingInfo = mOfmTrackingInfo;
    }

    public AdReportItem getOfmAdTrackingInfo() {
        return ofmAdTrackingInfo;
    }
}
