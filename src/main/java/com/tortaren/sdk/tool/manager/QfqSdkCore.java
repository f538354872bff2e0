/*
 * Central singleton that starts the SDK and holds its server ad configuration. init stores the
 * Application and config, then initSensorsAndAdjust fetches the advertising id and starts Sensors
 * and then Adjust, with a 15 s timeout that forces both ready. checkInitDone requests the ad
 * config once both are ready, and requestAdConfig stores it, starts the ad networks and loading
 * views, and passes the outcome to every queued init callback. ensureInit, requestConfig and
 * refreshAttribution reuse the config loading later, and the getters expose the stored ids, user
 * and config.
 */
package com.tortaren.sdk.tool.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.SdkConfiguration;
import com.adfly.sdk.core.SdkInitializationListener;
import com.applovin.impl.sdk.utils.d;
import com.applovin.sdk.AppLovinSdk;
import com.billy.android.loading.Gloading;
import com.google.gson.Gson;
import com.velrenia.core.api.OfmSDK;
import com.velrenia.core.api.OfmSDKInitListener;
import com.alrebex.RError;
import com.alrebex.RSDK;
import com.spin.ok.gp.OkSpin;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.QfqConfig;
import com.tortaren.sdk.tool.QfqInitializeCallback;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.ads.DailyAdCounter;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.StringUtil;
import com.tortaren.sdk.tool.http.core.NetworkError;
import com.tortaren.sdk.tool.http.core.NetworkRequest;
import com.tortaren.sdk.tool.inner.QfqAdJustUtil;
import com.tortaren.sdk.tool.inner.QfqGPInstallUtils;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.inner.QfqSensorsUtil;
import com.tortaren.sdk.tool.inner.QfqSpinProxy;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqBaseInfo;
import com.tortaren.sdk.tool.model.QfqRefreshAttribution;
import com.tortaren.sdk.tool.model.QfqUser;
import com.tortaren.sdk.tool.model.req.QfqReqInfo;
import com.tortaren.sdk.tool.network.NetworkManager;
import com.tortaren.sdk.tool.view.GlobalAdapter;
import com.tortaren.sdk.tool.view.GlobalAdapterSelf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.weishu.reflection.Reflection;

import org.json.JSONObject;

public class QfqSdkCore {
    /**
     * Static and shared through getConfigLoadedFlag; set once requestAdConfig stores a valid
     * config, reset by ensureInit when no config is held, and it makes later Adjust reports skip
     * the init steps.
     */
    private static AtomicBoolean configLoaded = new AtomicBoolean(false);
    /**
     * True while a start-up run is in progress, from initSensorsAndAdjust until requestAdConfig
     * gets a response or an error; a second start during that time returns at once.
     */
    private static AtomicBoolean requesting = new AtomicBoolean(false);
    private Application application;
    /**
     * Callbacks waiting for the next init outcome; notifyInit empties the list each time it
     * reports.
     */
    private final List<QfqInitializeCallback> initCallbacks = new ArrayList<>();
    private String deviceId;
    private String gaid;
    public QfqConfig config;
    private String adConfigJson;
    /**
     * Install referrer data, filled only when Adjust reports an organic attribution.
     */
    private JSONObject conversionData;
    private QfqAdConfig.AdConfigModel adConfigModel;
    private QfqBaseInfo.ResExt resExt;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Together with adjustReady this gates checkInitDone; each is set by its own success path or
     * by the start-up timeout.
     */
    private final AtomicBoolean sensorsReady = new AtomicBoolean(false);
    private final AtomicBoolean adjustReady = new AtomicBoolean(false);
    /**
     * Set when checkInitDone requests config, so a run requests it once: after the timeout, a late
     * Sensors or Adjust answer does not request it again. Cleared when a run starts.
     */
    private final AtomicBoolean configRequested = new AtomicBoolean(false);

