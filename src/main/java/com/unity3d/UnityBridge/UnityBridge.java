/*
 * Unity calls the public methods here, and each result goes back through Util.SendMessage under a
 * callback name such as OnLogin, OnHttpGetResponse or OnShowAdFinished. HTTP calls are forwarded
 * to the SDK's inner API manager, and each listener turns the reply into a JSON message tagged
 * with the caller's msgId. Login goes through the SDK user manager. A success reply is kept in the
 * static loginData and sent on demand, while a failure is sent at once. Ad requests move to the UI
 * thread and build an ad slot, and after a close they ask the SDK to cache the next ad.
 */
package com.unity3d.UnityBridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqUserManager;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.inner.QfqInnerApiManager;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.inner.QfqSdkInnerApi;
import com.tortaren.sdk.tool.inner.QfqSensorsUtil;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.utils.QfqStringUtil;
import com.unity3d.utils.ToastUtil;
import com.unity3d.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityBridge {
    /**
     * Host context used for toasts, the back dialog and, when it is an Activity, for caching the
     * next ad; the ads themselves load on UnityPlayer.currentActivity.
     */
    private Context context;
    private boolean isConnected;
    private boolean isWhitePackage;
    /**
     * Static, so every instance shares it, and each constructor call clears it. Holds the last
     * stored login success reply, or null.
     */
    public static String loginData;
    public UnityBridge(Context context) {
        // These log fixed text only; nothing here reads a build configuration.
        Util.LogD("---------- UnityBridge init");
        Util.LogD("BuildConfig.IS_SHOW_LOG: false");
        Util.LogD("BuildConfig.IS_NEED_LOG_FILE: false");
        Util.LogD("BuildConfig.IS_WHITE_PACKAGE: false");
        Util.LogD("BuildConfig.IS_TEST_PACKAGE: false");
        this.context = context;
        this.isConnected = false;
        this.isWhitePackage = false;
        // Cleared so SendLoginResponseToUnity sends nothing until a login succeeds or
        // SendLoginSuccessToUnity runs.
        loginData = null;
    }

    /*------------------------------- From Unity -------------------------------*/

    //供Unity调用，设置是否有网络连接
    public void SetIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
        // Going offline sends Unity an OnLogin failure with empty data and systime; coming back
        // online sends nothing and does not start a login.
        if(!isConnected) {
            this.SendLoginResponeToUnity(false,"", "","没有网络连接！");
        }
    }

    public boolean GetIsConnected() {
        return this.isConnected;
    }

    public String GetSystemLangStr() {
        return Locale.getDefault().getLanguage();
    }
    public String GetSystemCountry() {
        Util.LogD("国家码: " + Locale.getDefault().getCountry());
        // Country part of the default locale, e.g. "US"; it is an empty string when the locale has
        // no country.
        return Locale.getDefault().getCountry();
    }

    //供Unity调用，标记是否白包
    public void SetIsWhitePackage(boolean isWhitePackage) {
        Util.LogD("接收到服务端消息 --- 是否白包: " + isWhitePackage);
        this.isWhitePackage = isWhitePackage;
    }

    //供Unity调用，获取是否白包
    public boolean GetIsWhitePackage() {
        Util.LogD("获取是否白包 -- isWhitePackage = " + this.isWhitePackage);
        return this.isWhitePackage;
    }

    //供Unity调用，发起检查更新指令
    public void CheckUpdate() {
        // Replies at once with success false and empty data; no update check is made here.
        Util.SendMessage("OnCheckUpdate", Util.GetCommonMessageJson(MessageId.CheckUpdate.id, false, ""));
    }

    //供Unity调用，发起Http Get
    public void HttpGet(final int msgId, String baseUrl, String router, JSONObject messageFromUnity) {
        // A null body is logged as empty text and is still passed on to the SDK as given.
        Util.LogD("Http Get Send to Server[" + baseUrl + router + "] --> " + ((messageFromUnity == null)?"":messageFromUnity.toString()));
        QfqInnerApiManager.QfqRespListener httpGetCallback = new QfqInnerApiManager.QfqRespListener() {

            @Override
            public void onResponse(JSONObject response)  {
                Util.LogD("OnHttpGetResponse: " + response.toString());
                // Default used when the reply has no model field: get throws, the catch logs it,
                // and Unity receives "{}" as data.
                String model = "{}";
                try {
                    model = response.get("model").toString();
                } catch (Exception e) {
                    Log.e("Unity", "OnHttpget: " + e.getMessage());
                }
                String jsonString = null;
                try {
                    // Status counts as success only when it equals the Integer 0. A missing status
                    // throws, and an error reply with the exception's message is sent instead.
                    jsonString = Util.GetHttpGetMessageJson(msgId, response.get("status").equals(0),model,"");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonString = Util.GetHttpGetMessageJson(msgId, false, "", e.getMessage());
                }
                Util.LogD("Send to Unity: " + jsonString);
                Util.SendMessage("OnHttpGetResponse", jsonString);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                // Fallback text for an SDK error that comes with a null message.
                String msg = "未知错误！";
                if (errorMsg != null) {
                    msg = errorMsg;
                }
                String jsonString = Util.GetHttpGetMessageJson(msgId, false, "", msg);
                Util.LogD("Send to Unity: " + jsonString);
                Util.SendMessage("OnHttpGetResponse", jsonString);
            }
        };
        // The reply arrives later on the listener, and each listener call sends one
        // OnHttpGetResponse built with this msgId.
        QfqSdkInnerApi.getApiManager().getQfqDataWithPath(baseUrl, router, messageFromUnity, httpGetCallback);
    }

    //供Unity调用，发起Http Post
    public void HttpPost(final int msgId, String baseUrl,String router, JSONObject messageFromUnity) {
        Util.LogD("Http Post Send to Server[" + baseUrl + router + "] --> " + ((messageFromUnity == null)?"":messageFromUnity.toString()));
        QfqInnerApiManager.QfqRespListener httpPostCallback = new QfqInnerApiManager.QfqRespListener() {

            @Override
            public void onResponse(JSONObject response) {
                Util.LogD("OnHttpPostResponse: " + response.toString());
                String model = "{}";
                try {
                    model = response.get("model").toString();
                } catch (Exception e) {
                    Log.e("Unity", "OnHttpPost: " + e.getMessage());
                }
                String jsonString = null;
                try {
                    // Same status rule as HttpGet: e.g. {"status":0,"model":{"a":1}} gives success
                    // true with data {"a":1}, while a status given as the text "0" gives success
                    // false.
                    jsonString = Util.GetHttpGetMessageJson(msgId, response.get("status").equals(0),model,"");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonString = Util.GetHttpGetMessageJson(msgId, false, "", e.getMessage());
                }
                Util.LogD("Send to Unity: " + jsonString);
                // Post replies go out under the same name, OnHttpGetResponse, that HttpGet uses.
                Util.SendMessage("OnHttpGetResponse", jsonString);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                String msg = "未知错误！";
                if (errorMsg != null) {
                    msg = errorMsg;
                }
                String jsonString = Util.GetHttpGetMessageJson(msgId, false, "", msg);
                Util.LogD("Send to Unity: " + jsonString);
                Util.SendMessage("OnHttpGetResponse", jsonString);
            }
        };
        QfqSdkInnerApi.getApiManager().postQfqDataWithPath(baseUrl, router,messageFromUnity,httpPostCallback);
    }

    //供Unity调用，发起Http Put
    public void HttpPut(final int msgId, String baseUrl,String router, JSONObject messageFromUnity) {
        QfqInnerApiManager.QfqRespListener httpPutCallback = new QfqInnerApiManager.QfqRespListener() {

            @Override
            public void onResponse(JSONObject response) {
                String jsonString = null;
                try {
                    // Unlike Get and Post, the whole response, status included, is passed as data,
                    // and the success path sends without logging.
                    jsonString = Util.GetHttpGetMessageJson(msgId, response.get("status").equals(0),response.toString(),"");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonString = Util.GetHttpGetMessageJson(msgId, false, "", e.getMessage());
                }
                // Put replies use the name HttpPutResponse, without the On prefix of the other
                // callbacks.
                Util.SendMessage("HttpPutResponse",jsonString);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                String msg = "未知错误！";
                if (errorMsg != null) {
                    msg = errorMsg;
                }
                String jsonString = Util.GetHttpGetMessageJson(msgId, false, "", msg);
                Util.LogD("Send to Unity: " + jsonString);
                Util.SendMessage("HttpPutResponse", jsonString);
            }
        };

        QfqSdkInnerApi.getApiManager().putQfqDataWithPath(baseUrl, router,messageFromUnity,httpPutCallback);
    }
    /**
     * SDK登录
     */
    public void DoLogin() {
        QfqAdSdk.getUserManager().login(new QfqUserManager.UserListener() {
            @Override
            public void loginSucceed(QfqUserInfo qfqUserInfo, String responseStr) {
                // The SDK's stored server time comes first; only when it is null or empty is
                // ext.ts read from the raw response.
                String systime = QfqInnerEventUtil.getExtSystime();
                try {
                    if (TextUtils.isEmpty(systime)) {
                        systime = new JSONObject(responseStr).optJSONObject("ext").optString("ts");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Locale.CHINA fixes the symbols, but the time zone is still the device default;
                // every field is zero-padded, e.g. month 3 becomes "03".
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
                String registTime = format.format(qfqUserInfo.getRegistTime());
                // Built by string concatenation: id is quoted, while coin and isNewMember are
                // written as bare JSON values.
                String userData = "{\"id\":\"" + qfqUserInfo.getId() + "\",\"coin\":" + qfqUserInfo.getCoin() + ",\"isNewMember\":" + qfqUserInfo.isNewMember() + ",\"registTime\":\"" + registTime + "\"}";
                Util.LogD("UserData: " + userData);
                String turn = QfqInnerEventUtil.getTurn() + "";
                // White package is true only when the SDK turn value reads "0". It is set before
                // the reply goes out, so it is already current when OnLogin is delivered.
                SetIsWhitePackage(turn.equals("0"));
                // Stored before sending so a later SendLoginResponseToUnity call can send the same
                // reply again.
                loginData = Util.GetLoginMessageJson(MessageId.Login.id, true, userData, systime, "");
                SendLoginResponseToUnity();
            }

            @Override
            public void loginFailed(String msg) {
                Util.LogD("loginFailed: " + msg);
                // The failure is sent directly and leaves loginData as it was.
                SendLoginResponeToUnity(false, "", "", msg);
            }
        });
    }

    /**
     * Sends nothing itself. It sets the white-package flag and stores a placeholder success reply
     * (id "0", coin 0, not new, empty registTime), which SendLoginResponseToUnity delivers.
     */
    public void SendLoginSuccessToUnity() {
        String turn = QfqInnerEventUtil.getTurn() + "";
        SetIsWhitePackage(turn.equals("0"));
        loginData = Util.GetLoginMessageJson(MessageId.Login.id, true, "{\"id\":\"" + "0" + "\",\"coin\":" + 0 + ",\"isNewMember\": false,\"registTime\":\"" + "" + "\"}", QfqInnerEventUtil.getExtSystime(), "");
    }

    /**
     * Builds and sends an OnLogin reply at once without storing it; the failure paths use this.
     */
    public void SendLoginResponeToUnity(boolean success, String data, String systime, String message) {
        Util.SendMessage("OnLogin", Util.GetLoginMessageJson(MessageId.Login.id, success, data, systime,message));
    }

    public void SendLoginResponseToUnity() {
        // Null means no stored success reply, so the call does nothing.
        if(loginData != null) {
            Util.SendMessage("OnLogin", loginData);
        }
    }

    public void OpenAppStoreScorePage() {
        // Only completion is logged; Unity is not told the result.
        QfqInnerEventUtil.launchGoogleEvaluate(UnityPlayer.currentActivity, new QfqInnerEventUtil.OnGoogleEvaluateListener() {
            @Override
            public void onComplete() {
                Util.LogI("前往商店评论界面成功!");
            }
        });
    }

    //供Unity调用，播放广告
    public void ShowAd(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            // getInt and getString throw when a key is missing or unreadable. The catch then only
            // prints the error, so no ad is shown and Unity gets no reply.
            final int adType = object.getInt("adType");
            final String codeId = object.getString("codeId");

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adType 2 selects the full-screen ad; every other value, e.g. 0 or 1, plays
                    // the rewarded video.
                    if(adType == 2) {
                        requestAndShowFullVideo(codeId);
                    } else {
                        requestAndShowRewardVideo(codeId);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestAndShowFullVideo(String adCodeId) {
        if (QfqStringUtil.isStringEmpty(adCodeId)) {
            adCodeId = "qfq_inter_ad";
        }
        Log.i("AdcodeId", adCodeId);
        QfqAdSlot qfqAdSlot = new QfqAdSlot.Builder()
                .adCode(adCodeId) //广告代码位
                .adViewAcceptedSize(1080, 1920) //期望渲染的View大小,单位px
                .userId("xxx_userId") //用户id
                .build();

        QfqFullScreenAdLoader adLoader = QfqAdSdk.getAdManager().createFullScreenAdLoader(qfqAdSlot, UnityPlayer.currentActivity);
        // Without a loader no ad is shown and Unity gets no reply.
        if (adLoader == null) {
            return;
        }
        adLoader.loadFullScreenAd(new QfqFullScreenAdLoader.FullScreenAdListener() {
            @Override
            public void onError(int code, String extra) {
                // Clears the shared cache flag; only the user sees a toast, and Unity gets no
                // message.
                Util.isCachedFullScreen = false;
                ToastUtil.show(context, "Loading video failed.please try again later!");
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onAdShow() {
                Util.SendMessage("OnAdShow", "");
                Util.isCachedFullScreen = false;
            }

            @Override
            public void onAdClose(String extra) {
                // The finish is reported as success with the SDK's extra. The next full-screen ad
                // is cached only when the host context is an Activity.
                Util.SendMessage("OnShowAdFinished", Util.GetCommonMessageJson(MessageId.AD.id, true, extra));
                if(context instanceof Activity) {
                    QfqAdSdk.getAdManager().createAdCacheLoader((Activity) context).cacheFullscreen("", null); // 缓存下一个广告
                }
            }

            @Override
            public void onAdVideoBarClick() {
                // A click on the video bar opens the SDK's back dialog on the host context.
                QfqInnerEventUtil.showBackDialog(context);
            }

        });
    }


    private void requestAndShowRewardVideo(String adCodeId) {
        if (QfqStringUtil.isStringEmpty(adCodeId)) {
            adCodeId = "qfq_reward_ad";
        }
        Log.i("AdcodeId", adCodeId);
        QfqAdSlot qfqAdSlot = new QfqAdSlot.Builder()
                .adCode(adCodeId) //广告代码位
                .adViewAcceptedSize(1080, 1920) //期望渲染的View大小,单位px
                .userId("xxx_userId") //用户id
                .build();

        QfqVideoAdLoader videoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader(qfqAdSlot, UnityPlayer.currentActivity);
        if (videoAdLoader == null) {
            return;
        }
        videoAdLoader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int code, String extra, String rit, String requestID) {
                Util.isCachedReward = false;
                ToastUtil.show(context, "Loading video failed.please try again later!");
            }

            @Override
            public void onDownloadFailed(int code, String extra) {

                // Clears the cache flag with no toast, unlike onError.
                Util.isCachedReward = false;
            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onRewardVerify() {
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onAdShow() {
                Util.SendMessage("OnAdShow", "");
                Util.isCachedReward = false;
            }

            @Override
            public void onAdClose(String extra) {
                Log.i("videoAdLoader", "onAdClose");
                // Reported as success on every close, with the SDK's extra as data.
                Util.SendMessage("OnShowAdFinished", Util.GetCommonMessageJson(MessageId.AD.id, true, extra));
                if (context instanceof Activity) {
                    QfqAdSdk.getAdManager().createAdCacheLoader((Activity) context).cacheVideo("", null); // 缓存下一个广告
                }
            }

            @Override
            public void onAdVideoBarClick() {
                QfqInnerEventUtil.showBackDialog(context);
            }
        });
    }


    //供Unity调用，上报统计
    public void ReportData(String eventName, JSONObject eventParamJson) {
        // Forwards the event name and parameters to the analytics tracker as given.
        QfqSensorsUtil.track(eventName,eventParamJson);
    }

    /*------------------------------- 配置相关 -------------------------------*/
    public boolean GetIsNeedLog() {
        // Constant false; logging cannot be switched on through this call.
        return false;
    }

    public boolean GetIsNeedLogFile() {
        // Constant false, matching the fixed flag text logged in the constructor.
        return false;
    }
}
