/*
 * Static entry points for opening in-app web pages and for serving page-side requests: a key-value
 * cache, request signing, token and model id lookup, install checks and applet callbacks.
 * openWebView parses forwardData into a QfqWebViewConfig and reports an "openInnerUrl" action when
 * actionData is given. It then starts QfqWebViewActivity with the page config and URL as extras.
 * openWebViewByType instead passes the page config string through unchanged.
 */
package com.tortaren.sdk.tool.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.activity.QfqExtWebActivity;
import com.tortaren.sdk.tool.activity.QfqWebViewActivity;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.model.QfqWebViewConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLauncher {

    public static void openWebView(Activity activity, String url, String forwardData, String actionData) {
        startWebActivity(url, forwardData, actionData, activity, QfqWebViewActivity.class);
    }

    /**
     * Stores value in the DeviceUtils cache under key. The activity argument is not used.
     */
    public static void writeData(Activity activity, String key, String value) {
        DeviceUtils.putCache(key, value);
    }

    public static boolean isAdPopConfirmed() {
        // True only when a config model is loaded and its adPopConfirm is 1.
        return QfqSdkCore.getInstance().getAdConfigModel() != null
                && QfqSdkCore.getInstance().getAdConfigModel().getAdPopConfirm() == 1;
    }

    /**
     * Returns the DeviceUtils cached value for key; activity is not used.
     */
    public static String readData(Activity activity, String key) {
        return DeviceUtils.getCache(key);
    }

    /**
     * Removes the cached entry for key and stores nothing.
     */
    public static void removeData(Activity activity, String key) {
        DeviceUtils.removeCache(key);
    }

    public static String signRequest(String params) {
        // A string that is not valid JSON makes the signer return "".
        return SignUtil.buildSignedParams(params);
    }

    public static String getToken() {
        return QfqSdkCore.getInstance().getToken();
    }

    public static String getModelId() {
        String modelId = null;
        // Null when there is no user or the user has no model.
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getModel() != null) {
            modelId = QfqSdkCore.getInstance().getUser().getModel().getId();
        }
        return modelId;
    }

    public static void onLaunchAppletCallback(String rawData, String appId) {
        // Does nothing when no user manager is set.
        if (QfqAdSdk.getUserManager() != null) {
            QfqAdSdk.getUserManager().wxLaunchAppletCallback(rawData, appId);
        }
    }

    private static void startWebActivity(String url, String forwardData, String actionData, Activity wrapperContext, Class<?> cls) {
        // The event is reported before the page opens, and -1 leaves its return value empty.
        reportActionEvent(actionData, "openInnerUrl", url, -1);
        QfqWebViewConfig webViewConfig = buildWebViewConfig(url, forwardData);
        // A null config, which results from forwardData that is not valid JSON, means no activity
        // is started.
        if (webViewConfig != null) {
            Intent intent = new Intent();
            intent.putExtra("ext_webView_pageconfig", webViewConfig.toPageConfig());
            // The original URL travels alongside the serialized page config, under the same extra
            // names that openWebViewByType uses.
            intent.putExtra("ext_webView_from_url", url);
            intent.setClass(wrapperContext, cls);
            wrapperContext.startActivity(intent);
        }
    }

    /**
     * Copies only the keys present in forwardData, so absent keys keep the builder's defaults; for
     * example, {"title":"Help"} sets only the title.
     */
    private static QfqWebViewConfig buildWebViewConfig(String url, String forwardData) {
        try {
            QfqWebViewConfig.Builder builder = new QfqWebViewConfig.Builder();
            JSONObject jsonObject = new JSONObject(forwardData);
            builder.url(url);
            if (jsonObject.has("title")) {
                builder.title(jsonObject.optString("title"));
            }
            if (jsonObject.has("orientation")) {
                builder.orientation(jsonObject.optInt("orientation"));
            }
            if (jsonObject.has("hasRefresh")) {
                builder.hasRefresh(jsonObject.optBoolean("hasRefresh"));
            }
            if (jsonObject.has("hasBack")) {
                builder.hasBack(jsonObject.optBoolean("hasBack"));
            }
            if (jsonObject.has("hasClose")) {
                builder.hasClose(jsonObject.optBoolean("hasClose"));
            }
            if (jsonObject.has("hasInterceptBackBtn")) {
                builder.hasInterceptBackBtn(jsonObject.optBoolean("hasInterceptBackBtn"));
            }
            if (jsonObject.has("toolbarStatus")) {
                builder.toolbarStatus(jsonObject.optInt("toolbarStatus"));
            }
            if (jsonObject.has("statusBarColor")) {
                builder.statusBarColor(jsonObject.optString("statusBarColor"));
            }
            return builder.build();
        } catch (JSONException e) {
            return null;
        }
    }

    private static void reportActionEvent(String actionData, String methodName, String paramValue, int i) {
        // Without action data, nothing is reported.
        if (DeviceUtils.isEmpty(actionData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(actionData);
            // optString yields "" for missing keys; returnValue maps i below 0 to "", 0 to "0" and
            // anything above 0 to "1".
            QfqEventReporter.create()
                    .actionId(jsonObject.optString("actionId") == null ? "" : jsonObject.optString("actionId"))
                    .taskId(jsonObject.optString("taskId") == null ? "" : jsonObject.optString("taskId"))
                    .code(jsonObject.optString("code") == null ? "" : jsonObject.optString("code"))
                    .className("QFQ2019")
                    .methodName(methodName)
                    .paramValue(paramValue)
                    .returnValue(i >= 0 ? i > 0 ? "1" : "0" : "")
                    .report();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static boolean checkAppInstalled(Activity activity, String pkgName, String actionData) {
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed makes getPackageInfo throw; the exception is caught
            // and packageInfo stays null.
            packageInfo = activity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 when the package was found, else 0; this is reported as "1" or "0" and returned as a
        // boolean.
        int i = packageInfo != null ? 1 : 0;
        reportActionEvent(actionData, "hasInstall", pkgName, i);
        return i != 0;
    }

    public static void openWebViewByType(int type, String url, String pageConfig, Activity activity) {
        // Type 0 opens QfqWebViewActivity and type 1 opens QfqExtWebActivity; any other type does
        // nothing, and an empty pageConfig is left out of the intent.
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("ext_webView_from_url", url);
            if (!DeviceUtils.isEmpty(pageConfig)) {
                intent.putExtra("ext_webView_pageconfig", pageConfig);
            }
            intent.setClass(activity, QfqWebViewActivity.class);
            activity.startActivity(intent);
        } else if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("ext_webView_from_url", url);
            if (!DeviceUtils.isEmpty(pageConfig)) {
                intent.putExtra("ext_webView_pageconfig", pageConfig);
            }
            intent.setClass(activity, QfqExtWebActivity.class);
            activity.startActivity(intent);
        }
    }

}
