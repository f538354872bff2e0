/*
 * Lazily created singleton that caches format adapters under a key built from the platform name
 * and the unit id.
 */
package com.velrenia.core.manager;

import com.velrenia.mediation.OfmBaseFormatAdapter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按平台名和单元ID缓存adapter的单例
 */
public final class AdapterRegistry {

    private static AdapterRegistry instance;

    private ConcurrentHashMap<String, OfmBaseFormatAdapter> adapters = new ConcurrentHashMap<>(4);

    private AdapterRegistry() {
    }

    public static synchronized AdapterRegistry getInstance() {
        if (instance == null) {
            instance = new AdapterRegistry();
        }
        return instance;
    }

    //获取缓存的adapter
    public final synchronized OfmBaseFormatAdapter getAdapter(String mediaName, String unitId) {
        // The key is mediaName + "_" + unitId, so "a" with "b_c" and "a_b" with "c" both map to
        // "a_b_c" and share one entry.
        return adapters.get(mediaName + "_" + unitId);
    }

    //缓存adapter
    public final synchronized void putAdapter(String mediaName, String unitId, OfmBaseFormatAdapter adapter) {
        // Replaces any adapter already stored under the same key.
        adapters.put(mediaName + "_" + unitId, adapter);
    }
}
