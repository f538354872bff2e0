/*
 * Weighted pick that clamps negative weights to 0, draws a number below the total, and walks the
 * list subtracting weights until the number drops below 0.
 */
package com.tortaren.sdk.tool.ads;

import java.util.List;
import java.util.Random;

/**
 * Picks an item with a probability proportional to its weight; items of weight 0 or less are
 * never picked, and null comes back when no item has a weight.
 */
public class WeightedRandom<T> {
    /**
     * One Random is shared by every instance.
     */
    private static final Random random = new Random();
    private final List<WeightedItem<T>> items;

    public WeightedRandom(List<WeightedItem<T>> items) {
        // The list is kept, not copied, so later changes to it affect later picks.
        this.items = items;
    }

    public T next() {
        int total = 0;
        for (WeightedItem<T> item : items) {
            total += Math.max(item.weight, 0);
        }
        if (total <= 0) {
            return null;
        }
        // Weights A=1, B=0, C=3 give a total of 4. A draw of 0 returns A; a draw of 1, 2 or 3
        // passes B and returns C.
        int pick = random.nextInt(total);
        for (WeightedItem<T> item : items) {
            pick -= Math.max(item.weight, 0);
            if (pick < 0) {
                return item.item;
            }
        }
        // Not reached while the list is unchanged, because the draw is always below the sum the
        // loop subtracts.
        return null;
    }

    public static class WeightedItem<T> {
        private final T item;
        private final int weight;

        public WeightedItem(T item, int weight) {
            this.item = item;
            this.weight = weight;
        }
    }
}
