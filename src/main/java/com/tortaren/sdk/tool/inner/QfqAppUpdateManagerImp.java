/*
 * Fetches update info with a GET on the "appupdate" path through the inner API manager, with a
 * null host and no params. A response is parsed into QfqAppUpdateInfo, and its model goes to the
 * listener if one was given. Errors are swallowed, so the listener hears only about successes.
 */
package com.tortaren.sdk.tool.inner;

import com.tortaren.sdk.tool.inner.entities.QfqAppUpdateInfo;

import org.json.JSONObject;

class QfqAppUpdateManagerImp implements QfqAppUpdateManager {

    @Override public void checkAppUpdateInfo(final IQfqAppUpdateListener updateListener) {
        QfqSdkInnerApi.getApiManager()
                .getQfqDataWithPath(null, "appupdate", null, new QfqInnerApiManager.QfqRespListener() {
                    @Override public void onResponse(JSONObject data) {
                        QfqAppUpdateInfo appUpdateInfo = new QfqAppUpdateInfo();
                        appUpdateInfo.jsonObjToJavaBean(data);
                        if (updateListener != null) {
                            updateListener.checkUpdateInfo(appUpdateInfo.getModel());
                        }
                    }

                    @Override public void onErrorResponse(String msg) {

                    }
                });
    }
}
