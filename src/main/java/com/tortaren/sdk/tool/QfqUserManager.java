package com.tortaren.sdk.tool;

import com.tortaren.sdk.tool.model.QfqUserInfo;

import org.json.JSONObject;

/**
 * 用户管理器
 */
public interface QfqUserManager {

    /**
     * @return 用户信息
     */
    QfqUserInfo getUser();

    /**
     * 登录
     */
    void login(UserListener listener);

    /**
     * 登录
     *
     * @param payLoad 预留字段
     */
    void login(String payLoad, UserListener listener);

    /**
     * 登录
     *
     * @param payLoad 预留字段
     * @param extra   预留字段
     */
    void login(String payLoad, JSONObject extra, UserListener listener);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 微信小程序回调
     *
     * @param open 打开小程序后的拓展字段
     */
    void wxLaunchAppletCallback(String open, String payLoad);

    /**
     * The listener receives a code and nickname through bindWechat.
     */
    void setWxBindListener(WxBindListener bindResultCallback);

    /**
     * loginSucceed hands back a payLoad string next to the user info.
     */
    interface UserListener {
        /**
         * 登录成功回调
         *
         * @param info 用户信息
         */
        void loginSucceed(QfqUserInfo info, String payLoad);

        /**
         * 登录失败回调
         *
         * @param msg 失败原因
         */
        void loginFailed(String msg);
    }

    interface ResponseListener {
        /**
         * 成功回调
         */
        void succeed(String msg);

        /**
         * 失败回调
         *
         * @param msg 失败原因
         */
        void failed(String msg);
    }

    interface WxBindListener {
        void bindWechat(String code, String nickname);
    }
}
