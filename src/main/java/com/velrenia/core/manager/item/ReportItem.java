/*
 * Lets the TK path filter any item by its key and queue its JSON, as TrackItem does.
 */
package com.velrenia.core.manager.item;

import org.json.JSONObject;

/**
 * Something the TK dispatcher can track.
 */
public interface ReportItem {

    /**
     * The key the config's tk_no_t_ft lists to leave an item untracked.
     */
    String getTypeKey();

    JSONObject toJson();
}
