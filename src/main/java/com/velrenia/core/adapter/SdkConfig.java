/*
 * Holds SDK settings: a map of init values read as channel, sub channel and user id, a map of
 * privacy switches, a set of flags, the app key, and several strings cached in memory and
 * persisted through PrefsUtil. The persisted getters load lazily and re-read storage whenever the
 * cached value is empty, and their setters write both places. refreshInitDays stores the
 * first-init time and must run before getDaysSinceInit or getInitTime return anything but 0.
 */
package com.velrenia.core.adapter;

import android.text.TextUtils;

import com.velrenia.core.tracking.util.PrefsUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UID, UserId, Channel, SubChannel
 */
public final class SdkConfig {
    /**
     * {
     * "channel":"test",
     * "sub_channel":"test",
     * "user_id":"100001"
     * }
     */
    private ConcurrentHashMap<String, Object> configValues;

    /**
     * Each privacy setter stores a Boolean under its own key in the live switches map, which
     * getSwitches hands out directly.
     */
    public final void setGdprSwitch(boolean gdprSwitch) {
        switches.put("app_gdpr_switch", Boolean.valueOf(gdprSwitch));
    }

    public final void setCoppaSwitch(boolean coppaSwitch) {
        switches.put("app_coppa_switch", Boolean.valueOf(coppaSwitch));
    }

    public final void setCcpaSwitch(boolean ccpaSwitch) {
        switches.put("app_ccpa_switch", Boolean.valueOf(ccpaSwitch));
    }

    private ConcurrentHashMap<String, Object> switches;

    private String appKey = "";
    private String upId;
    private String sysLog;
    private String backupLog;

    public final ConcurrentHashMap<String, Object> getSwitches() {
        return switches;
    }

    private long daysSinceInit = 0;
    private long initTime = 0;

    public final ConcurrentHashMap<String, Object> getConfigValues() {
        return configValues;
    }

    /**
     * The map is cleared and refilled in place rather than replaced, so references obtained from
     * getConfigValues see the new values; a null argument leaves it empty, and since
     * ConcurrentHashMap rejects null keys and values, such an entry makes putAll throw after the
     * clear has run.
     */
    public final void setConfigValues(Map<String, Object> initValues) {
        configValues.clear();
        if (initValues != null) {
            configValues.putAll(initValues);
        }
    }

    public final String getChannel() {
        // Values are converted with toString, so a numeric entry such as 100001 comes back as
        // "100001"; a missing key gives an empty string, as in the two getters below.
        Object channel = configValues.get("channel");
        if (channel != null) {
            return channel.toString();
        }
        return "";
    }

    public final String getSubChannel() {
        Object subChannel = configValues.get("sub_channel");
        if (subChannel != null) {
            return subChannel.toString();
        }
        return "";
    }

    public final String getUserId() {
        Object userId = configValues.get("user_id");
        if (userId != null) {
            return userId.toString();
        }
        return "";
    }

    private Map<String, Boolean> flags;

    /**
     * Replaces the whole flag set; a null array clears it, while an empty array leaves an empty
     * map.
     */
    private synchronized void setFlags(String... strArr) {
        if (strArr != null) {
            flags = new HashMap();
            for (String flag : strArr) {
                flags.put(flag, Boolean.TRUE);
            }
            return;
        }
        flags = null;
    }

    public final synchronized boolean containsFlag(String str) {
        if (flags == null) {
            return false;
        }
        return flags.containsKey(str);
    }

    /**
     * Returns null, not an empty array, when no flags are set.
     */
    private synchronized String[] getFlagNames() {
        if (flags != null) {
            Set keySet = flags.keySet();
            int size = keySet.size();
            if (size > 0) {
                String[] strArr = new String[size];
                keySet.toArray(strArr);
                return strArr;
            }
        }
        return null;
    }

    public SdkConfig() {
        configValues = new ConcurrentHashMap<>();
        switches = new ConcurrentHashMap<>(5);
        initTime = 0;
        daysSinceInit = 0;
    }

    /**
     * The app key given to initSDK.
     */
    public final String getAppKey() {
        return appKey;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getUpId() {
        // An empty cache, including a stored empty value, means the preference is read again on
        // each call.
        if (TextUtils.isEmpty(this.upId)) {
            this.upId = PrefsUtil.getString(ConfigManager.getInstance().getContext(),"anythink_sdk", "UP_ID", "");
        }
        return this.upId;
    }

    public final void setUpId(String upId) {
        // Writes storage before memory; like the other persisted setters it needs ConfigManager's
        // context.
        PrefsUtil.putString(ConfigManager.getInstance().getContext(),"anythink_sdk","UP_ID", upId);
        this.upId = upId;
    }

    public final String getSysLog() {
        if (TextUtils.isEmpty(this.sysLog)) {
            this.sysLog = PrefsUtil.getString(ConfigManager.getInstance().getContext(),"exc_log", "exc_sys", "");
        }
        return this.sysLog;
    }

    public final void setSysLog(String str) {
        this.sysLog = str;
        PrefsUtil.putString(ConfigManager.getInstance().getContext(),"exc_log","exc_sys", str);
    }

    public final String getBackupLog() {
        if (TextUtils.isEmpty(this.backupLog)) {
            this.backupLog = PrefsUtil.getString(ConfigManager.getInstance().getContext(),"exc_log", "exc_bk", "");
        }
        return this.backupLog;
    }

    public final void setBackupLog(String str) {
        this.backupLog = str;
        PrefsUtil.putString(ConfigManager.getInstance().getContext(),"exc_log","exc_bk", str);
    }

    public final void refreshInitDays() {
        final long currentTimeMillis = System.currentTimeMillis();
        initTime = PrefsUtil.getLong(ConfigManager.getInstance().getContext(),
                Constants.PREFS_NAME, "OFM_INIT_TIME",
                Long.valueOf(0));

        // Zero means no time was ever stored, so the current time becomes the lasting first-init
        // time.
        if (initTime == 0) {
            initTime = currentTimeMillis;
            PrefsUtil.putLong(ConfigManager.getInstance().getContext()
                    , Constants.PREFS_NAME
                    , "OFM_INIT_TIME"
                    , initTime);
        }
        // Calendar days since first init, counting the first day as 1; rounded, as a day across a
        // daylight-saving change is 23 or 25 hours long
        daysSinceInit = Math.round((toDayStart(currentTimeMillis) - toDayStart(initTime)) / 86400000.0) + 1;
    }

    /**
     * Truncates to local midnight in the default time zone; for example a first init at 23:00 one
     * day and a refresh at 01:00 the next give starts one day apart, so daysSinceInit becomes 2.
     */
    private static long toDayStart(long millis) {
        Date date = new Date(millis);
        return new Date(date.getYear(), date.getMonth(), date.getDate()).getTime();
    }


    public final long getDaysSinceInit() {
        return daysSinceInit;
    }

    public final long getInitTime() {
        return initTime;
    }

}
