// Stand-in for OkSpin's GSpaceReward (com.spin.ok.gp.model): only the members this project calls.
package com.spin.ok.gp.model;

import java.util.ArrayList;
import java.util.List;

public class GSpaceReward {
    private final List<GSpaceOrder> orders;

    public GSpaceReward(List<GSpaceOrder> orders) {
        this.orders = new ArrayList<>(orders);
    }

    /** A raw List, as the caller casts it to List<GSpaceOrder>. */
    @SuppressWarnings("rawtypes")
    public List getOrders() {
        return orders;
    }

    public static class GSpaceOrder {
        private final String rewardId;

        public GSpaceOrder(String rewardId) {
            this.rewardId = rewardId;
        }

        public String getRewardId() {
            return rewardId;
        }
    }
}
