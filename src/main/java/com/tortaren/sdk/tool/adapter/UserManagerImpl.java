/*
 * Logs a user in by posting an id and device identifiers to the "binduser" endpoint and keeping
 * the parsed user in QfqSdkCore. The three login overloads all funnel into bindUser, which refuses
 * to run until the SDK's config-loaded flag is set. Results reach the caller only through
 * UserListener callbacks, except for the empty-id case. getUser and logout read and clear that
 * same stored user, and toUserInfo converts it to the public QfqUserInfo. A per-instance WeChat
 * bind listener is only forwarded to from wxLaunchAppletCallback.
 */
package com.tortaren.sdk.tool.adapter;

import com.google.gson.Gson;
import com.tortaren.sdk.tool.QfqUserManager;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.http.core.NetworkError;
import com.tortaren.sdk.tool.http.core.NetworkRequest;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqUser;
import com.tortaren.sdk.tool.model.QfqUserInfo;
import com.tortaren.sdk.tool.network.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManagerImpl implements QfqUserManager {

    private WxBindListener wxBindListener;

    @Override
    public QfqUserInfo getUser() {
        // Returns null when no user or no model is stored; toUserInfo also returns null while
        // config is not loaded.
        if (QfqSdkCore.getInstance().getUser() != null && QfqSdkCore.getInstance().getUser().getModel() != null)
            return toUserInfo(QfqSdkCore.getInstance().getUser());
        return null;
    }

    @Override
    public void login(String userSetId, UserListener mUserListener) {
        // An empty id fails synchronously before any network call.
        if (DeviceUtils.isEmpty(userSetId)) {
            mUserListener.loginFailed("userId is null");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", userSetId);
        } catch (JSONException e) {
            e.printStackTrace();
            mUserListener.loginFailed("parameters of the abnormal");
            return;
        }

        bindUser(jsonObject, mUserListener);
    }

    @Override
    public void wxLaunchAppletCallback(String token, String user) {
        // Ignored when no bind listener has been set.
        if (wxBindListener != null) {
            wxBindListener.bindWechat(token, user);
        }
    }

    @Override
    public void setWxBindListener(WxBindListener listener) {
        wxBindListener = listener;
    }

    @Override
    public void logout() {
        QfqSdkCore.getInstance().setUser(null);
    }

    private void bindUser(JSONObject jsonObject, UserListener mUserListener) {
        // Checked first, so nothing is sent before the SDK config has loaded.
        if (!QfqSdkCore.getInstance().getConfigLoadedFlag().get()) {
            mUserListener.loginFailed("SDK_INIT_FAILD");
            return;
        }
        // The no-argument login passes null, giving a body with only device identifiers.
        if (jsonObject == null)
            jsonObject = new JSONObject();
        try {
            String androidId = DeviceUtils.getAndroidId(QfqSdkCore.getInstance().getContext());
            String mac = DeviceUtils.getMacAddress(QfqSdkCore.getInstance().getContext());
            // androidId and mac are added only when non-empty; a JSON failure here is logged and
            // the request still goes out with whatever was put.
            if (!DeviceUtils.isEmpty(androidId))
                jsonObject.put("androidId", androidId);
            if (!DeviceUtils.isEmpty(mac))
                jsonObject.put("mac", mac);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        NetworkManager.getInstance().request(null, "binduser", jsonObject,
                new NetworkRequest.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            QfqUser mUser = new Gson().fromJson(response.toString(), QfqUser.class);
                            // Success needs a parsed user with a model and status 0; anything
                            // else, including a null response, reports "response data is error".
                            if (mUser != null && mUser.getModel() != null && mUser.getStatus() == 0) {
                                QfqSdkCore.getInstance().setUser(mUser);
                                mUserListener.loginSucceed(UserManagerImpl.this.toUserInfo(mUser), response.toString());
                                return;
                            }
                        }
                        mUserListener.loginFailed("response data is error");
                    }
                }, new NetworkRequest.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetworkError error) {
                        mUserListener.loginFailed("HTTP request is error");
                    }
                });
    }

    @Override
    public void login(String userId, JSONObject jsonObject, UserListener mUserListener) {
        // The caller's object is required and is modified in place: "id" is overwritten only when
        // userId is non-empty, and bindUser adds device fields.
        if (jsonObject == null) {
            mUserListener.loginFailed("params is null");
            return;
        }
        if (!DeviceUtils.isEmpty(userId))
            try {
                jsonObject.put("id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
                mUserListener.loginFailed("parameters of the abnormal");
                return;
            }
        bindUser(jsonObject, mUserListener);
    }

    private QfqUserInfo toUserInfo(QfqUser mUser) {
        // The same config flag as bindUser; without it no info object is built.
        if (!QfqSdkCore.getInstance().getConfigLoadedFlag().get()) {
            return null;
        }
        QfqUserInfo userInfo = new QfqUserInfo();
        userInfo.setCoin(mUser.getExt().getCoin());
        userInfo.setId(mUser.getModel().getId());
        userInfo.setNewMember(mUser.getModel().isNewMember());
        // Registration time is expected in the "yyyy-MM-dd HH:mm:ss" pattern.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            userInfo.setRegistTime(sf.parse(mUser.getModel().getTime()));
        } catch (ParseException e) {
            // registration time stays unset
        }
        return userInfo;
    }


    @Override
    public void login(UserListener mUserListener) {
        bindUser(null, mUserListener);
    }

}
