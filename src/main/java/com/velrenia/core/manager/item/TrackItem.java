/*
 * Holds an item's JSON, taken at queue time and stamped with a slot and time. AdReportItem builds
 * a new object on every toJson, so later setter calls on it do not reach an entry already made.
 */
package com.velrenia.core.manager.item;

import com.velrenia.core.manager.model.CacheItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One TK entry: the tracked item as it was when the entry was queued.
 */
public final class TrackItem extends CacheItem {

    private final JSONObject json;

    /**
     * @param slotId the TK slot: 4 show, 6 click, 8 video start, 9 video end, 13 impression
     */
    public TrackItem(int slotId, ReportItem item) {
        JSONObject json = item.toJson();
        try {
            json.put("tk_slot", slotId);
            // tk_time is System.currentTimeMillis, a wall-clock time unlike the item's
            // elapsedRealtime start; a failed put is ignored and leaves its key out.
            json.put("tk_time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        this.json = json;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
