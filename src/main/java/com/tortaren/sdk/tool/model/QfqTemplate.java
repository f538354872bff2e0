/*
 * Holds app-level template settings: string switches such as the privacy-prompt flag and the
 * loading flag, extra data, third-party app ids and keys, a notification config and two
 * bottom-navigation lists. It is a plain holder whose getters and setters read and write the
 * fields directly. Its only defaults are Java's nulls.
 */
package com.tortaren.sdk.tool.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QfqTemplate implements Serializable {
    private String requirePrivacyAgreement; //是否开启返回隐私提示
    /**
     * The field is named with the lowercase adloadingself, while its accessors spell it
     * AdLoadingSelf; anything that maps by field name sees the lowercase spelling.
     */
    private String adloadingself;
    private String extdata;
    private String xiQuAppID; // 嘻趣安全包 appID
    private String weChatAppID; // wx平台上获取微信公众平台上的appID
    private String umengAppkey; //友盟的appkey
    private String umengMessageSecret; //友盟可选参数，消息推送的Secret
    /**
     * The same pattern applies here: the field is noticonfig, and the accessors are getNotiConfig
     * and setNotiConfig.
     */
    private NotiConfig noticonfig;
    /**
     * The plain list and the verify list share one type and are set independently; either may be
     * null.
     */
    private BottomNavigationList bottomNavigationList;
    private BottomNavigationList verifyBottomNavigationList;

    public String getAdLoadingSelf() {
        return adloadingself;
    }

    public BottomNavigationList getBottomNavigationList() {
        return bottomNavigationList;
    }

    public String getExtdata() {
        return extdata;
    }

    public NotiConfig getNotiConfig() {
        return noticonfig;
    }

    public String getRequirePrivacyAgreement() {
        return requirePrivacyAgreement;
    }

    public String getUmengAppkey() {
        return umengAppkey;
    }

    public String getUmengMessageSecret() {
        return umengMessageSecret;
    }

    public BottomNavigationList getVerifyBottomNavigationList() {
        return verifyBottomNavigationList;
    }

    public String getWeChatAppID() {
        return weChatAppID;
    }

    public String getXiQuAppID() {
        return xiQuAppID;
    }

    public void setAdLoadingSelf(String adLoadingSelf) {
        this.adloadingself = adLoadingSelf;
    }

    public void setBottomNavigationList(BottomNavigationList bottomNavigationList) {
        this.bottomNavigationList = bottomNavigationList;
    }

    public void setExtdata(String extdata) {
        this.extdata = extdata;
    }

    public void setNotiConfig(NotiConfig notiConfig) {
        this.noticonfig = notiConfig;
    }

    public void setRequirePrivacyAgreement(String requirePrivacyAgreement) {
        this.requirePrivacyAgreement = requirePrivacyAgreement;
    }

    public void setUmengAppkey(String umengAppkey) {
        this.umengAppkey = umengAppkey;
    }

    public void setUmengMessageSecret(String umengMessageSecret) {
        this.umengMessageSecret = umengMessageSecret;
    }

    public void setVerifyBottomNavigationList(BottomNavigationList verifyBottomNavigationList) {
        this.verifyBottomNavigationList = verifyBottomNavigationList;
    }

    public void setWeChatAppID(String weChatAppID) {
        this.weChatAppID = weChatAppID;
    }

    public void setXiQuAppID(String xiQuAppID) {
        this.xiQuAppID = xiQuAppID;
    }

    /**
     * Inner (non-static) class, like NotiConfig, so its instances need an enclosing QfqTemplate.
     */
    public class BottomNavigationList {
        /**
         * Two separate default indexes; nothing here checks them against the size of list.
         */
        private int defaultIndex;
        private int defaultIndexV2;
        /**
         * Each entry is an untyped key-to-value map; nothing here checks its keys or value types,
         * so readers must cast.
         */
        private List<Map<String, Object>> list;

        public int getDefaultIndex() {
            return defaultIndex;
        }

        public int getDefaultIndexV2() {
            return defaultIndexV2;
        }

        public List<Map<String, Object>> getList() {
            return list;
        }

        public void setDefaultIndex(int defaultIndex) {
            this.defaultIndex = defaultIndex;
        }

        public void setDefaultIndexV2(int defaultIndexV2) {
            this.defaultIndexV2 = defaultIndexV2;
        }

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
        }
    }

    /**
     * Unlike the other two nested types, this one is static, so it can be created on its own; it
     * holds two integer splash positions.
     */
    public static class SplashOption {
        private int splashPosition1;
        private int splashPosition2;

        public int getSplashPosition1() {
            return splashPosition1;
        }

        public int getSplashPosition2() {
            return splashPosition2;
        }

        public void setSplashPosition1(int splashPosition1) {
            this.splashPosition1 = splashPosition1;
        }

        public void setSplashPosition2(int splashPosition2) {
            this.splashPosition2 = splashPosition2;
        }
    }

    public class NotiConfig {
        private int interval;
        /**
         * A boolean named isOpen, read through isOpen() and written through setOpen().
         */
        private boolean isOpen;

        public int getInterval() {
            return interval;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }
    }
}
