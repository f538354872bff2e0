package com.tortaren.sdk.tool.inner.entities;

/**
 * The newest version of the app that the server offers.
 */
public class QfqUpdateInfoModel {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateContent;
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
