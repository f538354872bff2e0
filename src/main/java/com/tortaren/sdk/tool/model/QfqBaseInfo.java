/*
 * Common envelope of the API answers: Gson fills status and ext from the keys of the same names,
 * and each subclass adds its own model field and its own jsonObjToJavaBean.
 */
package com.tortaren.sdk.tool.model;

import org.json.JSONObject;

/**
 * Base of the Qfq API answers that Gson reads: {"status":0,"model":{...},"ext":{...}}. Each subclass
 * declares its own model; status 0 means success.
 */
public abstract class QfqBaseInfo {
    /**
     * Gson leaves an int field at 0 when the key is missing, so an answer without a status reads
     * as success.
     */
    private int status;
    private ResExt ext;

    /**
     * Each subclass turns a raw JSON object into its typed form and returns the result.
     */
    public abstract QfqBaseInfo jsonObjToJavaBean(JSONObject o);

    public int getStatus() {
        return status;
    }

    public ResExt getExt() {
        return ext;
    }

    /**
     * The answer's ext: server time, and for a user the token, coins and bonus cash.
     */
    public static class ResExt {
        private String ts;
        private String token;
        private int coin;
        private double bonusCash;

        public String getTs() {
            return ts;
        }

        public String getToken() {
            return token;
        }

        public int getCoin() {
            return coin;
        }

        /**
         * Coin and bonus cash have setters while ts and token don't, so the balances on a kept ext
         * can be updated in place.
         */
        public void setCoin(int coin) {
            this.coin = coin;
        }

        public double getBonusCash() {
            return bonusCash;
        }

        public void setBonusCash(double bonusCash) {
            this.bonusCash = bonusCash;
        }
    }
}
