/*
 * Callback that receives the parsed app update model from an update check.
 */
package com.tortaren.sdk.tool.inner;

import com.tortaren.sdk.tool.inner.entities.QfqUpdateInfoModel;

public interface IQfqAppUpdateListener {

    void checkUpdateInfo(QfqUpdateInfoModel infoModel);
}
