/*
 * Contract the inner SDK code uses for HTTP calls by host and path, for the user's cash and coin
 * values, and for readiness flags. Results come back as JSON or as an error message through
 * QfqRespListener.
 */
package com.tortaren.sdk.tool.inner;

import org.json.JSONObject;

public interface QfqInnerApiManager {

    interface QfqRespListener {

        void onResponse(JSONObject data);

        void onErrorResponse(String msg);
    }

    double getUserCash();

    void refreshUserCash(double cash);

    void refreshUserCoin(int coin);

    void getQfqDataWithPath(String host, String path, JSONObject params, QfqRespListener listener);

    void postQfqDataWithPath(String host, String path, JSONObject params, QfqRespListener listener);

    void putQfqDataWithPath(String host, String path, JSONObject params, QfqRespListener listener);

    boolean isAppOpen();

    boolean isSdkReady();

}
