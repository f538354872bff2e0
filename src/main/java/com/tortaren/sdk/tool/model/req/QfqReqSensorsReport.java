/*
 * Wraps one analytics event for sending. Callers set an event name and optional extra properties.
 * toJsonObj merges those extras into the analytics SDK's preset properties and stores the merged
 * object as a string under sensorData, alongside eventName. Unlike the sibling requests, no
 * SignUtil step is applied.
 */
package com.tortaren.sdk.tool.model.req;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqReqSensorsReport extends QfqReqBaseConvertJs {

    private String eventName;
    private JSONObject sensorData;

    /**
     * Copies keys from extJsonObj into oriObj only where oriObj lacks them, so existing values
     * win. For example, if oriObj holds qfq_sv and the extras are {qfq_sv, foo}, only foo is
     * added. A null extJsonObj returns oriObj unchanged; oriObj is modified in place and returned.
     */
    private JSONObject writeToJson(JSONObject oriObj ,JSONObject extJsonObj) {

        try {
            if (extJsonObj != null) {
                Iterator iterator = extJsonObj.keys();
                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    Object value = extJsonObj.opt(key);
                    if (!oriObj.has(key)) oriObj.put(key, value);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return oriObj;
    }


    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setSensorData(JSONObject sensorData) {
        this.sensorData = sensorData;
    }

    @Override
    public JSONObject toJsonObj() {

        try {
            JSONObject sensorDataObj = SensorsDataAPI.sharedInstance().getPresetProperties();
            sensorDataObj.put("qfq_sv", QfqSdkCore.getInstance().getVersion());
            sensorDataObj.put("qfq_cv", "");
            sensorDataObj.put("qfq_ev", "");

            // Merging after the qfq_ keys are set means callers cannot override them through
            // setSensorData.
            sensorDataObj = writeToJson(sensorDataObj,sensorData);

            jsObj.put("sensorData", sensorDataObj.toString());
            // With org.json, putting a null eventName removes the key instead of storing null.
            jsObj.put("eventName", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return jsObj;
    }
}
