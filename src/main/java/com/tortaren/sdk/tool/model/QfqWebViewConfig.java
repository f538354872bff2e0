/*
 * Describes how a web page screen opens: the URL, title, status-bar colour, toolbar status,
 * orientation and four button flags. Instances come only from the Builder or from a Parcel,
 * because the no-arg constructor is private. They can pass between Android components as a
 * Parcelable, and toPageConfig() turns the title, colour and flags into a JSON string. Fields are
 * read-only after build.
 */
package com.tortaren.sdk.tool.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class QfqWebViewConfig implements Parcelable {
    private String url;
    private boolean hasRefresh = false;  //是否有刷新按钮
    private boolean hasBack = false;  //是否有返回按钮
    private boolean hasClose = false;  //是否有关闭按钮
    private boolean hasInterceptBackBtn = false;  //是否拦截物理返回按钮
    /**
     * Defaults to 0, as in the Builder, and goes through the Parcel but not into toPageConfig().
     */
    private int toolbarStatus = 0;
    private String statusBarColor;  //状态栏颜色
    private String title;  //标题
    private int orientation; //屏幕方向

    public int getOrientation() {
        return orientation;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public String getTitle() {
        return title;
    }

    public int getToolbarStatus() {
        return toolbarStatus;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasBack() {
        return hasBack;
    }

    public boolean isHasClose() {
        return hasClose;
    }

    public boolean isHasInterceptBackBtn() {
        return hasInterceptBackBtn;
    }

    public boolean isHasRefresh() {
        return hasRefresh;
    }

    /**
     * This config as the page config JSON (QfqPageConfig's form) that the web screen reads from
     * its "ext_webView_pageconfig" extra: the title and the bar colour on the toolbar (the screen
     * colours the status bar like the toolbar), and the button flags.
     */
    public String toPageConfig() {
        try {
            // org.json drops a key whose value is null, so a null title or statusBarColor leaves
            // that key out of the toolbar object. url, orientation and toolbarStatus are not part
            // of this JSON.
            return new JSONObject()
                    .put("toolbar", new JSONObject().put("title", title).put("toolbarBgColor", statusBarColor))
                    .put("buttonInfo", new JSONObject().put("hasBack", hasBack).put("hasClose", hasClose)
                            .put("hasRefresh", hasRefresh).put("hasInterceptBackBtn", hasInterceptBackBtn))
                    .toString();
        } catch (JSONException e) {
            // A JSONException gives null instead of a string, so callers passing this on must
            // allow for null.
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the config holds no file descriptors.
        return 0;
    }

    /**
     * Writes the fields in a fixed order: url, title, orientation, the four flags as one byte
     * each, toolbarStatus, then statusBarColor. The Parcel constructor reads them back in that
     * same order, so adding or moving a field means changing both together, or the values shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeInt(this.orientation);
        // true is written as 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.hasRefresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasInterceptBackBtn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.toolbarStatus);
        dest.writeString(this.statusBarColor);
    }

    /**
     * All flags start false, and toolbarStatus and orientation start at 0. build() copies every
     * field into a new config, so one Builder can make several configs.
     */
    public static class Builder {
        private boolean hasRefresh = false;  //是否有刷新按钮
        private boolean hasBack = false;  //是否有返回按钮
        private boolean hasClose = false;  //是否有关闭按钮
        private boolean hasInterceptBackBtn = false;  //是否拦截物理返回按钮
        private String url;
        private int toolbarStatus = 0;
        private String statusBarColor;
        private String title;
        private int orientation;

        public QfqWebViewConfig build() {
            QfqWebViewConfig config = new QfqWebViewConfig();
            config.url = this.url;
            config.hasBack = this.hasBack;
            config.hasClose = this.hasClose;
            config.hasInterceptBackBtn = this.hasInterceptBackBtn;
            config.hasRefresh = this.hasRefresh;
            config.toolbarStatus = this.toolbarStatus;
            config.statusBarColor = this.statusBarColor;
            config.title = this.title;
            config.orientation = this.orientation;
            return config;
        }

        public Builder hasBack(boolean hasBack) {
            this.hasBack = hasBack;
            return this;
        }

        public Builder hasClose(boolean hasClose) {
            this.hasClose = hasClose;
            return this;
        }

        public Builder hasInterceptBackBtn(boolean hasInterceptBackBtn) {
            this.hasInterceptBackBtn = hasInterceptBackBtn;
            return this;
        }

        public Builder hasRefresh(boolean hasRefresh) {
            this.hasRefresh = hasRefresh;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder statusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder toolbarStatus(int toolbarStatus) {
            this.toolbarStatus = toolbarStatus;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Private, so outside code must go through the Builder.
     */
    private QfqWebViewConfig() {

    }

    /**
     * Called by CREATOR; its read order mirrors writeToParcel exactly.
     */
    protected QfqWebViewConfig(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.orientation = in.readInt();
        this.hasRefresh = in.readByte() != 0;
        this.hasBack = in.readByte() != 0;
        this.hasClose = in.readByte() != 0;
        this.hasInterceptBackBtn = in.readByte() != 0;
        this.toolbarStatus = in.readInt();
        this.statusBarColor = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild configs from a Parcel;
     * newArray only allocates a typed array of nulls.
     */
    public static final Creator<QfqWebViewConfig> CREATOR = new Creator<QfqWebViewConfig>() {
        @Override
        public QfqWebViewConfig createFromParcel(Parcel source) {
            return new QfqWebViewConfig(source);
        }

        @Override
        public QfqWebViewConfig[] newArray(int size) {
            return new QfqWebViewConfig[size];
        }
    };
}
