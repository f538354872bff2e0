/*
 * Exposes app-level functions to page JavaScript. These cover member id, token and request signing
 * from WebLauncher; syncing coin and cash balances into the SDK user; opening other apps, external
 * URLs and inner pages; the clipboard and usage-stats permission checks; sharing through a class
 * loaded by reflection; key-value storage backed by DeviceUtils; and a reward video. As in the ad
 * bridge, the host is held through a weak WebViewModuleListener and getActivity resolves the
 * Activity on every call. The reward video runs showRewardVideo, then the UI thread, then
 * loadRewardVideo. The host hears back only through rewardVideoCloseCallback, on reward
 * verification or when ad turns are disabled.
 */
package com.tortaren.sdk.tool.bridge;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ToastUtil;
import com.tortaren.sdk.tool.ads.WebLauncher;
import com.tortaren.sdk.tool.activity.WebViewModuleListener;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 部分app交互接口桥接
 */
public class WebAppJsBridge {

    /**
     * Set by share to the last shareType passed in; it is public, so code outside the bridge can
     * read it.
     */
    public String shareChannel;
    private WeakReference<WebViewModuleListener> activityRef;


    public WebAppJsBridge(WebViewModuleListener activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 获取用户id
     */
    @JavascriptInterface
    public String getMemberId() {
        return WebLauncher.getModelId();
    }

    /**
     * 获取 token
     */
    @JavascriptInterface
    public String getToken() {
        return WebLauncher.getToken();
    }

    /**
     * 签名校验
     */
    @JavascriptInterface
    public String sign(String url) {
        return WebLauncher.signRequest(url);
    }

    /**
     * 同步红包余额
     *
     * @param balance 余额
     */
    @JavascriptInterface
    public void synchronizeCash(double balance) {
        // The balance is written only when both the user and its ext are present; otherwise it is
        // dropped silently.
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getExt() != null) {
            QfqSdkCore.getInstance().getUser().getExt().setBonusCash(balance);
        }
    }

