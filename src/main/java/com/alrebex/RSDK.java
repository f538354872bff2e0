/*
 * Runs SDK start-up as a one-shot state machine kept in static volatile fields. init validates and
 * stores the credentials, marks start-up as in progress, sets up shared components and then
 * requests the remote settings on a background executor. The response handlers move the state to
 * initialized or failed and report to the single stored listener. On success they also cache a
 * timing value and launch the core. Every failure leaves the state at 2, which lets a later init
 * call start over.
 */
package com.alrebex;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.riconInteractivead.RIconInteractiveAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RSDK {
    protected static volatile String appId;
    protected static volatile String appKey;
    private volatile Map<String, RIconInteractiveAd> iconAdCache = new ConcurrentHashMap();
    // 1 = initialized, 2 = failed, 3 = in progress
    protected static volatile int initState = 0;
    /**
     * One listener serves the whole process. A non-null listener passed to init replaces it, while
     * null keeps the previous one.
     */
    protected static volatile RSDKListener listener = null;

    private static class InstanceHolder {
        private static final RSDK instance = new RSDK();
    }

    /**
     * In the already-initialized and empty-credential cases, callbacks arrive synchronously inside
     * init. Otherwise they come from the request library's response listener.
     */
    public interface RSDKListener {

        void onSDKInitFailure(RError error);

        void onSDKInitSuccess();
    }

    /**
     * Configures the common library synchronously, before the settings request that also goes
     * through it. Context tools, SDK utilities, request parameters and the event agent are then
     * queued for background setup. The event agent reads RSDK.appId, so the credentials must be
     * stored before this runs.
     */
    private void initComponents() {
        com.alrebex.rcommonlib.CommonLib.init(new com.alrebex.rcommonlib.CommonLibConfig() {

            @Override
            public boolean isDebug() {
                return SdkConstants.DebugFlags.debug;
            }

            @Override
            public Context getApplicationContext() {
                return AppContextTracker.getInstance().getContext();
            }
        });
        com.alrebex.tools.TaskExecutor.execute(new Runnable() {

            public void run() {
                com.alrebex.tools.ContextTools.init(AppContextTracker.getInstance().getContext());
                com.alrebex.utils.SdkUtils.init(AppContextTracker.getInstance().getContext(), 0);
                com.alrebex.tools.RequestParams.prepare();
                com.alrebex.tools.eventagent.EventAgent.init(AppContextTracker.getInstance().getContext(), RSDK.appId);
                com.alrebex.tools.eventagent.EventAgent.track("100001", new JSONObject());
            }
        });
    }

    private RSDK() {
    }

    public static RSDK getInstance() {
        return InstanceHolder.instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The checks run in a fixed order. An initialized SDK reports success again at once. An empty
     * appId or appKey fails with CODE_PARAM_ERROR and leaves the state alone. Otherwise the
     * credentials are stored even if a start-up is already running; that second call is then
     * rejected with a failure callback and an event. synchronized stops two callers from both
     * passing the in-progress check.
     */
    public synchronized void init(String appId, String appKey, RSDKListener sdkListener) {
        if (sdkListener != null) {
            listener = sdkListener;
            com.alrebex.tools.SdkLog.debug(this, "setting SDKListener success,", "privateListener != null");
        }
        if (isInitialized()) {
            if (listener != null) {
                listener.onSDKInitSuccess();
            }
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            RError error = RError.build("appid或者appkey是空的", RError.ErrorCodes.CODE_PARAM_ERROR, "请检查初始化参数");
            if (listener != null) {
                listener.onSDKInitFailure(error);
            }
        } else {
            RSDK.appId = appId;
            RSDK.appKey = appKey;
            com.alrebex.tools.SdkLog.debug(this, "setting appid appkey success,", "appid:" + appId + " or appkey:" + appKey);
            if (initState == 3) {
                RError error = RError.build("SDK初始化中", RError.ErrorCodes.CODE_PARAM_ERROR, "不要重复调用初始化");
                if (listener != null) {
                    listener.onSDKInitFailure(error);
                }
                HashMap eventData = new HashMap();
                eventData.put("result", "RSDK init progress");
                com.alrebex.tools.eventagent.EventAgent.logEvent("100003", eventData, true);
                return;
            }
            // Set before any background work is queued, so a second init that arrives while the
            // request is pending sees state 3.
            initState = 3;
            initComponents();
            com.alrebex.tools.TaskExecutor.execute(new Runnable() {

                public void run() {
                    RSDK.this.requestSettings();
                }
            });
        }
    }

    /**
     * Shares init's monitor. The response handlers write initState outside that monitor, and the
     * volatile modifier makes their writes visible here.
     */
    public synchronized boolean isInitialized() {
        return initState == 1;
    }

    public void seOnlineDebugLogMode(boolean onlineDebug) {
        SdkConstants.DebugFlags.onlineDebug = onlineDebug;
    }

    public void setThrowableLogMode(boolean onlineThrowable) {
        SdkConstants.DebugFlags.onlineThrowable = onlineThrowable;
    }

    private void startCore() {
        new com.alrebex.core.CoreLauncher().start();
    }

    /**
     * Sends the settings request built from RequestParams. Separately, it queues the ad library
     * setup, which does not wait for the response and runs whatever the outcome.
     */
    private void requestSettings() {
        com.alrebex.rcommonlib.CommonLib.request(SdkConstants.UrlConstants.RSDKINIT_URL, com.alrebex.tools.RequestParams.build(), new com.alrebex.rcommonlib.nohttp.listener.OnResponseListener<String>() {

            @Override
            public void onRequestSucceed(int what, Response<String> response) {
                String body = response.get();
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing or non-numeric status defaults to 2 and is handled like any status
                    // other than 1: state 2, a failure callback, and an event carrying the
                    // server's status and msg.
                    if (json.optInt("status", 2) == 1) {
                        RSDK.initState = 1;
                        JSONObject data = json.optJSONObject("data");
                        // Converts ct from minutes to milliseconds before caching it under
                        // rpc_strategy; for example, ct 5 gives 5 × 60 × 1000 = 300000. With no
                        // data object, -1 is stored. A data object without ct gives -1 × 60000 =
                        // -60000. Widening to long before multiplying keeps a large ct from
                        // overflowing int.
                        com.alrebex.cache.CacheStore.getInstance().put("rpc_strategy", Long.valueOf(data == null ? -1 : ((long) data.optInt("ct", -1)) * 60 * 1000));
                        com.alrebex.tools.SdkLog.info(this, "RSDK init success!", "appid:" + RSDK.appId + " or appkey:" + RSDK.appKey);
                        if (RSDK.listener != null) {
                            RSDK.listener.onSDKInitSuccess();
                        }
                        HashMap eventData = new HashMap();
                        eventData.put("result", "Success");
                        com.alrebex.tools.eventagent.EventAgent.logEvent("100002", eventData, true);
                        // The core starts only here, after the listener has been told of success
                        // and the event has been logged.
                        RSDK.this.startCore();
                        return;
                    }
                    RSDK.initState = 2;
                    com.alrebex.tools.SdkLog.error(this, "RSDK init failure!", "Error code: " + json.optInt("status") + " Error msg: " + json.optString("msg"), null);
                    if (RSDK.listener != null) {
                        RError error = RError.build("初始化响应失败", RError.ErrorCodes.CODE_ERROR_INIT, "初始化响应失败");
                        RSDK.listener.onSDKInitFailure(error);
                    }
                    HashMap eventData = new HashMap();
                    eventData.put("result", "Server return error, Error code: " + json.optInt("status") + " Error msg: " + json.optString("msg"));
                    com.alrebex.tools.eventagent.EventAgent.logEvent("100003", eventData, true);
                } catch (JSONException e) {
                    if (SdkConstants.DebugFlags.debug) {
                        e.printStackTrace();
                    }
                    RSDK.initState = 2;
                    com.alrebex.tools.SdkLog.error(this, "RSDK init failure! ", "Json parse error: " + e.getMessage(), e);
                    if (RSDK.listener != null) {
                        RError error = RError.build("初始化响应失败", RError.ErrorCodes.CODE_ERROR_INIT, "初始化响应失败");
                        RSDK.listener.onSDKInitFailure(error);
                    }
                    HashMap eventData = new HashMap();
                    eventData.put("result", "Json parse error");
                    com.alrebex.tools.eventagent.EventAgent.logEvent("100003", eventData);
                }
            }

            // Transport failures here and non-success HTTP codes in onCodeError both end in state
            // 2 with the same CODE_ERROR_INIT error. They differ only in what is logged and
            // recorded in the event.
            @Override
            public void onRequestFailed(int what, Response<String> response) {
                Exception exception = response.getException();
                RSDK.initState = 2;
                RError error = RError.build("初始化响应失败", RError.ErrorCodes.CODE_ERROR_INIT, "初始化响应失败");
                com.alrebex.tools.SdkLog.error(this, "SDK初始化失败!", "看看网络原因还是服务器原因？请求:[https://setting.adsdk.example/sdk]" + response + " \n ---> " + exception.getMessage(), exception);
                if (RSDK.listener != null) {
                    RSDK.listener.onSDKInitFailure(error);
                }
                HashMap eventData = new HashMap();
                eventData.put("result", "Http response error, IOException: " + exception.getMessage());
                com.alrebex.tools.eventagent.EventAgent.logEvent("100003", eventData, true);
            }

            @Override
            public void onCodeError(int what, Response<String> response) {
                RSDK.initState = 2;
                RError error = RError.build("初始化响应失败", RError.ErrorCodes.CODE_ERROR_INIT, "初始化响应失败");
                com.alrebex.tools.SdkLog.error(this, "初始化响应失败!", "看看错误码-httpcode: [" + response.responseCode() + "] --> ：\n " + response, null);
                if (RSDK.listener != null) {
                    RSDK.listener.onSDKInitFailure(error);
                }
                HashMap eventData = new HashMap();
                eventData.put("result", "Http response error, httpCode: " + response.responseCode());
                com.alrebex.tools.eventagent.EventAgent.logEvent("100003", eventData, true);
            }
        });
        com.alrebex.tools.TaskExecutor.execute(new Runnable() {

            public void run() {
                com.alrebex.adlibrary.AdLibrary.init(AppContextTracker.getInstance().getContext());
            }
        });
    }
}
