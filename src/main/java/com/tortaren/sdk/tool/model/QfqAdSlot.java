/*
 * Describes one ad request: the ad slot code, the pixel size the ad view accepts, the user, task,
 * flow and channel ids, the video orientation and the interaction type. Slots are made through the
 * nested Builder, which copies its fields into a fresh slot in build(). After that, only
 * errChannel, param and isOtherSplash can change, through their setters; the other fields are
 * read-only.
 */
package com.tortaren.sdk.tool.model;

public class QfqAdSlot {
    /**
     * Values for orientation; a slot built without calling orientation() gets 0, the vertical
     * value.
     */
    public static int VIDEO_ORIENTATION_VERTICAL = 0;
    public static int VIDEO_ORIENTATION_HORIZONTAL = 1;
    private String actionId;  //当前流程唯一id
    private String adCode;  //广告位编码
    //广告视图接收的宽高(单位: 像素, px)
    private int adWidth;
    private int adHeight;
    private String userId;//用户id
    private String taskId;//任务id
    private String channel;//请求广告的渠道
    //视频广告的方向（竖向或者横向）
    private int orientation;
    private boolean isOtherSplash; //是否开启其他的广告平台
    private int interactionType; //互动广告类型

    /**
     * The Builder does not set this, so it stays null until setErrChannel is called on the built
     * slot.
     */
    private String errChannel; //出错的渠道
    /**
     * Also outside the Builder; it reads 0 until setParam is called.
     */
    private int param;

    public String getActionId() {
        return actionId;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public String getChannel() {
        return channel;
    }

    public String getErrChannel() {
        return errChannel;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getParam() {
        return param;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOtherSplash() {
        return isOtherSplash;
    }

    public void setErrChannel(String errChannel) {
        this.errChannel = errChannel;
    }

    public void setOtherSplash(boolean otherSplash) {
        isOtherSplash = otherSplash;
    }

    public void setParam(int param) {
        this.param = param;
    }

    /**
     * Collects values in its own fields and copies them into a new slot on each build(), so one
     * Builder can produce several slots, and later builder calls do not change slots already
     * built.
     */
    public static class Builder {
        private String actionId;
        private String adCode;
        private int adWidth;
        private int adHeight;
        private String userId;
        private String taskId;
        private String channel;
        private int orientation;
        private boolean isOtherSplash;
        private int interactionType;

        public Builder actionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder adCode(String adCode) {
            this.adCode = adCode;
            return this;
        }

        /**
         * Sets both dimensions in one call; if this is never called, the built slot reports 0 x 0
         * px.
         */
        public Builder adViewAcceptedSize(int width, int height) {
            this.adWidth = width;
            this.adHeight = height;
            return this;
        }

        /**
         * Copies all ten builder fields; errChannel and param have no builder counterpart, so they
         * keep their defaults (null and 0) on the new slot.
         */
        public QfqAdSlot build() {
            QfqAdSlot slot = new QfqAdSlot();
            slot.adCode = this.adCode;
            slot.adWidth = this.adWidth;
            slot.adHeight = this.adHeight;
            slot.userId = this.userId;
            slot.actionId = this.actionId;
            slot.taskId = this.taskId;
            slot.channel = this.channel;
            slot.orientation = this.orientation;
            slot.interactionType = this.interactionType;
            slot.isOtherSplash = this.isOtherSplash;
            return slot;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder interactionType(int type) {
            this.interactionType = type;
            return this;
        }

        public Builder isOtherSplash(boolean isOtherSplash) {
            this.isOtherSplash = isOtherSplash;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
