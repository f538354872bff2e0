/*
 * Static entry points for the SDK. init checks its arguments and hands off to SdkInitializer,
 * reloadSdk and initWebCore also go to SdkInitializer, and the manager getters return whatever
 * SdkServices holds.
 */
package com.tortaren.sdk.tool;

import android.app.Application;

import com.tortaren.sdk.tool.core.SdkInitializer;
import com.tortaren.sdk.tool.core.SdkServices;
import com.tortaren.sdk.tool.inner.QfqInnerApiManager;

/**
 * 广告sdk
 */
public final class QfqAdSdk {
    /**
     * 初始化sdk
     */
    public static void init(Application application, QfqConfig qfqConfig, QfqInitializeCallback qfqInitializeCallback) {
        // Application and config are required and fail fast with IllegalArgumentException; a null
        // callback is not checked and is passed on as is.
        if (application == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (qfqConfig == null) {
            throw new IllegalArgumentException("QfqAdConfig is null");
        }
        SdkInitializer.init(application, qfqConfig, qfqInitializeCallback);
    }

    /**
     * Web core setup is a separate call from init; it takes no config and no callback.
     */
    public static void initWebCore(Application application) {
        SdkInitializer.initWebCore(application);
    }

    /**
     * Asks SdkServices on every call; no manager is cached in this class.
     */
    public static QfqAdManager getAdManager() {
        return SdkServices.getAdManager();
    }

    public static QfqUserManager getUserManager() {
        return SdkServices.getUserManager();
    }

    /**
     * 重新加载sdk
     */
    public static void reloadSdk(QfqInitializeCallback qfqInitializeCallback) {
        SdkInitializer.reload(qfqInitializeCallback);
    }

    public static QfqInnerApiManager qfqInnerApiManager() {
        return SdkServices.getInnerApiManager();
    }
}
