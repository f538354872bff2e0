/*
 * Keeps one process-wide app config life cycle, IDLE, then FETCHING, then READY or FAILED, with
 * every change made under the instance lock. init moves to FETCHING and runs fetch on the
 * ThreadPool. fetch posts onFetched to the main thread, which stores the config, answers the
 * queued init listeners and runs the loads queued by waitForConfig. The context, appId and config
 * fields are volatile, so their getters can be read from any thread without the lock.
 */
package com.velrenia.core.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrenia.core.api.OfmMediationSwitchListener;
import com.velrenia.core.api.OfmSDKInitListener;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.config.ConfigStore;
import com.velrenia.core.manager.UrlProvider;
import com.velrenia.core.manager.privacy.AdConsentSettings;
import com.velrenia.core.manager.send.HttpSender;
import com.velrenia.core.tracking.thread.ThreadPool;
import com.velrenia.core.tracking.util.Logger;
import com.velrenia.core.util.EventLogger;
import com.velrenia.core.util.MediationUtil;
import com.velrenia.core.util.OfmThreadHandlerUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's state: the app (id, key, context), its app config fetched from the Ofm server, and the
 * settings OfmSDK passes on. init may be called again at any time: for the same app it neither
 * refetches a config it has nor one it is fetching, and answers the listener when the config is
 * there.
 */
public final class ConfigManager {

    /**
     * Only init sets FETCHING, and only onFetched sets READY or FAILED. IDLE holds until the first
     * init that gets past the argument check.
     */
    private static final int IDLE = 0;
    private static final int FETCHING = 1;
    private static final int READY = 2;
    private static final int FAILED = 3;

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private final SdkConfig sdkConfig = new SdkConfig();
    /**
     * Init listeners collected during one fetch, answered together by onFetched.
     */
    private final List<OfmSDKInitListener> initListeners = new ArrayList<>();
    /**
     * Loads queued by waitForConfig during a fetch, run by onFetched unless their timeout ran them
     * first.
     */
    private final List<Runnable> waitingTasks = new ArrayList<>();

    private volatile Context context;
    private volatile String appId;
    private volatile AdConfig config;
    private int state = IDLE;
    /**
     * Counts the fetches started, so that the answer of one made stale by an init for another app
     * is dropped.
     */
    private int fetchCount;
    /**
     * Null until setPersonalizedAdState is called. After that, every init applies it again to the
     * consent settings of its context.
     */
    private Integer personalizedAdState;
    /**
     * Milliseconds, 5000 by default. setTimeoutForWaitingSetting changes it under the lock.
     */
    private long waitTimeout = 5000;
    private OfmMediationSwitchListener switchListener;

    private ConfigManager() {
    }

