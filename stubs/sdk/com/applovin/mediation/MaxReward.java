// Stand-in for AppLovin MAX's MaxReward (com.applovin.mediation): a label and an amount.
package com.applovin.mediation;

public final class MaxReward {

    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
