/*
 * Keeps two ad-consent levels in a lazily created singleton, loading both from shared preferences
 * at construction and persisting each whenever it is set. shouldUpload decides whether ad data may
 * be uploaded by combining the stored upload level with the app's AdConfig, while getCombinedLevel
 * packs both levels into one number.
 */
package com.velrenia.core.manager.privacy;

import android.content.Context;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.adapter.PrefKeys;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.config.ConfigStore;
import com.velrenia.core.tracking.util.PrefsUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告用户权限设置
 */
public final class AdConsentSettings {
    /**
     * 空值
     */
    final int NO_VALUE = -100;

    /**
     * 上传开关，关
     */
    public static final int LEVEL_DISABLED = 0;
    /**
     * 上传开关，开
     */
    public static final int LEVEL_ENABLED = 1;
    /**
     * 上传开关默认
     */
    public static final int LEVEL_DEFAULT = 2;

    /**
     * 广告数据上传权限
     */
    int uploadDataLevel = LEVEL_DEFAULT;
    /**
     * 个性化广告权限
     */
    int personalizedAdState = LEVEL_ENABLED;
    
    Context appContext;
    private ConcurrentHashMap<Integer, Boolean> switches = new ConcurrentHashMap<>(5);

    /**
     * 设置上传数据等级
     */
    public final void setUploadDataLevel(int level) {
        this.uploadDataLevel = level;
        // Persisting at once lets the constructor restore this level when the singleton is next
        // created.
        PrefsUtil.putInt(this.appContext, PrefKeys.PREF_NAME, "UPLOAD_DATA_LEVEL", this.uploadDataLevel);
    }

    /**
     * 设置个性化广告状态
     */
    public final void setPersonalizedAdState(int personalizedAdState) {
        this.personalizedAdState = personalizedAdState;
        PrefsUtil.putInt(this.appContext, PrefKeys.PREF_NAME, "PERSONALIZED_AD_STATE", this.personalizedAdState);
    }

    /**
     * 加载个性化广告状态
     */
    public final int loadPersonalizedAdState() {
        // Reads the stored preference rather than the field, falling back to LEVEL_ENABLED when
        // nothing has been saved.
        return PrefsUtil.getInt(this.appContext, PrefKeys.PREF_NAME, "PERSONALIZED_AD_STATE", LEVEL_ENABLED);
    }

    /**
     * 获取综合权限状态
     */
    public final int getCombinedLevel() {
        // Personalized state becomes the tens digit and upload level the ones digit, e.g. state 1
        // with level 2 gives 12.
        return this.personalizedAdState * 10 + this.uploadDataLevel;
    }

    /**
     * 广告权限设置实例
     */
    private static AdConsentSettings instance;

    /**
     * 构造函数
     */
    private AdConsentSettings(Context context) {
        if (context != null) {
            // Keeping the application context stops the singleton from holding on to a
            // shorter-lived context such as an activity.
            this.appContext = context.getApplicationContext();
        }
        // Before anything is saved, the levels start at LEVEL_DEFAULT and LEVEL_ENABLED.
        this.uploadDataLevel = PrefsUtil.getInt(this.appContext, PrefKeys.PREF_NAME, "UPLOAD_DATA_LEVEL", LEVEL_DEFAULT);
        this.personalizedAdState = PrefsUtil.getInt(this.appContext, PrefKeys.PREF_NAME, "PERSONALIZED_AD_STATE", LEVEL_ENABLED);
    }

    /**
     * 获取广告权限实例
     */
    public static synchronized AdConsentSettings getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new AdConsentSettings(context);
        }
        return instance;
    }

    /**
     * 是否需要上传
     */
    public final boolean shouldUpload() {
        AdConfig config = ConfigStore.getInstance(this.appContext).getConfig(ConfigManager.getInstance().getAppId());
        if (config == null) {
            // Without a config, every level except LEVEL_DISABLED returns true, including
            // LEVEL_DEFAULT.
            return this.uploadDataLevel != LEVEL_DISABLED ? true : false;
        } else {
            // An ad type flag of 0 permits upload whatever the level.
            if (config.getAdTypeFlag() == 0) {
                return true;
            }
            boolean result;
            int level = this.uploadDataLevel;
            // A retry limit of exactly 1 makes the config's tk retry limit replace the user's
            // stored level.
            if (config.getDaRetryLimit() == 1) {
                level = config.getTkRetryLimit();
            }
            // Unlike the no-config branch, only LEVEL_ENABLED permits upload here, so
            // LEVEL_DEFAULT (2) returns false.
            if (level == LEVEL_ENABLED) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }
}
