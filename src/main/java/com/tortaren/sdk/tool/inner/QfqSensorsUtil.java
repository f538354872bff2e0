/*
 * Wraps the Sensors Analytics SDK for this library. initSensorSdk starts it in the app's main
 * process on the main thread, sets the distinct id from the app id and device id, then registers
 * static and per-event properties and fragment page tracking. The other SDK helpers forward to
 * SensorsDataAPI.sharedInstance(), so they act on the instance that initSensorSdk starts. Custom
 * events and the distinct-id record go instead through NetworkManager to the library's own
 * backend. An MMKV timestamp under QFQ_ACTIVE_TIME throttles the app-visit report, and the event
 * date and hour are both computed for GMT+8.
 */
package com.tortaren.sdk.tool.inner;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.ads.PermissionUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.req.QfqReqSensorsReport;
import com.tortaren.sdk.tool.network.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqSensorsUtil {
    /**
     * initSensorSdk picks SA_SERVER_URL_TEST when isDebug is true and SA_SERVER_URL otherwise.
     */
    public static final String SA_SERVER_URL_TEST = "https://sa-collect.example/sa?project=default";
    public static final String SA_SERVER_URL = "https://sa-collect.example/sa?project=production2";

    /**
     * MMKV key for the epoch-millisecond time of the last app-visit report; isExpired reads it and
     * cacheFirstActiveTime writes it.
     */
    private static final String QFQ_ACTIVE_TIME = "QFQ_ACTIVE_TIME";

    /**
     * Bound to the main looper, so runnables posted by runOnMainThread run on the main thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化神策SDk
     *
     * @param application 入口application
     * @param isDebug     是否debug包
     * @param appId       应用唯一id
     * @param callback    上报用户信息的回调
     */
    public static void initSensorSdk(final Application application,
                                     final boolean isDebug,
                                     final String appId,
                                     final SensorsLoginCallback callback) {
        //SensorsAnalyticsSDK只能在主进程初始化
        if (!isMainProcess(application)) {
            // Returning here also skips identify, so callback is never invoked outside the main
            // process.
            return;
        }

        // Called on the main thread, the whole setup runs before initSensorSdk returns; from any
        // other thread it is queued and runs later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //1、初始化SensorsDataAPI
                String saServerUrl = isDebug ? SA_SERVER_URL_TEST : SA_SERVER_URL;//设置数据接收的URL
                SAConfigOptions saConfigOptions = new SAConfigOptions(saServerUrl);
                saConfigOptions.enableLog(isDebug).enableJavaScriptBridge(true);
                //打开 App 的崩溃采集功能
                saConfigOptions.enableTrackAppCrash();
                // The SDK is started before sharedInstance() is read below, so every later step
                // uses the configured instance.
                SensorsDataAPI.startWithConfigOptions(application, saConfigOptions);

                SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
                String deviceId = QfqSdkCore.getInstance().getDeviceId();
                // With no device id the SDK stays started, but the listener, identify, super
                // properties and fragment tracking are all skipped and callback is not invoked.
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                // Only identify() is acted on. The listener is added before the identify call
                // below so that the call's notification reaches notifyIdentify.
                sensorsDataAPI.addEventListener(new SAEventListener() {
                    @Override
                    public void trackEvent(JSONObject jsonObject) {
                    }

                    @Override
                    public void login() {
                    }

                    @Override
                    public void logout() {
                    }

                    @Override
                    public void identify() {
                        notifyIdentify(callback);
                    }

                    @Override
                    public void resetAnonymousId() {
                    }
                });
                // The distinct id joins appId and deviceId with an underscore, e.g. "app1" and
                // "d42" give "app1_d42".
                sensorsDataAPI.identify(appId + "_" + deviceId);

                //7、注册公共属性
                registerSuperProperties();
                //8、注册动态属性
                registerDynamicSuperProperties();

                //fragment采集
                trackFragmentAppViewScreen();
            }
        });
    }

    /**
     * Runs the caller's callback on the main thread, inline if already there; a null callback is
     * ignored.
     */
    private static void notifyIdentify(SensorsLoginCallback callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.identify();
                }
            }
        });
    }

    /**
     * 注册属性
     */
    private static void registerSuperProperties() {
        // Static super properties are registered only at init, so the event's date and hour are
        // dynamic ones.
        try {
            DeviceUtils.getImei(QfqSdkCore.getInstance().getContext());
            JSONObject object = new JSONObject();
            // Super properties are attached to every event tracked after this point; qfq_sv
            // carries the library's version.
            object.put("qfq_sv", QfqInnerEventUtil.getSdkVersion()); //sdk版本
            object.put("qfq_cv", "");
            object.put("qfq_ev", "");
            SensorsDataAPI.sharedInstance().registerSuperProperties(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每个事件附带注册天数和是否首日
     */
    public static void registerDynamicSuperProperties() {
        // Evaluated for each tracked event, so the date and hour are the event's. Day 0 counts as
        // the first day. On any failure it returns null and no dynamic properties are added.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    JSONObject object = new JSONObject();
                    long day = QfqInnerEventUtil.getUserRegisterDay();
                    boolean isFirstDay = day == 0;
                    object.put("registe_day", day);
                    object.put("is_first_day", isFirstDay);
                    // Date and hour both use GMT+8, so an event just after midnight there gets the
                    // new date and hour 0 while UTC is still on the previous day.
                    object.put("event_date", getEventDate());
                    object.put("event_hour", getEventHour());
                    return object;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }


    /**
     * 忽略自动采集
     */
    public static void ignoreAutoTrackActivities(List<Class<?>> activitys) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivities(activitys);
    }

    /**
     * 忽略自动采集
     */
    public static void ignoreAutoTrackActivity(Class<?> activity) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(activity);
    }

    /**
     * 忽略指定viewtype的事件采集
     */
    public static void ignoreViewType(Class clazz) {
        SensorsDataAPI.sharedInstance().ignoreViewType(clazz);
    }

    /**
     * 忽略指定view的事件采集
     */
    public static void ignoreView(View view) {
        SensorsDataAPI.sharedInstance().ignoreView(view);
    }

    /**
     * 恢复忽略指定：
     */
    public static void resumeIgnoredAutoTrackFragment(Class<?> clazz) {
        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragment(clazz);
    }

    /**
     * 恢复忽略指定：
     */
    public static void resumeIgnoredAutoTrackFragments(List<Class<?>> clazzes) {
        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragments(clazzes);
    }

    /**
     * 单个fragment添加自动采集
     */
    public static void enableAutoTrackFragment(Class<?> clazz) {
        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(clazz);
    }

    /**
     * 批量fragment忽略自动采集
     */
    public static void ignoreAutoTrackFragments(List<Class<?>> clazzes) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragments(clazzes);
    }

    /**
     * 单个fragment忽略自动采集
     */
    public static void ignoreAutoTrackFragment(Class<?> clazz) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragment(clazz);
    }

    /**
     * 初始化APP安装事件
     */
    public static void trackAppInstall() {
        try {
            JSONObject properties = new JSONObject();
            String channel = QfqInnerEventUtil.getChannelId();
            // The channel id is sent as DownloadChannel; any exception, including one from
            // fetching the channel, is logged and the install event is not tracked.
            properties.put("DownloadChannel", channel);
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报SA事件
     */
    public static void track(String eventName, JSONObject eventData) {
        // Unlike the SDK helpers, this sends to the library's own backend through NetworkManager
        // with no callbacks; eventData may be null, as in updateActiveState.
        QfqReqSensorsReport req = new QfqReqSensorsReport();
        req.setEventName(eventName);
        req.setSensorData(eventData);
        NetworkManager.getInstance().reportSensors(req, null, null);
    }

    /**
     * 上报神策distinctId与设备信息
     */
    public static void collectDistinctId(String afid) {
        // Pairs the SDK's current distinct id with device identifiers and afid and sends them as a
        // SaveSensorsProperties request; on a JSONException nothing is sent and the error is
        // dropped.
        try {
            JSONObject object = new JSONObject();
            object.put("distinctId", SensorsDataAPI.sharedInstance().getDistinctId());
            object.put("mac", DeviceUtils.getMacAddress(QfqSdkCore.getInstance().getContext()));
            object.put("androidId", DeviceUtils.getAndroidId(QfqSdkCore.getInstance().getContext()));
            object.put("osVersion", "" + Build.VERSION.SDK_INT);
            object.put("afid", afid);
            NetworkManager.getInstance().request(null, "SaveSensorsProperties", object, null, null);
        } catch (JSONException e) {
        }
    }

    /*
    sdk打开app上报通知
     */
    public static void updateActiveState() {
        // Checks the gap first, then stores the new time and reports appProcessVisitor, so the
        // visit event goes out at most once per expiry window.
        if (isExpired()) {
            cacheFirstActiveTime();
            track("appProcessVisitor", null);
        }
    }

    /**
     * 缓存激活时间
     */
    private static void cacheFirstActiveTime() {
        // Called from updateActiveState, the time has not been written yet, so this check passes
        // again and the current time is stored.
        if (isExpired()) {
            long currentTime = System.currentTimeMillis();
            MMKV.defaultMMKV().encode(QFQ_ACTIVE_TIME, currentTime);
        }
    }

    /**
     * 数据是否过期
     * 相距间隔时间6小时则数据过期
     */
    private static boolean isExpired() {
        // With no stored value the default read makes the gap the whole time since the epoch, so
        // the first call is expired.
        long lastActiveTime = MMKV.defaultMMKV().decodeLong(QFQ_ACTIVE_TIME);
        long currentMillis = System.currentTimeMillis();

        long diffSeconds = Math.abs((currentMillis - lastActiveTime) / 1000);  //计算出两个时间差的秒数
        // Whole hours must exceed 6: a gap of 6 h 59 min gives 6 and is not expired, while 7 h
        // gives 7 and is.
        return diffSeconds / 3600 > 6 ? true : false;
    }

    /**
     * 设置一次性用户属性
     *
     * @param isConfigWeixin 微信授权
     */
    public static void profileSetOnce(boolean isConfigWeixin) {
        try {
            String networkType = DeviceUtils.getNetworkType(QfqSdkCore.getInstance().getContext());
            boolean wifi = false;
            // wifi is true only for a non-empty type equal to "wifi" exactly; any other value,
            // including a different letter case, leaves it false.
            if (!DeviceUtils.isEmpty(networkType)) {
                if (networkType.equals("wifi")) {
                    wifi = true;
                }
            }
            JSONObject object = new JSONObject();
            object.put("brand", Build.MANUFACTURER);//厂商
            object.put("model", Build.MODEL);//型号
            object.put("os", "android"); //操作系统：安卓
            object.put("osversion", "" + Build.VERSION.SDK_INT); //操作系统版本
            object.put("screen_height", "" + ScreenUtil.getScreenHeight(QfqSdkCore.getInstance().getContext()));
            object.put("screen_width", "" + ScreenUtil.getScreenWidth(QfqSdkCore.getInstance().getContext()));
            object.put("wifi", wifi); //wifi
            object.put("carrier", getCarrier(QfqSdkCore.getInstance().getContext())); //运营商
            object.put("network_type", networkType); //联网方式
            object.put("weixin", isConfigWeixin); //微信授权
            // profileSetOnce fills only profile fields that have no value yet, so later calls do
            // not overwrite the first values recorded.
            SensorsDataAPI.sharedInstance().profileSetOnce(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取运营商信息
     */
    private static String getCarrier(Context context) {
        //判断权限
        if (PermissionUtil.hasPhoneStatePermission(context)) {
            // A failing carrier lookup yields an empty string, the same result as a missing
            // phone-state permission.
            try {
                return DeviceUtils.getCarrierName(context);
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe and this runs for each
     * tracked event; as the only caller of getDf it also guards getDf's lazy creation. Returns
     * null if formatting fails.
     */
    private static synchronized String getEventDate() {
        String date = null;
        try {
            date = getDf().format(System.currentTimeMillis());
        } catch (Exception e) {
        }

        return date;
    }

    private static int getEventHour() {
        int hour = -1;

        try {
            // Whole UTC hours since the epoch, plus 8 for GMT+8, modulo 24; e.g. 1,700,000,000,000
            // ms gives 472,222 hours, plus 8 is 472,230, and 472,230 mod 24 is 6.
            hour = (int) ((System.currentTimeMillis() / (1000 * 60 * 60) + 8) % 24);
        } catch (Exception e) {
        }

        return hour;
    }

    private static SimpleDateFormat df = null;

    /**
     * Builds one yyyy-MM-dd formatter on first use, fixed to GMT+8 so dates do not follow the
     * device's time zone.
     */
    private static SimpleDateFormat getDf() {
        if (df == null) {
            df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        }

        return df;
    }


    /**
     * Turns on the SDK's automatic page-view tracking for fragments; initSensorSdk calls it as its
     * last step.
     */
    public static void trackFragmentAppViewScreen() {
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
    }

    /**
     * 在主线程执行
     */
    private static void runOnMainThread(Runnable runnable) {
        // Null runnables are dropped; on the main looper the runnable runs at once, otherwise it
        // is posted to sHandler and runs later.
        if (runnable == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    /**
     * Finds this process's entry by pid and compares its name to the package name, which the
     * default main process carries; returns false if no entry matches.
     */
    private static boolean isMainProcess(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                return application.getApplicationInfo().packageName.equals(info.processName);
            }
        }
        return false;
    }

    /**
     * Reads one ad-config field by name; returns null if the config is absent or the name is not
     * aid, ab_test_groups or platform_str.
     */
    private static String getPropsWithName(String propName) {
        if (QfqSdkCore.getInstance().getAdConfigModel() == null) {
            return null;
        }
        if (propName.equals("aid")) {
            return QfqSdkCore.getInstance().getAdConfigModel().getAid();
        } else if (propName.equals("ab_test_groups")) {
            return QfqSdkCore.getInstance().getAdConfigModel().getAb_test_groups();
        } else if (propName.equals("platform_str")) {
            return QfqSdkCore.getInstance().getAdConfigModel().getPlatform_str();
        }
        return null;
    }

    /**
     * Invoked by initSensorSdk on the main thread when the SDK reports identify for the new
     * distinct id.
     */
    public interface SensorsLoginCallback {
        void identify();
    }
}
