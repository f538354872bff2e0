/*
 * Holds one ad manager and one user manager per process and passes the inner API manager through
 * from QfqSdkInnerApi.
 */
package com.tortaren.sdk.tool.core;

import com.tortaren.sdk.tool.QfqAdManager;
import com.tortaren.sdk.tool.QfqUserManager;
import com.tortaren.sdk.tool.adapter.AdManagerImpl;
import com.tortaren.sdk.tool.adapter.UserManagerImpl;
import com.tortaren.sdk.tool.inner.QfqInnerApiManager;
import com.tortaren.sdk.tool.inner.QfqSdkInnerApi;

/**
 * The managers QfqAdSdk hands out, one of each per process.
 */
public final class SdkServices {
    /**
     * Both managers are built when the class first loads, and the JVM's class initialization
     * publishes them to every thread.
     */
    private static final QfqAdManager adManager = new AdManagerImpl();
    private static final QfqUserManager userManager = new UserManagerImpl();

    private SdkServices() {
    }

    public static QfqAdManager getAdManager() {
        return adManager;
    }

    public static QfqUserManager getUserManager() {
        return userManager;
    }

    public static QfqInnerApiManager getInnerApiManager() {
        // Not cached here; every call asks QfqSdkInnerApi again.
        return QfqSdkInnerApi.getApiManager();
    }
}
