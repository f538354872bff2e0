// Stand-in for SensorsData (com.sensorsdata.analytics.android.sdk.listener): event listener; only the members this project calls.
package com.sensorsdata.analytics.android.sdk.listener;

import org.json.JSONObject;

public interface SAEventListener {
    void trackEvent(JSONObject jsonObject);

    void login();

    void logout();

    void identify();

    void resetAnonymousId();
}
