/*
 * Holds one process-wide instance each of the inner API manager and the app update manager,
 * created when the class loads and returned by static getters.
 */
package com.tortaren.sdk.tool.inner;

public class QfqSdkInnerApi {
    private static QfqInnerApiManager apiManager = new QfqInnerApiManagerImp();
    private static QfqAppUpdateManager updateManager = new QfqAppUpdateManagerImp();

    public static QfqInnerApiManager getApiManager() {
        return apiManager;
    }

    public static QfqAppUpdateManager getUpdateManager() {
        return updateManager;
    }
}
