// Stand-in for AppLovin MAX's MediationAdapterBase (com.applovin.mediation.adapters): an adapter's base class,
// keeping the reward a rewarded ad grants.
package com.applovin.mediation.adapters;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {

    private MaxReward reward = new MaxReward("reward", 1);

    public MediationAdapterBase(AppLovinSdk sdk) {
    }

    /**
     * Sets the reward from the server parameters "reward_label" and "reward_amount" (a String or an int),
     * "reward" and 1 where missing.
     */
    public void configureReward(MaxAdapterResponseParameters parameters) {
        Bundle server = parameters == null ? null : parameters.getServerParameters();
        if (server == null) {
            server = Bundle.EMPTY;
        }
        String label = server.getString("reward_label");
        String amountText = server.getString("reward_amount");
        int amount = server.getInt("reward_amount", 1);
        if (amountText != null) {
            try {
                amount = Integer.parseInt(amountText.trim());
            } catch (NumberFormatException e) {
                // keep the default
            }
        }
        reward = new MaxReward(label == null || label.isEmpty() ? "reward" : label, amount);
    }

    public MaxReward getReward() {
        return reward;
    }
}
