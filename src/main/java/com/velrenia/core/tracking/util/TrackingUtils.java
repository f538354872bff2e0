package com.velrenia.core.tracking.util;

import android.content.Context;

import com.velrenia.core.api.adinfo.IBaseAdInfo;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.storage.FrequencyRecorder;
import com.velrenia.core.manager.item.AdReportItem;
import com.velrenia.core.manager.model.ImpressionRecord;

import java.util.List;

public final class TrackingUtils {

    /**
     * Sets the total and Sdk counts of impressions and requests for the item's ad type. The
     * impression counts include the current impression, so they are at least 1; the requests are
     * those recorded, the current ad's among them.
     */
    public static void fillTrackingCounts(Context context, AdReportItem ofmAdItem) {
        System.currentTimeMillis();
        ImpressionRecord firstRecord = null;
        int impCount = 0;
        int reqCount = 0;
        // Records of the item's ad type; the format code must parse as an int.
        List<ImpressionRecord> records = FrequencyRecorder.getInstance(context).getRecords(Integer.parseInt(ofmAdItem.getAdFormat()));
        if (records != null && records.size() > 0) {
            // Totals over all stored records
            for (ImpressionRecord record : records) {
                impCount += record.impressionCount;
                reqCount += record.requestCount;
            }
            // Only the first record feeds the Sdk counts; the other records count only toward the
            // totals.
            firstRecord = records.get(0);
        }
        // Each impression count includes the current one
        ofmAdItem.setImpressionCount(++impCount);
        ofmAdItem.setRequestCount(reqCount);
        // Example: records (imp 2, req 3) and (imp 1, req 1) give impression 4, request 4, Sdk
        // impression 3 and Sdk request 3.
        int impCountSdk = firstRecord == null ? 0 : firstRecord.impressionCount;
        ofmAdItem.setSdkImpressionCount(++impCountSdk);
        int reqCountSdk = firstRecord == null ? 0 : firstRecord.requestCount;
        ofmAdItem.setSdkRequestCount(reqCountSdk);
    }

    public static void fillFromAdInfo(AdReportItem ofmAdItem, AdConfig config, IBaseAdInfo adInfo) {
        if (adInfo != null && adInfo.hasFillData()) {
            try {
                // Fields are copied only when the switch is exactly 1. Any other value leaves the
                // item as it was.
                if (config.getTkIlrdSwitch() == 1) {
                    ofmAdItem.setNetworkFirmId(adInfo.getNetworkFirmId());
                    ofmAdItem.setNetworkFirmName(adInfo.getNetworkFirmName());
                    // Revenue is stored scaled by 1000, so 0.002 becomes 2.0.
                    ofmAdItem.setRevenue(adInfo.getRevenue() * 1000.0);
                    ofmAdItem.setCurrency(adInfo.getCurrency());
                    ofmAdItem.setOriginJsonString(adInfo.getOriginJsonString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every field that fillFromAdInfo sets. A null item is ignored.
     */
    public static void resetTrackingInfo(AdReportItem ofmAdItem) {
        if (ofmAdItem != null) {
            ofmAdItem.setNetworkFirmId(0);
            ofmAdItem.setNetworkFirmName("");
            ofmAdItem.setRevenue(0.0);
            ofmAdItem.setCurrency("");
            ofmAdItem.setOriginJsonString("");
        }
    }

}