    /**
     * 同步金币余额
     *
     * @param coin 金币余额
     */
    @JavascriptInterface
    public void synchronizeCoin(int coin) {
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getExt() != null) {
            QfqSdkCore.getInstance().getUser().getExt().setCoin(coin);
        }
    }

    //user end


    //频控配置

    /**
     * 获取某个类型显示的视频次数
     */
    @JavascriptInterface
    public int getVideoCountWithType(int adType) {
        return AdSelector.getVideoCount(adType);
    }

    //频控配置end


    //interface

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void exit() {
        // Closes the host screen only while it is still alive.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 获取App的名字
     *
     * @return name 应用名称
     */
    @JavascriptInterface
    public String getAppName() {
        // The name comes from the label resource id. An app whose label has no resource id
        // (labelRes 0), or any other failure, leaves the result null.
        String name = null;
        try {
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0).applicationInfo;
            name = getActivity().getResources().getString(info.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * H5调用，在客户端打开指定app
     *
     * @param url 链接
     */
    @JavascriptInterface
    public void openApp(String url, String eventJson) {
        reportEvent(eventJson, "openApp", url, -1);
        if (url.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK starts the target in its own task rather than on top of this screen's
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getActivity().startActivity(intent);
        } else {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(url);
            if (null != launchIntent) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(launchIntent);
            }
        }
    }

    /**
     * 调起外链
     *
     * @param url      外链地址
     * @param jsonData json格式参数
     */
    @JavascriptInterface
    public void openOuterUrl(String url, String jsonData) {
        // Reports first with failCode -1, then hands the url to whichever app handles ACTION_VIEW
        // for it.
        reportEvent(jsonData, "openOuterUrl", url, -1);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        getActivity().startActivity(intent);
    }

    /**
     * 调起微信小程序
     *
     * @param oriId    微信小程序原始id
     * @param diffPath 路径
     */
    @JavascriptInterface
    public void openWechatMicrApp(String oriId, String diffPath) {
        // Does nothing when no user manager is set.
        if (null != QfqAdSdk.getUserManager()) {
            QfqAdSdk.getUserManager().wxLaunchAppletCallback(oriId, diffPath);
        }
    }

    @JavascriptInterface
    public void openInnerUrl(String title, String url, String des) {
        WebLauncher.openWebView(getActivity(), title, url, des);

    }

    @JavascriptInterface
    public void openX5InnerUrl(String title, String url, String des) {
    }

    @JavascriptInterface
    public boolean hasCheckAppStatePermission() {
        // Reports whether this app holds the usage-stats app-op: true only for MODE_ALLOWED. A
        // missing Activity gives false.
        Context context = getActivity();
        if (context == null) return false;

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package answers true rather than false.
            return true;
        }
    }


    /**
     * 检测App是否安装
     *
     * @param packageName 包名
     * @return true 应用是否安装
     */
    @JavascriptInterface
    public boolean hasInstall(String packageName, String url) {
        return WebLauncher.checkAppInstalled(getActivity(), packageName, url);
    }

    /**
     * 复制文案到粘贴板
     *
     * @param des 文案
     */
    @JavascriptInterface
    public void copyText(String des) {
        // From API 11 a plain-text ClipData with no label is set, and below that the older setText
        // call is used; the toast is shown either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, des);
            clipboard.setPrimaryClip(clip);
        } else {
            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(des);
        }
        ToastUtil.show(getActivity(), "复制成功，快去分享吧");
    }

    /**
     * 分享
     *
     * @param shareType    分享类型,目前支持微信和朋友圈,"wechat":微信    "moment":朋友圈
     * @param content      文案
     */
    @JavascriptInterface
    public void share(String shareType, String content, String thumbnailUrl, String shareUrl) {
        shareChannel = shareType;
        QfqSdkCore.getInstance().getUserId();
        if ("wechat".equals(shareChannel)) {
            try {
                // The share class is loaded by name at runtime, so the bridge has no compile-time
                // dependency on it; a missing class or method is swallowed by the empty catch.
                Class<?> clazz = Class.forName("vip.qfq.component.wx.QfqShareWx");
                Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                // All declared constructors are made accessible, and shareWeixin runs on a new
                // instance per constructor. A constructor that needs arguments throws, and the
                // catch ends the loop. "wechat" passes 100, thumbnailUrl and shareUrl are not
                // used, and any shareType other than these two does nothing.
                AccessibleObject.setAccessible(constructors, true);
                for (Constructor c : constructors) {
                    if (c.isAccessible()) {
                        Object object = c.newInstance();
                        clazz.getDeclaredMethod("shareWeixin", Context.class, int.class, String.class)
                                .invoke(object, getActivity(), 100, content);
                    }
                }
            } catch (Exception e) {

            }
        } else if ("moment".equals(shareChannel)) {
            try {
                Class<?> clazz = Class.forName("vip.qfq.component.wx.QfqShareWx");
                Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                AccessibleObject.setAccessible(constructors, true);
                for (Constructor c : constructors) {
                    if (c.isAccessible()) {
                        Object object = c.newInstance();
                        // Same call as the "wechat" branch, but with 200 as the int argument.
                        clazz.getDeclaredMethod("shareWeixin", Context.class, int.class, String.class)
                                .invoke(object, getActivity(), 200, content);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    //interface end


    //存储相关的
    @JavascriptInterface
    public String readData(String key) {
        // Storage calls go straight to the DeviceUtils cache, so keys written here are shared with
        // any other code using that cache.
        return DeviceUtils.getCache(key);
    }

    @JavascriptInterface
    public void removeData(String key) {
        DeviceUtils.removeCache(key);
    }

    @JavascriptInterface
    public void writeData(String key, String value) {
        DeviceUtils.putCache(key, value);
    }
    //存储相关的 end

    @JavascriptInterface
    public void showRewardVideo(final String adCode, final String jsonData) {
        // The loader is created on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardVideo(adCode, jsonData);
            }
        });
    }


    /**
     * actionId and taskId come from jsonData as in the ad bridge: malformed JSON is logged and
     * leaves them empty. The slot is built before the ad-turn check, so it is built even when
     * unused.
     */
    private void loadRewardVideo(String adCode, String jsonData) {
        String actionId = "";
        String taskId = "";
        if (!DeviceUtils.isEmpty(jsonData)) {
            try {
                JSONObject json = new JSONObject(jsonData);
                 actionId = json.optString("actionId");
                 taskId = json.optString("taskId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        final QfqAdSlot qfqAdSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .userId(QfqSdkCore.getInstance().getUserId())
                .actionId(actionId)
                .taskId(taskId)
                .build();



        // With ad turns disabled the host gets rewardVideoCloseCallback at once, without loading
        // anything.
        if (!DeviceUtils.isAdTurnEnabled()) {
            //频控的视频默认是成功
            if (activityRef != null) {
                activityRef.get().rewardVideoCloseCallback();
            }
            return;
        }

        QfqVideoAdLoader qfqVideoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader(qfqAdSlot, getActivity());
        // When no loader can be created the page gets no callback at all.
        if (qfqVideoAdLoader == null) {
            return;
        }
        qfqVideoAdLoader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg, String platform, String adCode) {

            }

            // Only reward verification notifies the host; errors and closes without a reward leave
            // it without a callback.
            @Override
            public void onRewardVerify() {
                if (activityRef.get() != null) {
                    activityRef.get().rewardVideoCloseCallback();
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose(String ret) {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * Returns null once the host listener is collected; the Activity is looked up fresh on each
     * call.
     */
    private Activity getActivity() {
        if (activityRef.get() != null) {
            return activityRef.get().getWebViewModuleActivity();
        } else {
            return null;
        }
    }


    /**
     * 上报事件
     *
     * @param failCode 请求失败错误码
     */
    public void reportEvent(String json, String methodName, String paramValue, int failCode) {
        String actionId = "";
        String taskId = "";
        String code = "";
        String className = "QFQ2019";
        try {
            JSONObject jsonObject = new JSONObject(json);
            actionId = jsonObject.optString("actionId");
            taskId = jsonObject.optString("taskId");
            code = jsonObject.optString("code");
            QfqEventReporter.create()
                    .actionId(actionId == null ? "" : actionId)
                    .taskId(taskId == null ? "" : taskId)
                    .code(code == null ? "" : code)
                    .className(className)
                    .methodName(methodName)
                    .paramValue(paramValue)
                    .returnValue(failCode < 0 ? "" : (failCode > 0 ? "1" : "0"))
                    .report();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
