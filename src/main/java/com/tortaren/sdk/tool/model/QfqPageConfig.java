/*
 * Describes the chrome of a web page: the toolbar colour and title, the status bar colour and
 * style, and which buttons are shown. Any section missing from the JSON stays null, so callers
 * check each getter before reading from it.
 */
package com.tortaren.sdk.tool.model;

/**
 * A web page's look, read with Gson from the page's setupWebPageConfig JSON or the
 * "ext_webView_pageconfig" extra: {"toolbar":{...},"statusbar":{...},"buttonInfo":{...}}.
 */
public class QfqPageConfig {
    private Toolbar toolbar;
    private Statusbar statusbar;
    private ButtonInfo buttonInfo;

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Statusbar getStatusbar() {
        return statusbar;
    }

    public ButtonInfo getButtonInfo() {
        return buttonInfo;
    }

    public class Toolbar {
        /**
         * The colour stays the string from the JSON; parsing it is left to the caller.
         */
        private String toolbarBgColor;
        private String title;

        public String getToolbarBgColor() {
            return toolbarBgColor;
        }

        public String getTitle() {
            return title;
        }
    }

    public class Statusbar {
        private String statusbarColor;
        /**
         * Both flags default to false when their keys are missing.
         */
        private boolean penetrable;
        private boolean dark;

        public String getStatusbarColor() {
            return statusbarColor;
        }

        public boolean isPenetrable() {
            return penetrable;
        }

        public boolean isDark() {
            return dark;
        }
    }

    public class ButtonInfo {
        /**
         * Every flag defaults to false, so a missing key reads as no.
         */
        private boolean hasBack;
        private boolean hasClose;
        private boolean hasRefresh;
        private boolean hasPullToRefresh;
        private boolean hasInterceptBackBtn;

        public boolean isHasBack() {
            return hasBack;
        }

        public boolean isHasClose() {
            return hasClose;
        }

        public boolean isHasRefresh() {
            return hasRefresh;
        }

        /**
         * Gson fills the field directly, so the name of this getter has no effect on parsing.
         */
        public boolean hasPullToRefresh() {
            return hasPullToRefresh;
        }

        public boolean isHasInterceptBackBtn() {
            return hasInterceptBackBtn;
        }
    }
}