    /**
     * Starts a run: the advertising id first, then Sensors on the main thread, whose identify
     * callback starts Adjust and the lifecycle manager; every branch ends in checkInitDone.
     */
    private void initSensorsAndAdjust() {
        // another request is already in progress
        if (requesting.get()) {
            return;
        }
        requesting.set(true);
        configRequested.set(false);
        DeviceUtils.fetchAdvertisingId(application, new DeviceUtils.AdvertisingIdCallback() {
            @Override
            public void onAdIdReady(String gaid) {
                Log.i("initSdk", "getGAID:" + gaid);
                QfqSdkCore.this.gaid = gaid;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QfqSensorsUtil.initSensorSdk(application, QfqSdkCore.this.config.isDebug(), config.getAppId(), new QfqSensorsUtil.SensorsLoginCallback() {
                            @Override
                            public void identify() {
                                Log.i("initSdk", "sensors success");
                                sensorsReady.set(true);
                                initAdjustTracking();
                                // The lifecycle manager is started only after Sensors has
                                // identified, so app_start and app_end tracking begins once
                                // Sensors is set up.
                                QfqLifeCycleManager.getInstance().init(application);
                            }
                        });
                    }
                });
            }
        });
        // set timeout 15s
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 15000 ms both flags are forced true so the config is still requested if
                // Sensors or Adjust never answers; when both answer first, checkInitDone clears
                // all mainHandler callbacks, which cancels this timeout.
                adjustReady.set(true);
                sensorsReady.set(true);
                QfqSensorsUtil.track("adjust_timeout", null);
                Log.i("initSdk", "initSdk timeout");
                checkInitDone();
            }
        }, 15000);
    }

    private void initAdNetworks() {
        // Does nothing until a config model is stored; the networks other than TopOn then check
        // their own part of that config.
        QfqAdConfig.AdConfigModel adConfigModel = getInstance().getAdConfigModel();
        if (adConfigModel != null) {
            // Passed null, so nothing here hears the result of AppLovin's initialisation.
            initAppLovin(null);
            initTopOn();
            initOkSpin();
            initAdFly();
            initRoulax();
        }
    }

    /**
     * Takes the manifest meta-data bundle, sets applovin.sdk.key to the MAX key from the server
     * config and writes the bundle into the reflected field; with no stored config or no meta-data
     * bundle the exception lands in the outer catch and nothing is set.
     */
    private void setApplovinMetaData() {
        try {
            try {
                Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
                metaData.putString("applovin.sdk.key", getInstance().getAdConfigModel().getMaxSdkKey());
                d util = d.a(application);
                // replace the meta-data cached by AppLovin via reflection
                Field loadedMetaDataField = util.getClass().getDeclaredField("c");
                loadedMetaDataField.setAccessible(true);
                loadedMetaDataField.set(util, metaData);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("AndroidManifest", "Failed to get meta data.", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setApplovinKeywords() {
        // A channel of abc gives the keyword list [channel:abc]; getChannel prefers the server
        // channel over the app config's channel.
        String keyword = "channel:" + getChannel();
        // getAppLovinSdk returns null without a MAX key, and then no keywords are set; otherwise
        // it also re-applies the meta-data.
        AppLovinSdk appLovinSdk = getAppLovinSdk(application);
        if (appLovinSdk != null) {
            appLovinSdk.getTargetingData().setKeywords(Arrays.asList(keyword));
        }
    }

    private static volatile QfqSdkCore instance = null;

    /**
     * Double-checked locking on the volatile field gives every caller the same instance.
     */
    public static QfqSdkCore getInstance() {
        if (instance == null) {
            synchronized (QfqSdkCore.class) {
                if (instance == null) {
                    instance = new QfqSdkCore();
                }
            }
        }
        return instance;
    }

    public static AtomicBoolean getConfigLoadedFlag() {
        return configLoaded;
    }

    private final List<QfqInnerEventUtil.RefreshAttributionListener> attributionListeners = new ArrayList<>();

    /**
     * Polls the attribution endpoint. A status-0 response with turn 0 repeats the request after
     * interval seconds (5 gives 5000 ms) without notifying listeners, and a negative interval ends
     * polling. Any other turn reloads the config through requestConfig and notifies listeners of
     * that outcome, while a bad response or a network error notifies them of failure.
     */
    private void requestAttribution() {
        NetworkManager.getInstance().refreshAttribution(new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                QfqRefreshAttribution attribution = new Gson().fromJson(response.toString(), QfqRefreshAttribution.class);
                if (attribution != null && attribution.getModel() != null && attribution.getStatus() == 0) {
                    if (attribution.getModel().getTurn() == 0) {
                        if (attribution.getModel().getInterval() > -1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestAttribution();
                                }
                            }, attribution.getModel().getInterval() * 1000L);
                        }
                    } else {
                        requestConfig(new QfqInitializeCallback() {
                            @Override
                            public void onQfqInitFailed(String error) {
                                notifyAttribution(false, "response is error:" + error);
                            }

                            @Override
                            public void onQfqInitSucceed() {
                                notifyAttribution(true, null);
                            }
                        });
                    }
                } else {
                    notifyAttribution(false, "response is error");
                }
            }
        }, new NetworkRequest.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                notifyAttribution(false, error.getMessage());
            }
        });
    }

    private void initAdFly() {
        // AdFly uses interactive platform 1 and starts only when that entry's ceiling count is
        // above 0.
        QfqAdConfig.InteractiveConfig interactiveFly = findInteractiveConfig(1);
        if (interactiveFly != null && interactiveFly.getCeilingCount() > 0) {
            SdkConfiguration configuration = new SdkConfiguration.Builder()
                    .appKey(interactiveFly.getAppKey())
                    .appSecret(interactiveFly.getSecret())
                    .build();
            AdFlySdk.initialize(application, configuration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    Log.d("AdFly", "onInitializationFinished: ");
                }
            });
        }
    }

    /**
     * When Adjust reports, or at once when no Adjust key is set, marks Adjust ready and checks for
     * completion; an organic attribution first waits for the Google Play install referrer, which
     * is kept in conversionData. Reports arriving after the config has loaded only track
     * adjust_over.
     */
    private void initAdjustTracking() {
        QfqSensorsUtil.track("adjust_start", null);
        initAdjust(new QfqAdJustUtil.QfqADJustCallback() {
            @Override
            public void onConversionData() {
                QfqSensorsUtil.track("adjust_over", null);
                if (!configLoaded.get()) {
                    Log.i("initSdk", "initADJust Success");
                    if (QfqAdJustUtil.getAttribution() != null && QfqAdJustUtil.getAttribution().network.equalsIgnoreCase("organic")) {
                        Log.i("initSdk", "Google_startConnection");
                        QfqGPInstallUtils.startConnection(QfqSdkCore.this.application
                                , new QfqGPInstallUtils.IGoogleReferrerCallback() {
                                    @Override
                                    public void onConversionData(JSONObject gpRefMap) {
                                        conversionData = gpRefMap;
                                        adjustReady.set(true);
                                        checkInitDone();
                                    }
                                });
                    } else {
                        adjustReady.set(true);
                        checkInitDone();
                    }
                }
            }
        });
    }

    private void initOkSpin() {
        // The key comes from platform 0 of the new interactive list when that entry exists,
        // otherwise from platform 0 of the older list when its ceiling count is above 0; with
        // neither, OkSpin is not started.
        String appKey = "";
        QfqAdConfig.NewInteractiveConfig spinConfig = findNewInteractiveConfig(0);
        if (spinConfig != null) {
            appKey = spinConfig.getAppKey();
        } else {
            QfqAdConfig.InteractiveConfig spinInteractiveConfig = findInteractiveConfig(0);
            if (spinInteractiveConfig != null && spinInteractiveConfig.getCeilingCount() > 0) {
                appKey = spinInteractiveConfig.getAppKey();
            }
        }
        if (DeviceUtils.isEmpty(appKey)) {
            return;
        }
        // Keeps a config reload, which calls initAdNetworks again, from initialising OkSpin a
        // second time.
        if (!OkSpin.isInit()) {
            QfqSpinProxy.setListener();
            OkSpin.debug(QfqSdkCore.getInstance().config.isDebug());
            OkSpin.initSDK(appKey);
        }
    }

    private void initRoulax() {
        // Roulax uses interactive platform 2 and, like AdFly, needs a ceiling count above 0.
        QfqAdConfig.InteractiveConfig interactiveRoulax = findInteractiveConfig(2);
        if (interactiveRoulax != null && interactiveRoulax.getCeilingCount() > 0) {
            RSDK.getInstance().init(interactiveRoulax.getAppKey(), interactiveRoulax.getSecret(), new RSDK.RSDKListener() {
                @Override
                public void onSDKInitFailure(RError rError) {
                    Log.e("RSDK", "Roulax sdk init failure");
                }

                @Override
                public void onSDKInitSuccess() {
                    Log.i("RSDK", "Roulax sdk init success");
                }
            });
        }
    }

    /**
     * Has no config check of its own: the app id and key come from AdSelector's topon_un entry,
     * and only the id is trimmed, so " 123 " becomes "123".
     */
    public void initTopOn() {
        OfmSDK.setLogDebug(QfqSdkCore.getInstance().config.isDebug());
        OfmSDK.setPersonalizedAdState(1);

        String appId = AdSelector.getPlatformId("topon_un");
        String appKey = AdSelector.getAppKey("topon_un");
        if (!DeviceUtils.isEmpty(appId)) {
            appId = appId.trim();
        }
        OfmSDK.initSDK(application, appId, appKey, "", new OfmSDKInitListener() {
            @Override
            public void onInitFail(String error) {
                Log.d("ofmTopOn", "initTopOn: onInitFail: " + error);
            }

            @Override
            public void onInitSuccess() {
                Log.d("ofmTopOn", "initTopOn: onInitSuccess:" + OfmSDK.getCurrentMediationConfig());
            }
        });
    }

    public Context getContext() {
        return application;
    }

    public JSONObject getConversionData() {
        return conversionData;
    }

    public String getAppId() {
        // An empty or missing value gives null rather than an empty string; getAppChannel,
        // getToken and getAppSecret follow the same rule.
        if (config != null && !DeviceUtils.isEmpty(config.getAppId())) {
            return config.getAppId();
        }
        return null;
    }

    public String getAppChannel() {
        if (config != null && !DeviceUtils.isEmpty(config.getAppChannel())) {
            return config.getAppChannel();
        }
        return null;
    }

    public String getToken() {
        if (user != null && user.getExt() != null && !DeviceUtils.isEmpty(user.getExt().getToken())) {
            return user.getExt().getToken();
        }
        return null;
    }

    public String getDeviceId() {
        // Computed lazily from DeviceUtils.getUniqueId and cached; before init sets the
        // application, or when that call throws, the value stays empty and the next call tries
        // again.
        if (DeviceUtils.isEmpty(deviceId)) {
            try {
                if (application != null) {
                    synchronized (QfqSdkCore.this) {
                        deviceId = DeviceUtils.getUniqueId(application);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return deviceId;
    }

    private QfqUser user;

    public String getUserId() {
        // Returns null when no user is set or its id is empty.
        if (user != null && !DeviceUtils.isEmpty(user.getModel().getId())) {
            return user.getModel().getId();
        }
        return null;
    }

    public QfqUser getUser() {
        return user;
    }

    /**
     * Ends a start-up run. A response with status 0 and a model stores the JSON, model and ext,
     * sets configLoaded, clears requesting, saves turn and ad turn and caches the JSON in MMKV,
     * then starts the networks and loading views before reporting success. Any other response or a
     * network error clears requesting and reports failure, so a later ensureInit can start a new
     * run.
     */
    public void requestAdConfig() {
        QfqReqInfo paramData = new QfqReqInfo();
        NetworkManager.getInstance().fetchAdConfig(paramData, new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                QfqAdConfig finalData = new Gson().fromJson(response.toString(), QfqAdConfig.class);
                if (finalData == null || finalData.getModel() == null || finalData.getStatus() != 0) {
                    requesting.set(false);
                    notifyInit(false, "QfqAdConfig Object instance error");
                    return;
                }
                adConfigJson = response.toString();
                adConfigModel = finalData.getModel();
                resExt = finalData.getExt();
                configLoaded.set(true);
                requesting.set(false);
                ConfigPrefs.putInt(application, "qfq_turn", finalData.getModel().getTurn());
                ConfigPrefs.putInt(application, "qfq_ad_turn", finalData.getModel().getAdTurn());

                MMKV mkv = MMKV.defaultMMKV();
                mkv.encode("QFQ_AD_INFO_367", response.toString());
                mkv.encode(QfqAdJustUtil.ADJUST_OVER, true);
                DailyAdCounter.resetAdCountersIfNeeded(finalData.getModel());
                initAdNetworks();
                // pick the loading view adapter by template configuration
                if (adConfigModel.getTemplate() != null && !DeviceUtils.isEmpty(adConfigModel.getTemplate().getAdLoadingSelf())) {
                    Gloading.initDefault(new GlobalAdapterSelf());
                } else {
                    Gloading.initDefault(new GlobalAdapter());
                }

                // Member assets are set up only after a config is stored, and before the callbacks
                // hear of success.
                MemberAssetManager.getInstance().initialize(QfqSdkCore.this.application);
                notifyInit(true, null);
            }
        }, new NetworkRequest.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                requesting.set(false);
                notifyInit(false, "VolleyError:" + error.getMessage());
            }
        });
    }

    /**
     * Queues the callback, then reports success at once when a config is held, or else starts a
     * run; if a run is already in progress initSensorsAndAdjust returns early and the callback
     * waits for that run's outcome.
     */
    public void ensureInit(QfqInitializeCallback callback) {
        addCallback(callback);
        if (QfqSdkCore.getInstance().getAdConfigModel() == null) {
            configLoaded.set(false);
            initSensorsAndAdjust();
        } else {// having cache config
            configLoaded.set(true);
            notifyInit(true, null);
        }
    }

    public QfqAdConfig.AdConfigModel getAdConfigModel() {
        return adConfigModel;
    }

    public String getAdConfigJson() {
        return adConfigJson;
    }

    public String getChannel() {
        if (adConfigModel != null && !DeviceUtils.isEmpty(adConfigModel.getChannel())) {
            return adConfigModel.getChannel();
        } else {
            return getAppChannel();
        }
    }

    public String getAdId() {
        // A server app id of 1024 gives "1024"; 0 or below falls back to the configured app id,
        // which may be null.
        if (adConfigModel != null && adConfigModel.getAppId() > 0) {
            return "" + adConfigModel.getAppId();
        } else {
            return getAppId();
        }
    }

    public String getAppSecret() {
        if (config != null && !DeviceUtils.isEmpty(config.getAppSecret())) {
            return config.getAppSecret();
        }
        return null;
    }

    public QfqBaseInfo.ResExt getResExt() {
        return resExt;
    }

    public String getGaid() {
        return gaid;
    }

    /**
     * Returns the first entry whose platform matches, or null when there is no config, no list or
     * no match; this class asks only for platform 0.
     */
    public QfqAdConfig.NewInteractiveConfig findNewInteractiveConfig(int platform) {
        if (getAdConfigModel() != null && getAdConfigModel().getNewInteractiveConfig() != null) {
            for (int j = 0; j < getAdConfigModel().getNewInteractiveConfig().size(); j++) {
                QfqAdConfig.NewInteractiveConfig config = getAdConfigModel().getNewInteractiveConfig().get(j);
                if (config.getInteractivePlatform() == platform) {
                    return config;
                }
            }
        }
        return null;
    }

    public void setUser(QfqUser user) {
        this.user = user;
    }

    /**
     * Must run before the methods that use application or config. It sets up MMKV and the base URL
     * from the BASE_URL_KEY manifest meta-data before queueing the callback and starting the first
     * run.
     */
    public void init(Application application, QfqConfig initConfig, QfqInitializeCallback callback) {
        this.application = application;
        this.config = initConfig;
        //初始化缓存工具
        MMKV.initialize(application);
        Reflection.unseal(this.application);
        //设置地址
        NetworkManager.getInstance().setBaseUrl(DeviceUtils.getMetaData(this.application, "BASE_URL_KEY"));
        addCallback(callback);
        initSensorsAndAdjust();
    }

    /**
     * Reloads the config outside a start-up run and reports only to the given callback, which is
     * called without a null check. Unlike requestAdConfig it leaves resExt, configLoaded and
     * requesting untouched, skips the loading-view and asset setup, and re-applies the AppLovin
     * keywords for the channel in the new config.
     */
    public void requestConfig(QfqInitializeCallback callback) {
        QfqReqInfo paramData = new QfqReqInfo();
        NetworkManager.getInstance().fetchAdConfig(paramData, new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                QfqAdConfig finalData = new Gson().fromJson(response.toString(), QfqAdConfig.class);
                if (finalData == null || finalData.getModel() == null || finalData.getStatus() != 0) {
                    callback.onQfqInitFailed("QfqAdConfig Object instance error");
                    return;
                }
                adConfigJson = response.toString();
                adConfigModel = finalData.getModel();
                ConfigPrefs.putInt(application, "qfq_turn", finalData.getModel().getTurn());
                ConfigPrefs.putInt(application, "qfq_ad_turn", finalData.getModel().getAdTurn());
                MMKV.defaultMMKV().encode("QFQ_AD_INFO_367", response.toString());
                DailyAdCounter.resetAdCountersIfNeeded(finalData.getModel());
                initAdNetworks();
                setApplovinKeywords();
                callback.onQfqInitSucceed();
            }
        }, new NetworkRequest.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                callback.onQfqInitFailed(error.getMessage());
            }
        });
    }

    /**
     * Calls every queued listener once with the outcome and removes it, so the next
     * refreshAttribution starts a new request.
     */
    private synchronized void notifyAttribution(boolean success, String message) {
        if (attributionListeners.size() > 0) {
            Iterator<QfqInnerEventUtil.RefreshAttributionListener> iterator = attributionListeners.iterator();
            while (iterator.hasNext()) {
                QfqInnerEventUtil.RefreshAttributionListener listener = iterator.next();
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onError(message);
                }
                iterator.remove();
            }
        }
    }

    public String getVersion() {
        return "4.0.7.9";
    }

    private void checkInitDone() {
        Log.i("initSdk", "hasRequest:" + requesting.get()
                + "----isInitSensors:" + sensorsReady.get()
                + "----initADJustSdk:" + adjustReady.get());
        // getAndSet lets only the first caller that finds both flags set request the config in a
        // run, whether it comes from Sensors, Adjust or the timeout.
        if (adjustReady.get() && sensorsReady.get() && !configRequested.getAndSet(true)) {
            // Removing every mainHandler callback cancels the pending 15 s timeout, along with any
            // other posts still queued on this handler.
            mainHandler.removeCallbacksAndMessages(null);
            requestAdConfig();
        }
    }

    private synchronized void addCallback(QfqInitializeCallback callback) {
        if (callback == null) {
            return;
        }
        // A callback already queued, by equals, is kept once, so it hears each outcome once.
        if (!initCallbacks.contains(callback)) {
            initCallbacks.add(callback);
        }
    }

    /**
     * Each pending callback is called exactly once and removed; callbacks added later, also by a
     * callback being called, wait for the next outcome.
     */
    private synchronized void notifyInit(boolean success, String message) {
        if (initCallbacks != null && initCallbacks.size() > 0) {
            Iterator<QfqInitializeCallback> iterator = new ArrayList<>(initCallbacks).iterator();
            initCallbacks.clear();
            while (iterator.hasNext()) {
                QfqInitializeCallback callback = iterator.next();

                if (success) {
                    callback.onQfqInitSucceed();
                } else {
                    callback.onQfqInitFailed(message);
                }
            }
        }
    }

    /**
     * With a blank Adjust key the callback fires at once, so Adjust counts as ready right away;
     * config must already be set by init.
     */
    private void initAdjust(QfqAdJustUtil.QfqADJustCallback callback) {
        if (!StringUtil.isBlank(config.getAdJustKey())) {
            QfqAdJustUtil.initAdJust(application, config.getAdJustKey(), config.isDebug(), callback);
        } else {
            callback.onConversionData();
        }
    }

    /**
     * Runs only with a non-blank MAX key; the meta-data and keywords are set before
     * AppLovinSdk.initializeSdk, and callback may be null.
     */
    public void initAppLovin(AppLovinSdk.SdkInitializationListener callback) {
        if (getInstance().getAdConfigModel() != null && !StringUtil.isBlank(getInstance().getAdConfigModel().getMaxSdkKey())) {
            setApplovinMetaData();
            AppLovinSdk.getInstance(application).getSettings().setCreativeDebuggerEnabled(getInstance().config.isDebug());
            AppLovinSdk.getInstance(application).setMediationProvider("max");
            setApplovinKeywords();
            AppLovinSdk.initializeSdk(application, callback);
        }
    }

    /**
     * Returns null with no config or a blank key; otherwise re-applies the meta-data on every call
     * before returning AppLovin's instance for context.
     */
    public AppLovinSdk getAppLovinSdk(Context context) {
        QfqAdConfig.AdConfigModel config = getInstance().getAdConfigModel();
        if (config != null && !StringUtil.isBlank(getInstance().getAdConfigModel().getMaxSdkKey())) {
            setApplovinMetaData();
            return AppLovinSdk.getInstance(context);
        }
        return null;
    }

    public QfqAdConfig.InteractiveConfig findInteractiveConfig(int platform) {
        if (getAdConfigModel() != null && getAdConfigModel().getInteractiveConfig() != null) {
            for (int j = 0; j < getAdConfigModel().getInteractiveConfig().size(); j++) {
                QfqAdConfig.InteractiveConfig config = getAdConfigModel().getInteractiveConfig().get(j);
                if (config.getInteractivePlatform() == platform) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Acts only when a config with turn 0 is held; otherwise the callback is never stored or
     * called. The first listener starts requestAttribution, and later ones join the queue and
     * share its outcome.
     */
    public void refreshAttribution(QfqInnerEventUtil.RefreshAttributionListener callback) {
        if (getInstance().getAdConfigModel() != null && getInstance().getAdConfigModel().getTurn() == 0) {
            if (attributionListeners.size() <= 0) {
                attributionListeners.add(callback);
                requestAttribution();
            } else {
                attributionListeners.add(callback);
            }
        }
    }
}
