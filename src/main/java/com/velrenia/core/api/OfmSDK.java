/*
 * Static entry point for the SDK: each method hands its arguments unchanged to the ConfigManager
 * singleton, and the class keeps no state of its own. initSDK is the one method that does more:
 * after passing the init values to ConfigManager, it queues an analytics upload on the ThreadPool.
 */
package com.velrenia.core.api;

import android.content.Context;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.manager.AnalyticsUploader;
import com.velrenia.core.tracking.thread.ThreadPool;

import java.util.Map;

public class OfmSDK {

    /**
     * Values meant for setPersonalizedAdState; nothing here checks the state passed in, so any int
     * reaches ConfigManager as given.
     */
    public static final int PERSONALIZED_NOT_BLOCK   = 1;
    public static final int PERSONALIZED_BLOCK   = 2;

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param appId   应用ID
     * @param appKey  应用Key
     * @param channel 渠道信息
     * @param listener 初始化回调
     */
    public static void initSDK(Context context, String appId, String appKey, String channel, final OfmSDKInitListener listener) {
        // Runs on the caller's thread and returns before the upload task below is submitted, so
        // the upload never starts ahead of this call.
        ConfigManager.getInstance().init(context, appId, appKey, channel, listener);

        // The upload is queued on the pool so initSDK returns without waiting for it; the listener
        // goes only to ConfigManager, not to the upload.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsUploader.getInstance().upload();
            }
        });
    }

    /**
     * 设置自定义规则
     *
     * @param map 键值对信息
     */
    public static void setCustomRule(Map<String, Object> map) {
        ConfigManager.getInstance().setCustomRule(map);
    }

    /**
     * 获取当前流量分组ID
     *
     * @return 当前分组ID
     */
    public static int getCurrentMediationId() {
        return ConfigManager.getInstance().getCurrentMediationId();
    }

    /**
     * 设置是否打印调试日志
     *
     * @param debug true.打印,false不打印
     */
    public static void setLogDebug(boolean debug) {
        ConfigManager.getInstance().setLogDebug(debug);
    }

    /**
     * 获取当前配置
     *
     * @return 配置
     */
    public static String getCurrentMediationConfig() {
        return ConfigManager.getInstance().getCurrentMediationConfig();
    }

    /**
     * 设置个性化广告状态
     *
     * @param state {@link #PERSONALIZED_NOT_BLOCK} 或 {@link #PERSONALIZED_BLOCK}
     */
    public static void setPersonalizedAdState(int state) {
        ConfigManager.getInstance().setPersonalizedAdState(state);
    }

    /**
     * 设置流量分组切换监听
     *
     * @param listener 切换监听
     */
    public static void setMediationSwitchListener(OfmMediationSwitchListener listener) {
        ConfigManager.getInstance().setMediationSwitchListener(listener);
    }

    /*
    设置用户是否已授权同意
     */
    public static void setHasUserConsent(boolean hasUserConsent) {
        ConfigManager.getInstance().setHasUserConsent(hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        ConfigManager.getInstance().setIsAgeRestrictedUser(isAgeRestrictedUser);
    }

    public static void setDoNotSell(boolean doNotSell) {
        ConfigManager.getInstance().setDoNotSell(doNotSell);
    }


    /**
     * 设置等待配置的超时时间
     *
     * @param millis 超时时间
     */
    public static void setTimeoutForWaitingSetting(long millis) {
        // Milliseconds, passed through without a range check, so zero or negative values reach
        // ConfigManager as given.
        ConfigManager.getInstance().setTimeoutForWaitingSetting(millis);
    }



}
