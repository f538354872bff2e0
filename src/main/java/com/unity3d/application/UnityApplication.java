/*
 * Initializes the ad SDK at application start, only in the process whose name equals the package
 * name, so other processes of the app skip it. The config combines the class constants, a fixed
 * channel and app name, and a key decoded from Base64, and goes to the SDK with no callback.
 */
package com.unity3d.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Base64;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqConfig;
import com.unity3d.utils.SharedPreferencesUtils;
import com.unity3d.utils.Util;

import java.nio.charset.Charset;

public class UnityApplication extends Application {

    public static final String APP_ID = "YOUR_APP_ID";

    public static final String APP_MD5 = "YOUR_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        // 在Application中初始化
        if (isMainProcess(this)) {
            initQfqSdk();
        }

    }

    private void initQfqSdk() {
        SharedPreferencesUtils.getBoolean(UnityApplication.this, "has_req_permission", false);

        // The decoded bytes become the key passed to adJustKey below.
        byte[] bytes = Base64.decode("cGp5b25lZGU1dmN3".getBytes(Charset.forName("ISO-8859-5")), Base64.NO_WRAP);
        String adjustKey = new String(bytes);
        Util.LogD(adjustKey);
        QfqConfig.Builder builder = new QfqConfig.Builder();
        Util.LogD("BuildConfig.CHANNEL = 10001");
        builder.appId(APP_ID).secret(APP_MD5).isDebug(false)
                .appChannel("10001").appName("UnityAndroid").isCheckAdConfig(true)
                .adJustKey(adjustKey);
        QfqAdSdk.init(UnityApplication.this, builder.build(), null);
    }

    /**
     * Looks up this pid among the running processes and compares that entry's name with the
     * package name; if no entry matches it returns false, so initialization is skipped.
     */
    public boolean isMainProcess(Application application) {
        String mainProcessName = application.getApplicationInfo().packageName;
        int myPid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if(appProcess.pid == myPid) {
                return mainProcessName.equals(appProcess.processName);
            }
        }
        return false;
    }
}
