/*
 * Carries an attribution refresh setting as a model of two integers, interval and turn, which this
 * class only stores.
 */
package com.tortaren.sdk.tool.model;

import org.json.JSONObject;

public class QfqRefreshAttribution extends QfqBaseInfo {

    private AttributionModel model;

    public AttributionModel getModel() {
        return model;
    }
    public void setModel(AttributionModel model){
        this.model = model;
    }
    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject o){
        return null;
    }

    /**
     * Inner (non-static) class, so each AttributionModel is tied to an enclosing
     * QfqRefreshAttribution instance.
     */
    public class AttributionModel{
        private int interval;
        private int turn;

        public int getInterval() {
            return interval;
        }

        public int getTurn() {
            return turn;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setTurn(int turn) {
            this.turn = turn;
        }
    }
}