    /**
     * Fetches the app config off the main thread and answers the listener on the main thread.
     */
    public void init(Context context, final String appId, final String appKey, final String channel, OfmSDKInitListener listener) {
        // Bad arguments get a posted failure and change no state.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(listener, "context, appId or appKey is empty");
            return;
        }
        final int fetchId;
        synchronized (this) {
            // Keeps the application context rather than the caller's, so no activity is held
            // beyond its life.
            this.context = context.getApplicationContext();
            OfmThreadHandlerUtil.getInstance().init();
            if (personalizedAdState != null) {
                AdConsentSettings.getInstance(this.context).setPersonalizedAdState(personalizedAdState);
            }
            // An app is the same only when both its id and its key match. A new key counts as a
            // new app and is fetched again.
            boolean sameApp = appId.equals(this.appId) && appKey.equals(sdkConfig.getAppKey());
            if (sameApp && state == READY) {
                // A repeat init for a loaded app is answered with a success (posted, not direct)
                // and fetches nothing.
                answer(listener, null);
                return;
            }
            if (listener != null) {
                initListeners.add(listener);
            }
            // The listener joins the fetch already running for this app and is answered when that
            // fetch ends.
            if (sameApp && state == FETCHING) {
                return;
            }
            // For IDLE, FAILED or another app, the old config is dropped before the new fetch
            // starts. Loads that run before the fetch ends therefore find no config.
            this.appId = appId;
            sdkConfig.setAppKey(appKey);
            config = null;
            state = FETCHING;
            fetchId = ++fetchCount;
        }
        // The network call runs off the lock and off the main thread. fetchId ties its answer to
        // this init.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetch(fetchId, appId, appKey, channel);
            }
        });
    }

    /**
     * Asks the server for the app config: a JSON POST of the app, answered by {"code": 0, "data":
     * config} or by an error code and "msg".
     */
    private void fetch(final int fetchId, String appId, String appKey, String channel) {
        // The stored config of this app, read only to compare mediation ids. With none stored, 0
        // turns off the switch callback.
        AdConfig previous = ConfigStore.getInstance(context).getConfig(appId);
        final int previousMediationId = previous == null ? 0 : previous.getMediationId();
        AdConfig fetched = null;
        String json = null;
        String error = null;
        try {
            JSONObject body = new JSONObject();
            body.put("app_id", appId);
            body.put("app_key", appKey);
            body.put("channel", channel == null ? "" : channel);
            body.put("sdk_version", MediationUtil.getSdkVersion());
            // The custom rule and consent switches go as they stand when the fetch runs, so
            // settings made after init reach only the next fetch.
            body.put("custom", new JSONObject(sdkConfig.getConfigValues()));
            body.put("switches", new JSONObject(sdkConfig.getSwitches()));
            JSONObject answer = new JSONObject(HttpSender.post(UrlProvider.getAppUrl(), body));
            // An answer without "code" counts as -1 and is refused, along with any nonzero code.
            if (answer.optInt("code", -1) != 0) {
                error = "app config refused: " + answer.optString("msg");
            } else {
                JSONObject data = answer.optJSONObject("data");
                json = data == null ? "" : data.toString();
                fetched = AdConfig.parseConfig(json);
                if (fetched == null) {
                    error = "app config unreadable";
                }
            }
        } catch (Exception e) {
            // Network, HTTP and JSON errors all end here as the error text. fetched stays null.
            error = "app config request failed: " + e;
        }
        final AdConfig result = fetched;
        final String resultJson = json;
        final String resultError = error;
        // The result is posted at once to the main thread, where onFetched reads and changes the
        // state.
        postToMain(new Runnable() {
            @Override
            public void run() {
                onFetched(fetchId, result, resultJson, resultError, previousMediationId);
            }
        }, 0);
    }

    private void onFetched(int fetchId, AdConfig fetched, String json, String error, int previousMediationId) {
        List<OfmSDKInitListener> listeners;
        List<Runnable> tasks;
        synchronized (this) {
            // The answer of a stale fetch is dropped. If init for app A starts fetch 1 and init
            // for app B starts fetch 2, A's answer is thrown away. A's listeners, still queued,
            // then hear B's result.
            if (fetchId != fetchCount) {
                return;
            }
            if (error == null) {
                // On success, the JSON is stored with the parsed config for the next fetch's
                // mediation-id check. On failure, config stays null.
                ConfigStore.getInstance(context).putConfig(appId, json, fetched);
                config = fetched;
                state = READY;
            } else {
                state = FAILED;
            }
            // Listeners and tasks are copied and cleared under the lock, then run after it. A
            // listener that calls init or load again adds to the emptied lists instead of the ones
            // being walked.
            listeners = new ArrayList<>(initListeners);
            initListeners.clear();
            tasks = new ArrayList<>(waitingTasks);
            waitingTasks.clear();
        }
        if (error != null) {
            EventLogger.logError(error);
        } else if (switchListener != null && previousMediationId != 0 && previousMediationId != fetched.getMediationId()) {
            switchListener.onMediationSwitch(previousMediationId, fetched.getMediationId());
        }
        for (OfmSDKInitListener listener : listeners) {
            if (error == null) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail(error);
            }
        }
        // Tasks run after the listeners. Each task is a once-wrapper, so its timeout post does
        // nothing later.
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Runs the task on the main thread once the app config being fetched is there (or has
     * failed), but no later than the waiting timeout; at once when no fetch is under way.
     */
    public void waitForConfig(final Runnable task) {
        // The task may be started both by onFetched and by the delayed post. Both run on the main
        // thread, and the flag lets only the first one through.
        final Runnable once = new Runnable() {
            boolean ran;

            @Override
            public void run() {
                if (!ran) {
                    ran = true;
                    task.run();
                }
            }
        };
        synchronized (this) {
            // During a fetch, the task runs when the fetch ends or after waitTimeout, whichever
            // comes first. With 5000 ms and a config that comes at 1200 ms, it runs at 1200 ms. If
            // the fetch takes longer than 5000 ms, it runs at 5000 ms, finds no config, and its
            // load fails as not initialized.
            if (state == FETCHING) {
                waitingTasks.add(once);
                postToMain(once, waitTimeout);
                return;
            }
        }
        // With no fetch under way, the task is still posted rather than run, so it always runs on
        // the main thread and never inside the caller.
        postToMain(once, 0);
    }

    /**
     * Always posted, so an init listener is never called from inside init.
     */
    private static void answer(final OfmSDKInitListener listener, final String error) {
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail(error);
                }
            }
        }, 0);
    }

    private static void postToMain(Runnable task, long delay) {
        // A negative delay is clamped to 0.
        new Handler(Looper.getMainLooper()).postDelayed(task, Math.max(0, delay));
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app's identity and the settings given through OfmSDK (custom rule, consent switches).
     */
    public SdkConfig getAppConfig() {
        return sdkConfig;
    }

    /**
     * The app config, or null until init has fetched it.
     */
    public AdConfig getAdConfig() {
        return config;
    }

    /**
     * Same as getAdConfig.
     */
    public AdConfig getCurrentConfig() {
        return config;
    }

    /**
     * Gives "" until a config is loaded.
     */
    public String getInstanceId() {
        AdConfig current = config;
        return current == null ? "" : current.getInstanceId();
    }

    /**
     * 0 until the app config is there.
     */
    public int getCurrentMediationId() {
        AdConfig current = config;
        return current == null ? 0 : current.getMediationId();
    }

    /**
     * The app config as JSON, "" until it is there.
     */
    public String getCurrentMediationConfig() {
        AdConfig current = config;
        return current == null ? "" : current.toJsonString();
    }

    /**
     * Sent with the next config request.
     */
    public void setCustomRule(Map<String, Object> customRule) {
        sdkConfig.setConfigValues(customRule);
    }

    public void setLogDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * Kept in the consent settings; before init, kept until init gives a context.
     */
    public synchronized void setPersonalizedAdState(int state) {
        // Synchronized with init, so a state set while init runs is either seen by init or applied
        // here with init's context.
        personalizedAdState = state;
        if (context != null) {
            AdConsentSettings.getInstance(context).setPersonalizedAdState(state);
        }
    }

    public void setMediationSwitchListener(OfmMediationSwitchListener listener) {
        switchListener = listener;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        sdkConfig.setGdprSwitch(hasUserConsent);
    }

    public void setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        sdkConfig.setCoppaSwitch(isAgeRestrictedUser);
    }

    public void setDoNotSell(boolean doNotSell) {
        sdkConfig.setCcpaSwitch(doNotSell);
    }

    /**
     * How long a load waits for the app config being fetched (waitForConfig), in milliseconds.
     */
    public synchronized void setTimeoutForWaitingSetting(long millis) {
        // A zero or negative value makes waiting loads run at once, after the fetch's next
        // main-thread turn at the latest.
        waitTimeout = millis;
    }
}
