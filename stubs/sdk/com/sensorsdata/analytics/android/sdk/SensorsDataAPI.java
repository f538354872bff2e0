// Stand-in for SensorsData (com.sensorsdata.analytics.android.sdk): hands what is tracked to the event listeners,
// keeps the super properties in memory, the distinct id in SharedPreferences; only the members this project calls.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorsDataAPI {
    private static final String PREFS = "com.sensorsdata.analytics.android.sdk.SensorsDataAPI";
    private static final String KEY_DISTINCT_ID = "distinct_id";
    private static final String KEY_ANONYMOUS_ID = "anonymous_id";

    private static SensorsDataAPI instance;

    private final Context context;
    private final List<SAEventListener> listeners = new CopyOnWriteArrayList<>();
    private final JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private String distinctId;

    private SensorsDataAPI(Context context) {
        this.context = context;
        if (context != null) {
            distinctId = prefs().getString(KEY_DISTINCT_ID, null);
        }
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        Context app = context.getApplicationContext();
        instance = new SensorsDataAPI(app != null ? app : context);
    }

    /** Before startWithConfigOptions this is an instance with no context: nothing is persisted. */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI(null);
        }
        return instance;
    }

    public void addEventListener(SAEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void identify(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (this) {
            if (id.equals(getDistinctId())) {
                return;
            }
            distinctId = id;
            if (context != null) {
                prefs().edit().putString(KEY_DISTINCT_ID, id).apply();
            }
        }
        for (SAEventListener listener : listeners) {
            listener.identify();
        }
    }

    /** The identified id, or before identify an anonymous id: ANDROID_ID, or a kept random one. */
    public synchronized String getDistinctId() {
        if (distinctId != null || context == null) {
            return distinctId;
        }
        String androidId = androidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String anonymousId = prefs().getString(KEY_ANONYMOUS_ID, null);
        if (anonymousId == null) {
            anonymousId = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_ANONYMOUS_ID, anonymousId).apply();
        }
        return anonymousId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(properties, superProperties);
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        this.dynamicSuperProperties = properties;
    }

    /** Event properties win over dynamic super properties, which win over registered ones. */
    public void track(String eventName, JSONObject properties) {
        // Events reach only the added listeners here; the real SDK also queues them for upload to
        // the configured server.
        JSONObject event = new JSONObject();
        try {
            JSONObject merged = new JSONObject();
            SensorsDataDynamicSuperProperties dynamic;
            synchronized (this) {
                merge(superProperties, merged);
                dynamic = dynamicSuperProperties;
            }
            if (dynamic != null) {
                merge(dynamic.getDynamicSuperProperties(), merged);
            }
            merge(properties, merged);
            event.put("event", eventName);
            event.put("distinct_id", getDistinctId());
            event.put("time", System.currentTimeMillis());
            event.put("properties", merged);
        } catch (JSONException e) {
            return;
        }
        for (SAEventListener listener : listeners) {
            listener.trackEvent(event);
        }
    }

    /**
     * Empty in this stub; the real SDK records an $AppInstall event with these properties.
     */
    public void trackAppInstall(JSONObject properties) {
    }

    /**
     * Empty in this stub; the real SDK sets these profile properties only where they are not
     * already set.
     */
    public void profileSetOnce(JSONObject properties) {
    }

    /** A new object each call, filled from Build, the display and the package. */
    public JSONObject getPresetProperties() {
        JSONObject preset = new JSONObject();
        if (context == null) {
            return preset;
        }
        try {
            preset.put("$os", "Android");
            preset.put("$os_version", Build.VERSION.RELEASE);
            preset.put("$model", Build.MODEL);
            preset.put("$manufacturer", Build.MANUFACTURER);
            preset.put("$brand", Build.BRAND);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            preset.put("$screen_width", metrics.widthPixels);
            preset.put("$screen_height", metrics.heightPixels);
            preset.put("$app_id", context.getPackageName());
            try {
                preset.put("$app_version", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // no version to report
            }
            String androidId = androidId();
            if (!TextUtils.isEmpty(androidId)) {
                preset.put("$device_id", androidId);
            }
        } catch (JSONException e) {
            // keep what was put
        }
        return preset;
    }

    /**
     * This and every ignore, resume and fragment method below do nothing, as the stub tracks
     * nothing on its own; in the real SDK they change what is tracked automatically.
     */
    public void ignoreAutoTrackActivities(List<Class<?>> activities) {
    }

    public void ignoreAutoTrackActivity(Class<?> activity) {
    }

    public void ignoreViewType(Class viewType) {
    }

    public void ignoreView(View view) {
    }

    public void ignoreAutoTrackFragments(List<Class<?>> fragments) {
    }

    public void ignoreAutoTrackFragment(Class<?> fragment) {
    }

    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragments) {
    }

    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
    }

    public void enableAutoTrackFragment(Class<?> fragment) {
    }

    public void trackFragmentAppViewScreen() {
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String androidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static void merge(JSONObject from, JSONObject into) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                // a value JSON cannot hold is skipped
            }
        }
    }
}
