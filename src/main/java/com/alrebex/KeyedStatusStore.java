/*
 * Shares two integer slots per key across all subclass instances through static maps, so every
 * instance built with the same key reads and writes the same values. The constructor seeds both
 * slots with 0 only when they are absent, so a later instance never resets state that an earlier
 * one set.
 */
package com.alrebex;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedStatusStore {
    private static final Map<String, Integer> loadStates = new ConcurrentHashMap();
    private static final Map<String, Integer> secondValues = new ConcurrentHashMap();
    private final String key;

    public KeyedStatusStore(String key) {
        this.key = key;
        if (!TextUtils.isEmpty(key) && !loadStates.containsKey(key)) {
            loadStates.put(key, 0);
        }
        if (!TextUtils.isEmpty(key) && !secondValues.containsKey(key)) {
            secondValues.put(key, 0);
        }
    }

    protected void setLoadState(int state) {
        loadStates.put(this.key, Integer.valueOf(state));
    }

    protected void setSecondValue(int i) {
        secondValues.put(this.key, Integer.valueOf(i));
    }

    /**
     * An empty key returns 2 without touching the map. A non-empty key always has an entry,
     * because the constructor seeded it.
     */
    protected int getLoadState() {
        if (TextUtils.isEmpty(this.key)) {
            return 2;
        }
        return loadStates.get(this.key).intValue();
    }

    protected int getSecondValue() {
        if (TextUtils.isEmpty(this.key)) {
            return 2;
        }
        return secondValues.get(this.key).intValue();
    }
}
