/*
 * Static helpers for the SDK's device identifiers, network and app info, system screens
 * (installer, market, in-app review) and window styling. Most lookups turn a missing value or a
 * caught failure into "" or null instead of throwing. The web pages' cache shares the process-wide
 * default MMKV store with other SDK code, so MMKV must be initialized before getCache, putCache or
 * removeCache is called. getUniqueId keeps its fallback id through ConfigPrefs, and getImei asks
 * PermissionUtil before touching telephony.
 */
package com.tortaren.sdk.tool.ads;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.listener.IQfqReinstallListener;
import com.velrenia.core.manager.privacy.AdvertisingIdClient;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.UUID;

/**
 * Device, app and system helpers of the SDK.
 */
public class DeviceUtils {
    /**
     * Keeps page keys apart from the SDK's own keys in the same store: page key "token" is stored
     * as "qfq_h5_token", so no page key can equal "qfq_back_notice_time".
     */
    private static final String CACHE_PREFIX = "qfq_h5_";

    /**
     * Called once per fetchAdvertisingId call, on the "qfq-gaid" worker thread, so UI work must be
     * posted to the main thread.
     */
    public interface AdvertisingIdCallback {
        void onAdIdReady(String gaid);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns null when there is no
     * meta-data block, when the key is absent, or when the value is not a String, as with a purely
     * numeric value.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo has no metaData at all.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the Google advertising id off the main thread; the callback gets "" when Play services
     * can't give one.
     */
    public static void fetchAdvertisingId(final Application application, final AdvertisingIdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays "" when the lookup throws; catching Throwable also covers Errors such as a
                // missing class.
                String gaid = "";
                try {
                    gaid = new AdvertisingIdClient().fetchAdInfo(application).getAdvertisingId();
                } catch (Throwable ignored) {
                }
                // A null id is mapped to "", so the callback never gets null.
                callback.onAdIdReady(gaid == null ? "" : gaid);
            }
        }, "qfq-gaid").start();
    }

    /**
     * May be null or empty on some devices, which getUniqueId handles.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device id: ANDROID_ID, or where the device has none, a random id kept in the SDK's
     * preferences.
     */
    public static String getUniqueId(Application application) {
        String id = getAndroidId(application);
        if (!isEmpty(id)) {
            return id;
        }
        // A fallback id stored by an earlier call is reused, so the value stays the same across
        // launches while ANDROID_ID stays empty.
        id = ConfigPrefs.getString(application, "qfq_device_id", null);
        if (isEmpty(id)) {
            // A 36-character UUID becomes 32 hex characters once its four dashes are removed.
            id = UUID.randomUUID().toString().replace("-", "");
            ConfigPrefs.putString(application, "qfq_device_id", id);
        }
        return id;
    }

    /**
     * "" without the phone-state permission or where the system refuses it.
     */
    public static String getImei(Context context) {
        // Checked first because the telephony id calls throw SecurityException without this
        // permission.
        if (!PermissionUtil.hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26, and older versions only have getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The application context is used so the WifiManager is not tied to an Activity. A
            // null manager or null connection info ends in the catch as "".
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // A versionName missing from the manifest comes back as null, not "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile", or "" without a connected network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet or a VPN, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The name of a TopOn network firm id; the id itself for a firm not listed here.
     */
    public static String getNetworkName(int networkFirmId) {
        // Ids not listed, such as 4 or 7, fall to the default and come back as "4" or "7".
        switch (networkFirmId) {
            case 1:
                return "Facebook";
            case 2:
                return "AdMob";
            case 3:
                return "Inmobi";
            case 5:
                return "AppLovin";
            case 6:
                return "Mintegral";
            case 11:
                return "Ironsource";
            case 12:
                return "UnityAds";
            case 13:
                return "Vungle";
            case 14:
                return "AdColony";
            default:
                return String.valueOf(networkFirmId);
        }
    }

    /**
     * Ads are on unless the config's adTurn is 0.
     */
    public static boolean isAdTurnEnabled() {
        // Any value other than 0, negatives included, counts as enabled.
        return QfqInnerEventUtil.getAdTurn() != 0;
    }

    /**
     * The web pages' key/value store, kept across launches.
     */
    public static String getCache(String key) {
        // Null for a key that was never stored or has been removed.
        return MMKV.defaultMMKV().decodeString(CACHE_PREFIX + key);
    }

    public static void putCache(String key, String value) {
        MMKV.defaultMMKV().encode(CACHE_PREFIX + key, value);
    }

    public static void removeCache(String key) {
        MMKV.defaultMMKV().remove(CACHE_PREFIX + key);
    }

    /**
     * Opens the installer for the APK at path: the listener gets 1 once the installer is started,
     * 0 when the file is missing or no installer answers.
     */
    public static void installApk(Context context, String path, IQfqReinstallListener listener) {
        // A null path throws NullPointerException here, before the listener is called.
        File apk = new File(path);
        if (!apk.exists()) {
            listener.userInstall(0);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".qfq.fileprovider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            // 1 means the installer screen opened, not that the app was installed; exceptions
            // other than ActivityNotFoundException reach the caller.
            listener.userInstall(1);
        } catch (ActivityNotFoundException e) {
            listener.userInstall(0);
        }
    }

    /**
     * Opens url in the market app; without that app, in any app that takes it. False when nothing
     * does.
     */
    public static boolean openMarket(Context context, String marketPkg, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first try is limited to the market package; clearing it below lets any handler of
        // the Uri, such as a browser, take an https link.
        intent.setPackage(marketPkg);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
    }

    /**
     * Runs the Play in-app review through com.jalreria.patch.PaCommonUtil, found by name as
     * QfqGPInstallUtils finds its helper. Without that class the listener completes at once.
     */
    public static void requestGoogleEvaluate(Activity activity, final QfqInnerEventUtil.OnGoogleEvaluateListener listener) {
        try {
            // The helper is looked up at run time, so this code builds and runs without that class
            // on the classpath.
            Class<?> utilClass = Class.forName("com.jalreria.patch.PaCommonUtil");
            Class<?> listenerClass = Class.forName("com.jalreria.patch.PaCommonUtil$IGoogleEvaluateListener");
            // A dynamic proxy implements the helper's listener interface; only onComplete is
            // forwarded, and every other call returns null.
            Object proxy = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object p, Method method, Object[] args) {
                    if ("onComplete".equals(method.getName()) && listener != null) {
                        listener.onComplete();
                    }
                    return null;
                }
            });
            // The lookup needs exactly (Activity, listener interface) parameters; the null
            // receiver below works because the method is static.
            Method method = utilClass.getDeclaredMethod("launchGoogleEvaluate", Activity.class, listenerClass);
            method.invoke(null, activity, proxy);
        } catch (Exception e) {
            // An exception thrown inside launchGoogleEvaluate arrives as InvocationTargetException
            // and takes this same path.
            e.printStackTrace();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * penetrable: the page draws under a transparent status bar. Otherwise the bar takes color
     * ("#rrggbb"). darkFont asks for dark status bar icons.
     */
    public static void setStatusBar(Activity activity, boolean penetrable, String color, boolean darkFont) {
        Window window = activity.getWindow();
        // setStatusBarColor has no effect while the translucent flag is set or the bar-backgrounds
        // flag is missing, so both are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = darkFont ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        if (penetrable) {
            // LAYOUT_FULLSCREEN draws the content under the bar, and LAYOUT_STABLE keeps the
            // insets fixed while the bar changes.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (!isEmpty(color)) {
            // An empty color leaves the current bar color. A string Color.parseColor cannot read
            // throws IllegalArgumentException.
            window.setStatusBarColor(Color.parseColor(color));
        }
        // This replaces all earlier visibility flags, so a later call with penetrable false brings
        // the content back below the bar.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
