/*
 * Carries one ad event as four Strings (platform id, platform name, an extra value and
 * eeopCodeId), all supplied together by the constructor.
 */
package com.tortaren.sdk.tool.model;

public class QfqAdEventInfo {
    private String platformId;

    private String platform;//ad platform

    private String extValue;//ext info

    private String eeopCodeId;//广告id

    /**
     * Fills every field in one call; with no no-argument constructor, each of the four values must
     * be passed, and any of them may be null.
     */
    public QfqAdEventInfo(String platformId, String platform, String extValue, String eeopCodeId) {
        this.platformId = platformId;
        this.platform = platform;
        this.extValue = extValue;
        this.eeopCodeId = eeopCodeId;
    }

    public String getEeopCodeId() {
        return eeopCodeId;
    }

    public String getExtValue() {
        return extValue;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformId() {
        return platformId;
    }

    /**
     * Setters overwrite single fields after construction, and nothing keeps them consistent with
     * each other.
     */
    public void setEeopCodeId(String eeopCodeId) {
        this.eeopCodeId = eeopCodeId;
    }

    public void setExtValue(String extValue) {
        this.extValue = extValue;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
