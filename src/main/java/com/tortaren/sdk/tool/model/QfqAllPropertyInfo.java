/*
 * Holds a user's asset figures as a model: a cash amount plus a list of game-coin entries, each
 * pairing an amount with an integer type.
 */
package com.tortaren.sdk.tool.model;

import java.util.List;

import org.json.JSONObject;

public class QfqAllPropertyInfo extends QfqBaseInfo {
    private Asset model;

    public Asset getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject o) {
        return null;
    }

    /**
     * Non-static inner class, so an Asset can only be created through an enclosing
     * QfqAllPropertyInfo instance; the same holds for Coin.
     */
    public class Asset {
        private double cash;
        /**
         * Null until setGamecoin is called, so callers iterating it must allow for null.
         */
        private List<Coin> gamecoin;

        public double getCash() {
            return cash;
        }

        public List<Coin> getGamecoin() {
            return gamecoin;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setGamecoin(List<Coin> gamecoin) {
            this.gamecoin = gamecoin;
        }
    }

    public class Coin {
        private double gamecoin;
        private int type;

        public double getGamecoin() {
            return gamecoin;
        }

        public int getType() {
            return type;
        }

        public void setGamecoin(double gamecoin) {
            this.gamecoin = gamecoin;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
