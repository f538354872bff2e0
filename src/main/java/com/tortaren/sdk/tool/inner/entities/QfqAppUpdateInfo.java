/*
 * Holds the server's app update answer. Gson parses the JSON into a throwaway instance, and that
 * instance's model is copied onto this object.
 */
package com.tortaren.sdk.tool.inner.entities;

import com.google.gson.Gson;
import com.tortaren.sdk.tool.model.QfqBaseInfo;

import org.json.JSONObject;

/**
 * The "appupdate" answer; jsonObjToJavaBean reads its model into this object.
 */
public class QfqAppUpdateInfo extends QfqBaseInfo {
    private QfqUpdateInfoModel model;

    public QfqUpdateInfoModel getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject o) {
        // A null object clears the model instead of leaving a stale one. Only the model is copied;
        // this instance's status and ext aren't touched here.
        QfqAppUpdateInfo info = o == null ? null : new Gson().fromJson(o.toString(), QfqAppUpdateInfo.class);
        model = info == null ? null : info.model;
        return this;
    }
}
