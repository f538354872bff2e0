package com.velrenia.core.manager.model;

import org.json.JSONObject;

/**
 * An entry an AdBuffer holds until its batch is sent.
 */
public abstract class CacheItem {

    /**
     * The entry as sent to the server.
     */
    public abstract JSONObject toJson();
}
