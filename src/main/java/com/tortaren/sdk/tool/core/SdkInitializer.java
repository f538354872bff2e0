/*
 * Static entry points that hand SDK initialization to the QfqSdkCore singleton and warm up the
 * system WebView.
 */
package com.tortaren.sdk.tool.core;

import android.app.Application;
import android.webkit.WebView;

import com.tortaren.sdk.tool.QfqConfig;
import com.tortaren.sdk.tool.QfqInitializeCallback;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

/**
 * Entry of QfqAdSdk's init calls into the SDK core.
 */
public final class SdkInitializer {

    /**
     * No instances; every member is static.
     */
    private SdkInitializer() {
    }

    public static void init(Application application, QfqConfig config, QfqInitializeCallback callback) {
        // The application, config and callback go unchanged to the core singleton, which holds the
        // SDK's init state.
        QfqSdkCore.getInstance().init(application, config, callback);
    }

    /**
     * Reports success at once when the config is loaded; otherwise starts the init, or joins the
     * one in progress.
     */
    public static void reload(QfqInitializeCallback callback) {
        QfqSdkCore.getInstance().ensureInit(callback);
    }

    /**
     * The pages run in the system WebView: loading its provider once here spares the first page
     * that wait.
     */
    public static void initWebCore(Application application) {
        // The view is destroyed at once, so nothing keeps the throwaway view.
        new WebView(application).destroy();
    }
}
