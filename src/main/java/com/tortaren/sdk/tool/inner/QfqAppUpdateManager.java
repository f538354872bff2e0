/*
 * Contract for checking app update information and handing the result to a listener.
 */
package com.tortaren.sdk.tool.inner;

/**
 * AppUpdate管理,用于检查update信息
 */
public interface QfqAppUpdateManager {

    void checkAppUpdateInfo(IQfqAppUpdateListener updateListener);

}
