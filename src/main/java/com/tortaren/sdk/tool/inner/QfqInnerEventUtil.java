/*
 * Static facade the inner layer calls for SDK state, web helpers, device data and signing; it
 * delegates to the SDK core, WebLauncher, DeviceUtils and other helpers. Getters read the loaded
 * ad config model and fall back to stored prefs or MMKV when the model is missing or a value is 0.
 * Many methods call QfqSdkCore without checks, so they expect the SDK core to be set up first.
 */
package com.tortaren.sdk.tool.inner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.QfqInitializeCallback;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.ads.SignUtil;
import com.tortaren.sdk.tool.ads.StringUtil;
import com.tortaren.sdk.tool.ads.WebLauncher;
import com.tortaren.sdk.tool.common.display.NotchUtil;
import com.tortaren.sdk.tool.ex.ExDispatcher;
import com.tortaren.sdk.tool.inner.entities.QfqReinstallInfo;
import com.tortaren.sdk.tool.listener.IQfqReinstallListener;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.model.QfqUser;
import com.tortaren.sdk.tool.network.INetConnectedListener;
import com.tortaren.sdk.tool.network.NetConnectivityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqInnerEventUtil {

    public interface RefreshAttributionListener {

        void onSuccess();

        void onError(String erMsg);
    }

    public static void refreshAttribution(final RefreshAttributionListener listener) {
        QfqSdkCore.getInstance().refreshAttribution(listener);
    }

    /**
     * Reloading reuses the core's ensureInit, so the callback follows that init path.
     */
    public static void reloadAdConfig(QfqInitializeCallback callback) {
        QfqSdkCore.getInstance().ensureInit(callback);
    }

    public static String getToken() {
        return WebLauncher.getToken();
    }

    public static void openWebModuleWithType(int type, String url, String pageConfig, Activity act) {
        WebLauncher.openWebViewByType(type, url, pageConfig, act);
    }

    public static AppLovinSdk getApplovinInstance(Context ctx) {
        return QfqSdkCore.getInstance().getAppLovinSdk(ctx);
    }

    public static String getMemberId() {
        return WebLauncher.getModelId();
    }

    public static String getSdkVersion() {
        return QfqSdkCore.getInstance().getVersion();
    }

    /**
     * Any exception, whether from the core or from MMKV, yields null.
     */
    public static String getAppAdConfigString() {
        try {
            String configString = QfqSdkCore.getInstance().getAdConfigJson();
            // fall back to the cached config when none is loaded yet
            return TextUtils.isEmpty(configString) ? MMKV.defaultMMKV().decodeString("QFQ_AD_INFO_367") : configString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty string when there is no model or no template.
     */
    public static String getExtData() {
        String extData = "";
        if (QfqSdkCore.getInstance().getAdConfigModel() != null && QfqSdkCore.getInstance().getAdConfigModel().getTemplate() != null) {
            extData = QfqSdkCore.getInstance().getAdConfigModel().getTemplate().getExtdata();
        }
        return extData;
    }

    /**
     * Empty string when the core has no response ext block; otherwise its ts value.
     */
    public static String getExtSystime() {
        String extTime = "";
        if (QfqSdkCore.getInstance().getResExt() != null) {
            extTime = QfqSdkCore.getInstance().getResExt().getTs();
        }
        return extTime;
    }

    /**
     * 0 when no ad config is loaded; unlike getTurn, there is no prefs fallback.
     */
    public static int getExAdTurn() {
        int exAdTurn = 0;
        if (QfqSdkCore.getInstance().getAdConfigModel() != null) {
            exAdTurn = QfqSdkCore.getInstance().getAdConfigModel().getExAdTurn();
        }
        return exAdTurn;
    }

    /**
     * Formats the config's register_time, taken as epoch millis, with the caller's pattern in the
     * default locale and time zone. Returns null when no config is loaded. Example: the pattern
     * "yyyy-MM-dd" gives the local calendar date of registration. An invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    public static String getRegisterDay(String simpleDateFormat) {
        String result = null;
        if (QfqSdkCore.getInstance().getAdConfigModel() != null) {
            long registerTime = QfqSdkCore.getInstance().getAdConfigModel().getRegister_time();
            Date date = new Date(registerTime);
            SimpleDateFormat format = new SimpleDateFormat(simpleDateFormat);
            result = format.format(date);
        }
        return result;
    }

    /**
     * Counts whole days from local midnight of the registration date up to now; formatting to
     * "yyyy-MM-dd" and parsing back drops the time of day. Example: registered at 23:00 yesterday
     * and now 01:00 today is 25 hours from that midnight, which truncates to 1. A parse failure or
     * a non-positive parsed time gives 0.
     */
    @SuppressLint("SimpleDateFormat")
    private static long getDaysSinceRegister(long registerTime) {
        Date date = new Date(registerTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String format_date = format.format(date);
        long register_date = 0;
        try {
            register_date = format.parse(format_date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long day_count = 0;
        if (register_date > 0) {
            // Milliseconds become seconds before the abs and the day division, so integer division
            // truncates partial days. The abs keeps a future register date from going negative.
            day_count = Math.abs((System.currentTimeMillis() - register_date) / 1000) / (60 * 60 * 24);
        }
        return day_count;
    }

    /**
     * True once now passes the stored NORMAL_INTERVAL_TIMEOUT millis. Because MMKV returns 0 for a
     * missing key, an unset timeout counts as expired.
     */
    private static boolean isIntervalExpired() {
        long timeout = MMKV.defaultMMKV().decodeLong("NORMAL_INTERVAL_TIMEOUT");
        return System.currentTimeMillis() > timeout;
    }

    public static String getCsjId() {
        return AdSelector.getPlatformId("csj");
    }

    public static void receiveNetConnectivity(Context context, INetConnectedListener listener) {
        NetConnectivityManager.getInstance().register(context, listener);
    }

    public static void unReceiveNetConnectivity(Context context) {
        NetConnectivityManager.getInstance().unregister(context);
    }

    public static void eventStatistics(String eventName, String data) {

    }

    /**
     * Prefers the day count computed from register_time. A result of 0, as on the registration
     * date itself, falls back to the config's day field. With no config it returns 0, and the long
     * is cast to int.
     */
    public static int getUserRegisterDay() {
        long day = 0;
        QfqAdConfig.AdConfigModel model = QfqSdkCore.getInstance().getAdConfigModel();
        if (model != null) {
            day = getDaysSinceRegister(QfqSdkCore.getInstance().getAdConfigModel().getRegister_time());
            if (day <= 0) {
                day = QfqSdkCore.getInstance().getAdConfigModel().getDay();
            }
        }
        return (int) day;
    }

    public static void removeData(Activity act, String key) {
        WebLauncher.removeData(act, key);
    }

    public static String readData(Activity act, String key) {
        return WebLauncher.readData(act, key);
    }

    /**
     * True only when the package manager finds pkName; any lookup exception, such as the package
     * being absent, gives false.
     */
    public static boolean hasInstall(Activity act, String pkName, String appName) {
        PackageInfo info = null;
        try {
            info = act.getPackageManager().getPackageInfo(pkName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null ? true : false;
    }

    public static void writeData(Activity act, String key, String data) {
        WebLauncher.writeData(act, key, data);
    }

    /**
     * Passes the raw string to buildSignedParams as an Object.
     */
    public static String sign(String data) {
        return SignUtil.buildSignedParams((Object) data);
    }

    public static boolean isAdPopConfirm() {
        return WebLauncher.isAdPopConfirmed();
    }

    /**
     * A non-zero config turn wins; otherwise the stored "qfq_turn" pref is used, with a default of
     * 0. This is the same rule as isAppOpen in QfqInnerApiManagerImp, which only tests the result
     * for non-zero.
     */
    public static int getTurn() {
        int turn = 0;
        if (QfqSdkCore.getInstance().getAdConfigModel() != null) {
            turn = QfqSdkCore.getInstance().getAdConfigModel().getTurn();
        }
        if (turn == 0) {
            turn = ConfigPrefs.getInt(QfqSdkCore.getInstance().getContext(), "qfq_turn", 0);
        }
        return turn;
    }

    /**
     * Same fallback as getTurn, but with the config's ad turn and the "qfq_ad_turn" pref.
     */
    public static int getAdTurn() {
        int turn = 0;
        if (QfqSdkCore.getInstance().getAdConfigModel() != null) {
            turn = QfqSdkCore.getInstance().getAdConfigModel().getAdTurn();
        }
        if (turn == 0) {
            turn = ConfigPrefs.getInt(QfqSdkCore.getInstance().getContext(), "qfq_ad_turn", 0);
        }
        return turn;
    }

    public static String getAppId() {
        return QfqSdkCore.getInstance().getAppId();
    }

    public static String getAppMetaData(Context mContext, String key) {
        return DeviceUtils.getMetaData(mContext, key);
    }

    /**
     * Returns silently when info is null or any of appName, path or pkName is blank. The wrapped
     * listener reports an install event only for code 1, then passes every code on to the caller's
     * listener when that listener is non-null.
     */
    @SuppressWarnings("unused")
    public static void reinstallApk(final Context context, final QfqReinstallInfo info, final IQfqReinstallListener listener) {
        if (info == null || StringUtil.isBlank(info.appName) || StringUtil.isBlank(info.path) || StringUtil.isBlank(info.pkName)) {
            return;
        }
        DeviceUtils.installApk(context, info.path, new IQfqReinstallListener() {
            @Override
            public void userInstall(int code) {
                if (code == 1) {
                    // The report's param value joins the path, package name and app name with
                    // commas.
                    QfqEventReporter.create().clone().className("QFQRewardVideoAd").
                            methodName("onInstalled").platform("csj").
                            paramValue(String.format("%s,%s,%s", info.path, info.pkName, info.appName)).report();
                }
                if (listener != null) listener.userInstall(code);
            }
        });
    }

    public static void openWechatMicrApp(String id, String path) {
        WebLauncher.onLaunchAppletCallback(id, path);
    }

    public static void updateStatusBarState(Activity act, boolean needStatusBar, String bgColor, boolean fontColorBlack) {
        DeviceUtils.setStatusBar(act, needStatusBar, bgColor, fontColorBlack);
    }

    public static String getAppParam(Context context) {
        // Query string starting with "?". The r timestamp makes each URL distinct, and the adjust
        // JSON is URL-encoded.
        return "?r=" + System.currentTimeMillis() + "&_av=" + DeviceUtils.getVersionName(context) + "&_ch=" +
                getChannelId() + "&_appid=" + getAppId() + "&imei2=" + QfqSdkCore.getInstance().getDeviceId() + "&adjust=" + Uri.encode(QfqAdJustUtil.getAttributionJson().toString());
    }

    public static String getUniqueId() {
        return QfqSdkCore.getInstance().getDeviceId();
    }

    public static String getChannelId() {
        return QfqSdkCore.getInstance().getChannel();
    }

    public static int getNotchHeight(Activity act) {
        return NotchUtil.getInstance().getNotchHeight(act.getWindow());
    }

    public static boolean isNotch(Activity act) {
        return NotchUtil.getInstance().isNotch(act.getWindow());
    }

    public static int getStatusHeight(Activity act) {
        return NotchUtil.getInstance().getStatusHeight(act.getWindow());
    }

    /**
     * Null when there is no config or no interactive config, or when Gson serialization throws;
     * otherwise the config serialized as JSON.
     */
    @SuppressWarnings("unused")
    public static String getInteractiveConfig() {
        Gson gson = null;
        String jsonString = null;
        try {
            if (QfqSdkCore.getInstance().getAdConfigModel() != null && QfqSdkCore.getInstance().getAdConfigModel().getInteractiveConfig() != null) {
                gson = new Gson();
                jsonString = gson.toJson(QfqSdkCore.getInstance().getAdConfigModel().getInteractiveConfig());
            }
        } catch (Exception e) {
            jsonString = null;
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Starts from data parsed as a JSON object, or from an empty object when data is empty, then
     * adds device fields and signs the result. If data is not valid JSON, the exception is caught
     * before any field is added, and json is still null when it is signed. A failing put skips all
     * the fields after it.
     */
    public static String signExt(String data) {
        JSONObject json = null;
        try {
            if (!DeviceUtils.isEmpty(data)) {
                json = new JSONObject(data);
            } else {
                json = new JSONObject();
            }
            // A missing "qfq_oaid" pref yields null, which org.json's put treats as removing the
            // key, so _oaid is then absent.
            json.put("_oaid", ConfigPrefs.getString(QfqSdkCore.getInstance().getContext().getApplicationContext(), "qfq_oaid", null));
            json.put("_netstate", DeviceUtils.getNetworkType(QfqSdkCore.getInstance().getContext().getApplicationContext()));
            json.put("_mac", DeviceUtils.getMacAddress(QfqSdkCore.getInstance().getContext()));
            json.put("_androidId", DeviceUtils.getAndroidId(QfqSdkCore.getInstance().getContext().getApplicationContext()));
            json.put("_brand", android.os.Build.MANUFACTURER);
            json.put("_model", android.os.Build.MODEL);
            json.put("_system", android.os.Build.VERSION.RELEASE);
            // A null member id is replaced by an empty string, so the key is kept.
            json.put("_memberId", WebLauncher.getModelId()==null?"":WebLauncher.getModelId());
            json.put("_resolution", ScreenUtil.getResolution(QfqSdkCore.getInstance().getContext().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SignUtil.buildSignedParams(json);
    }

    public static int getVideoCountWithType(int type) {
        return AdSelector.getVideoCount(type);
    }

    public static QfqUser getUserInfo() {
        return QfqSdkCore.getInstance().getUser();
    }

    public static void launchGoogleEvaluate(Activity act, final OnGoogleEvaluateListener listener) {
        DeviceUtils.requestGoogleEvaluate(act, listener);
    }

    public static void showBackDialog(Context ctx) {
        ExDispatcher.launch(ctx, 1);
    }

    /**
     * Builds the store details URL for this app's package and lets DeviceUtils.openMarket open it
     * with the given store package; the boolean returned is openMarket's result.
     */
    @SuppressWarnings("unused")
    public static boolean gotoGooglePlay() {
        Context context = QfqSdkCore.getInstance().getContext();
        String marketPackage = "com.android.vending";
        String googlePlayAdd = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        return DeviceUtils.openMarket(context, marketPackage, googlePlayAdd);
    }

    @SuppressWarnings("unused")
    public interface OnGoogleEvaluateListener {
        void onComplete();
    }

}
