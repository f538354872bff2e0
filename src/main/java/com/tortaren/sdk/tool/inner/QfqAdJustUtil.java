/*
 * Wraps the Adjust SDK. initAdJust configures it, ties its resume and pause to every activity
 * through lifecycle callbacks, and reports attribution to a caller callback. getAttributionJson
 * flattens the current attribution into JSON, which is used for logs and for the adjust URL
 * parameter built in QfqInnerEventUtil. The query methods read the Adjust SDK's current state
 * directly.
 */
package com.tortaren.sdk.tool.inner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.ads.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqAdJustUtil {

    /**
     * MMKV key for a stored boolean; when it is true at init, the callback fires right away
     * instead of only on an attribution change.
     */
    public static final String ADJUST_OVER = "ADJUST_OVER";

    /**
     * Forwards only resume and pause to the Adjust SDK and leaves the other lifecycle events
     * empty. A new instance is registered on each initAdJust call.
     */
    public static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * 初始化adjust
     */
    public static void initAdJust(Application application, String adJustToken, Boolean isDebug, QfqADJustCallback callBack) {
        // isDebug is a Boolean unboxed by the if, so a null value throws. Debug uses the sandbox
        // with verbose logs; otherwise production with logs suppressed.
        AdjustConfig config;
        if (isDebug) {
            config = new AdjustConfig(application, adJustToken, AdjustConfig.ENVIRONMENT_SANDBOX);
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config = new AdjustConfig(application, adJustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.SUPRESS);
        }
        // Asks for cost data in the attribution, which fills the cost fields that
        // getAttributionJson copies out.
        config.setNeedsCost(true);
        // Each attribution change logs the full attribution JSON and then notifies the callback.
        // The callback is used without a null check, so it must be non-null.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                LogUtil.logInfo("initSdk", "onAttributionChanged: " + getAttributionJson().toString());
                callBack.onConversionData();
            }
        });
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        try {
            // Lifecycle callbacks only report transitions after registration, so this call covers
            // an activity that is already resumed when init runs. Any exception is only printed.
            Adjust.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the stored flag is set, the callback fires now as well, so a caller can be notified
        // both here and later on an attribution change.
        boolean over = MMKV.defaultMMKV().decodeBool(ADJUST_OVER);
        if (over){
            Log.i("initSdk", "adjust_record_over"+ getAttributionJson());
            callBack.onConversionData();
        }
    }

    /**
     * Adjust Event.
     *
     * @param adjustEventName 埋点的event名字
     */
    public static void trackEvent(final String adjustEventName) {
        // The given name is used as the Adjust event token.
        AdjustEvent event = new AdjustEvent(adjustEventName);
        Adjust.trackEvent(event);
    }

    public static AdjustAttribution getAttribution() {
        return Adjust.getAttribution();
    }

    /**
     * Returns an empty JSONObject when no attribution exists yet. Null fields drop out, because
     * org.json's put removes a key when given a null value, so a partial attribution gives a
     * partial object. A JSONException stops the filling at that field and returns whatever was put
     * so far.
     */
    public static JSONObject getAttributionJson() {
        AdjustAttribution attribution = getAttribution();
        JSONObject jsonObject = new JSONObject();
        if (attribution != null) {
            try {
                jsonObject.put("adid", attribution.adid);
                jsonObject.put("trackerToken", attribution.trackerToken);
                jsonObject.put("trackerName", attribution.trackerName);
                jsonObject.put("network", attribution.network);
                jsonObject.put("campaign", attribution.campaign);
                jsonObject.put("adgroup", attribution.adgroup);
                jsonObject.put("creative", attribution.creative);
                jsonObject.put("clickLabel", attribution.clickLabel);
                jsonObject.put("costType", attribution.costType);
                jsonObject.put("costCurrency", attribution.costCurrency);
                jsonObject.put("fbInstallReferrer", attribution.fbInstallReferrer);
                jsonObject.put("costAmount", attribution.costAmount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static String getAdID() {
        return Adjust.getAdid();
    }

    /**
     * Fired on each attribution change and, when the stored flag is set, once during initAdJust.
     */
    public interface QfqADJustCallback {

        void onConversionData();
    }

}
