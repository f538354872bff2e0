/*
 * Keeps holders in insertion order under the queue's lock. peekReady and pollReady both drop
 * holders whose ads are no longer ready from the front, so the queue shrinks as a side effect of
 * looking. A holder added twice is held twice, and remove drops only its first occurrence.
 */
package com.velrenia.core.manager.model;

import com.velrenia.core.adapter.AdapterHolder;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The loaded adapters of one placement, oldest first.
 */
public final class AdQueue {

    private final LinkedList<AdapterHolder> holders = new LinkedList<>();

    public synchronized void add(AdapterHolder holder) {
        holders.add(holder);
    }

    public synchronized void remove(AdapterHolder holder) {
        holders.remove(holder);
    }

    /**
     * The oldest holder whose ad is still ready, or null. Holders that are no longer ready are
     * dropped on the way.
     */
    public synchronized AdapterHolder peekReady() {
        Iterator<AdapterHolder> iterator = holders.iterator();
        while (iterator.hasNext()) {
            AdapterHolder holder = iterator.next();
            if (holder.isAdReady()) {
                return holder;
            }
            // Only holders before the first ready one are dropped; those behind it are not checked
            // on this call.
            iterator.remove();
        }
        return null;
    }

    /**
     * Like peekReady, but the holder is taken out of the queue.
     */
    public synchronized AdapterHolder pollReady() {
        AdapterHolder holder = peekReady();
        if (holder != null) {
            // pollReady may call the synchronized peekReady because Java locks are reentrant;
            // remove then finds the holder as the first ready one still in the list.
            holders.remove(holder);
        }
        return holder;
    }
}
