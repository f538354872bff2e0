// Stand-in for SensorsData (com.sensorsdata.analytics.android.sdk): properties asked for on every event; only the members this project calls.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
