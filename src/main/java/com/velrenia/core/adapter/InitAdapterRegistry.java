/*
 * Keeps, in one process-wide instance created on the first getInstance call, the init adapter
 * registered for each adapter class name. The adapter map is a ConcurrentHashMap, so register and
 * lookup need no outside locking, and lookup returns null for a name never registered. Two
 * synchronized sets beside it record integer ids and string-plus-id keys through private helpers.
 */
package com.velrenia.core.adapter;

import com.velrenia.mediation.OfmBaseInitAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p></p>This class is used to store the loaded adapter information<p/>
 */
public final class InitAdapterRegistry {
    private static InitAdapterRegistry instance;

    /**
     * Created lazily; synchronized so only one instance is built.
     */
    public static synchronized InitAdapterRegistry getInstance() {
        if (instance == null) {
            instance = new InitAdapterRegistry();
        }
        return instance;
    }

    ConcurrentHashMap<String, OfmBaseInitAdapter> initAdapters = new ConcurrentHashMap<>(2);

    public final void registerInitAdapter(String className, OfmBaseInitAdapter adapter) {
        // Null adapters are ignored, and the same class name replaces the earlier adapter. A null
        // class name would throw NullPointerException from ConcurrentHashMap.
        if (adapter != null) {
            initAdapters.put(className, adapter);
        }
    }

    public final OfmBaseInitAdapter getInitAdapter(String className) {
        return initAdapters.get(className);
    }

    private InitAdapterRegistry() {
        this.initAdapters = new ConcurrentHashMap<>(2);
        // synchronizedSet makes each single add or contains call lock the set; iterating over
        // either set would need a manual lock on it.
        this.intKeys = Collections.synchronizedSet(new HashSet(2));
        this.keys = Collections.synchronizedSet(new HashSet(2));
    }

    Set<Integer> intKeys;

    private void addIntKey(int id) {
        this.intKeys.add(id);
    }

    Set<String> keys;

    /**
     * Composite entry "key_id", so ("abc", 3) is stored as "abc_3".
     */
    private void addKey(String key, int id) {
        this.keys.add(key + "_" + id);
    }

    private boolean containsIntKey(int id) {
        return this.intKeys.contains(id);
    }

    /**
     * Builds the same text as addKey, so only the exact pair matches: ("ab", 12) is found only if
     * ("ab", 12) was added, not ("ab", 1).
     */
    private boolean containsKey(String key, int id) {
        return this.keys.contains(key + "_" + id);
    }
}
