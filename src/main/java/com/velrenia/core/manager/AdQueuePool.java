/*
 * Lazily created singleton that maps placement ids to AdQueue objects, so every caller asking for
 * the same id shares one queue.
 */
package com.velrenia.core.manager;

import com.velrenia.core.manager.model.AdQueue;

import java.util.concurrent.ConcurrentHashMap;

public final class AdQueuePool {

    private static AdQueuePool instance;

    private ConcurrentHashMap<String, AdQueue> queues = new ConcurrentHashMap<>(4);

    private AdQueuePool() {
    }

    public static synchronized AdQueuePool getInstance() {
        if (instance == null) {
            instance = new AdQueuePool();
        }
        return instance;
    }

    /**
     * Synchronized so two threads asking for a new id at once cannot each create and store a
     * separate queue; entries are never removed.
     */
    public final synchronized AdQueue getOrCreateQueue(String placementId) {
        AdQueue queue = queues.get(placementId);
        if (queue == null) {
            queue = new AdQueue();
            queues.put(placementId, queue);
        }

        return queue;
    }
}
