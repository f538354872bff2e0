/*
 * Static helpers for the mediation layer. They cover a fixed SDK version string, a request
 * signature hashed from device and app identifiers plus the time and a random number, hardening of
 * a WebView, an integer code table, the Play Store package name, and mapping of ad type codes to
 * names. The only shared state is the code table, which is filled once when the class loads.
 */
package com.velrenia.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.tracking.util.DeviceInfo;
import com.velrenia.core.tracking.util.Digest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 广告平台工具类
 * 主要包含签名计算，sdk名称、版本等
 */
public final class MediationUtil {

    public static String getSdkVersion() {
        String vc = "MM_3.0.0";
        return TextUtils.isEmpty(vc) ? "MM_0.0.0" : vc;
    }

    /**
     * 签名
     */
    public static String buildSignature(Context context) {
        String appKey = ConfigManager.getInstance().getAppConfig().getAppKey();
        // Fields are joined with "&" in this order: device id, install id, app key, current time
        // in milliseconds, and a random number from 0 to 9999. Because the time and the random
        // part change, two calls almost never hash the same input.
        String value_X_OFM_SIGNATURE = new StringBuffer().append(DeviceInfo.getDeviceId(context)).append("&")
                .append(DeviceInfo.getInstallId()).append("&")
                .append(appKey).append("&")
                .append(System.currentTimeMillis()).append("&")
                .append(new Random().nextInt(10000)).toString();
        return Digest.hash(value_X_OFM_SIGNATURE);
    }

    /**
     * Removes three named JavaScript interfaces and turns off file access, password saving and
     * file-URL cross access on the given WebView.
     */
    public static void secureWebView(WebView webView) {
        webView.removeJavascriptInterface("searchBoxjavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setAllowFileAccess(false);
        // The two file-URL settings are only called on API 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setSavePassword(false);
    }

    // error code mapping
    private static Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        // Fixed integer-to-integer pairs, written once in this static block.
        codeMap.put(1, 15);
        codeMap.put(2, 2);
        codeMap.put(3, 8);
        codeMap.put(4, 6);
        codeMap.put(5, 12);
        codeMap.put(6, 22);
        codeMap.put(7, 28);
        codeMap.put(8, 29);
    }

    public static final class PlayStore {
        public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    }

    public static String getAdTypeName(String adtype) {
        // A switch on a String throws NullPointerException for a null adtype, and any code other
        // than "0" to "4" falls through to the empty string.
        switch (adtype) {
            case "0":
                //原生
                return "Native";
            case "1":
                return "RewardedVideo";
            case "2":
                return "Banner";
            case "3":
                return "Interstitial";
            case "4":
                return "Splash";
        }
        return "";
    }

}
