/*
 * Gson fills these fields from keys of the same names; a field stays null when the answer lacks
 * its key.
 */
package com.tortaren.sdk.tool.inner.entities;

/**
 * The newest version of the app that the server offers, and where to download it.
 */
public class QfqUpdateInfoModel {
    private String versionName;
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
