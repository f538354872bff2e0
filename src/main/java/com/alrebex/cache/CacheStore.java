/*
 * Process-wide key-value map that the SDK's classes share through getInstance, from any thread,
 * without further locking.
 */
package com.alrebex.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's in-memory cache of settings and placements for the process's lifetime. */
public final class CacheStore {
    private static final CacheStore instance = new CacheStore();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private CacheStore() {
    }

    public static CacheStore getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so put with a null throws
        // NullPointerException.
        values.put(key, value);
    }

    /** The value, or null. */
    public Object get(String key) {
        return values.get(key);
    }
}
