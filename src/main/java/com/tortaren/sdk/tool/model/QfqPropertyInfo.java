/*
 * Holds a user's asset totals as a model with one cash amount and one game-coin amount, both as
 * doubles.
 */
package com.tortaren.sdk.tool.model;

import org.json.JSONObject;

public class QfqPropertyInfo extends QfqBaseInfo {

    private Asset model;

    public Asset getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject o){
        return null;
    }

    /**
     * Non-static inner class, so creating an Asset needs an enclosing QfqPropertyInfo instance.
     */
    public class Asset{
        private double cash;
        private double gamecoin;

        public double getCash() {
            return cash;
        }

        public double getGamecoin() {
            return gamecoin;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setGamecoin(double gamecoin) {
            this.gamecoin = gamecoin;
        }
}
}
