/*
 * Describes one ad unit. The id, channel, render type and ad type come from the constructor, while
 * desc, adModule and adModuleName are optional and are set afterwards. It implements Serializable,
 * and every field is a String or an int.
 */
package com.tortaren.sdk.tool.model;

import java.io.Serializable;

public class QfqAdInfo implements Serializable {
    private String adId;

    private String channel;

    private String desc;

    /**
     * renderType and adType are plain ints with no range check.
     */
    private int renderType;

    private String adModule;

    private String adModuleName;

    private int adType;

    /**
     * Leaves desc, adModule and adModuleName null until their setters run; there is no no-argument
     * constructor.
     */
    public QfqAdInfo(String adId, String channel, int renderType, int adType) {
        this.adId = adId;
        this.channel = channel;
        this.renderType = renderType;
        this.adType = adType;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdModule() {
        return adModule;
    }

    public String getAdModuleName() {
        return adModuleName;
    }

    public int getAdType() {
        return adType;
    }

    public String getChannel() {
        return channel;
    }

    public String getDesc() {
        return desc;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdModule(String adModule) {
        this.adModule = adModule;
    }

    public void setAdModuleName(String adModuleName) {
        this.adModuleName = adModuleName;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }
}
