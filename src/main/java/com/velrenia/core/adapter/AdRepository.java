/*
 * A lazy process-wide singleton over AdQueuePool, with one queue per placement. Adapters are put
 * in on load success, peeked to answer repeat loads, and polled or removed when handed out.
 */
package com.velrenia.core.adapter;

import com.velrenia.core.manager.AdQueuePool;

/**
 * The loaded ads of every placement, shared by all instances of the format classes: an ad loaded
 * through one OfmInterstitial is ready for any other of the same placement.
 */
public final class AdRepository {

    private static AdRepository instance;

    private AdRepository() {
    }

    /**
     * Synchronized so threads racing on the first call share a single instance.
     */
    public static synchronized AdRepository getInstance() {
        if (instance == null) {
            instance = new AdRepository();
        }
        return instance;
    }

    /**
     * The oldest ready ad of the placement, left in the store; null if none (or no placement).
     */
    public AdapterHolder getAdapterHolder(String placementId) {
        // Peeking leaves the ad queued, so AdLoader can answer a second load with an ad that is
        // still there to pop.
        return placementId == null ? null : AdQueuePool.getInstance().getOrCreateQueue(placementId).peekReady();
    }

    /**
     * Like getAdapterHolder, but the ad is taken out of the store for the caller to show.
     */
    public AdapterHolder popAdapterHolder(String placementId) {
        // After a poll the ad is the caller's, and getAdapterHolder no longer finds it.
        return placementId == null ? null : AdQueuePool.getInstance().getOrCreateQueue(placementId).pollReady();
    }

    public void putAdapterHolder(String placementId, AdapterHolder holder) {
        // Unlike get and pop, put and remove do not check for a null placementId.
        AdQueuePool.getInstance().getOrCreateQueue(placementId).add(holder);
    }

    /**
     * Takes this ad out of the store, once the caller owns it.
     */
    public void removeAdapterHolder(String placementId, AdapterHolder holder) {
        AdQueuePool.getInstance().getOrCreateQueue(placementId).remove(holder);
    }
}
