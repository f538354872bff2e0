/*
 * Exposes native functions to page JavaScript through @JavascriptInterface. The page can read ad
 * frequency-control values and the ad config, drive loading and toast UI, reload or stop
 * pull-to-refresh, open embedded pages, and request video or full-screen ads. Every call reaches
 * the host screen through a weakly held WebViewModuleListener, and getActivity resolves the
 * current Activity from it on each call. An ad request runs showVideoAdWithType, then loadAdByType
 * (which hops to the UI thread), then loadVideoAd or loadFullScreenAd. These build a QfqAdSlot and
 * report close or error back to the listener, and a failed video load gets one backup attempt
 * through loadBackupVideoAd.
 */
package com.tortaren.sdk.tool.bridge;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.activity.QfqWebViewActivity;
import com.tortaren.sdk.tool.activity.WebViewModuleListener;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ToastUtil;
import com.tortaren.sdk.tool.ads.WebLauncher;
import com.tortaren.sdk.tool.common.display.NotchUtil;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.tortaren.sdk.tool.view.loading.LoadingManager;
import com.tortaren.sdk.tool.view.loading.LoadingView;
import com.tortaren.sdk.tool.view.loading.LoadingViewInterface;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 广告交互接口桥接<br/>
 */
public class WebAdJsBridge {

    /**
     * Weak so the bridge, which the WebView keeps, does not hold the host screen alive; get()
     * returns null once the host is collected, which is why callbacks recheck it.
     */
    private WeakReference<WebViewModuleListener> activityRef;


    public WebAdJsBridge(WebViewModuleListener activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    /**
     * 获取当前玩法的频控
     */
    @JavascriptInterface
    public int getTurn() {
        return QfqInnerEventUtil.getTurn();
    }

    /**
     * 是否确认popdown 打开广告
     */
    @JavascriptInterface
    public boolean isAdPopConfirm() {
        return WebLauncher.isAdPopConfirmed();
    }


    /**
     * 页面加载完成后通知app
     */
    @JavascriptInterface
    public void onQfqReady() {
        if (this.activityRef != null) {
            this.activityRef.get().onQfqReady();
        }
    }

    /**
     * 获取神策统计的 distinctId
     *
     * @return distinctId
     */
    @JavascriptInterface
    public String getDistinctId() {
        return SensorsDataAPI.sharedInstance().getDistinctId();
    }

    /**
     * 通过弹窗拉起视频
     *
     * @param objectId    类型
     * @param entityParam 携带的参数
     */
    @JavascriptInterface
    public void pullVideoWithDialog(int objectId, String entityParam) {

        if (activityRef != null) {
            activityRef.get().pullVideoWithDialog(objectId, entityParam);
        }
    }


    /**
     * 获取广告配置
     *
     * @return json
     */
    @JavascriptInterface
    public static String getConfig() {
        return QfqInnerEventUtil.getAppAdConfigString();
    }

    /**
     * 显示加载框
     */
    @JavascriptInterface
    public void showLoading(String content, String type) {
        // The type argument is not read; only content is passed to the loading dialog shown on the
        // current Activity.
        LoadingManager.getInstance().show(getActivity(), content);
    }


    /**
     * 获取当前玩法的子频控
     */
    @JavascriptInterface
    public int getExAdTurn() {
        return QfqInnerEventUtil.getExAdTurn();
    }

    /**
     * 获取当前玩法的全局频控
     */
    @JavascriptInterface
    public int getAdTurn() {
        return QfqInnerEventUtil.getAdTurn();
    }

    /**
     * 隐藏加载框
     */
    @JavascriptInterface
    public void hideLoading() {
        LoadingManager.getInstance().hide(getActivity());
    }

    /**
     * h5 下拉刷新结果，未成功时重新加载页面
     */
    @JavascriptInterface
    public void pullToRefreshNative(boolean success) {
        // A successful refresh needs no action; only a failed one reloads the page.
        if (success) {
            return;
        }
        final Activity activity = getActivity();
        if (activity != null && activity instanceof QfqWebViewActivity) {
            final QfqWebViewActivity webActivity = (QfqWebViewActivity) activity;
            if (webActivity.getWebView() != null) {
                // WebView calls into the bridge on a background thread, so the reload is posted to
                // the WebView to run on the UI thread; getWebView is read again inside the
                // runnable.
                webActivity.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        webActivity.getWebView().reload();
                    }
                });
            }
        }
    }

    /**
     * 停止下拉刷新
     */
    @JavascriptInterface
    public void stopPullToRefresh() {
        // instanceof is false for null, so a collected host or a non-QfqWebViewActivity host makes
        // this a no-op.
        if (getActivity() instanceof QfqWebViewActivity) {
            final QfqWebViewActivity webActivity = (QfqWebViewActivity) getActivity();
            if (webActivity.getSwipeRefreshLayout() != null) {
                // setRefreshing touches a view and must run on the UI thread.
                webActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webActivity.getSwipeRefreshLayout().setRefreshing(false);
                    }
                });
            }
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @return 高度
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        // On a notched window the notch height is returned, otherwise the plain status bar height,
        // both as computed by NotchUtil for the current Activity window.
        if (NotchUtil.getInstance().isNotch(getActivity().getWindow())) {
            return NotchUtil.getInstance().getNotchHeight(getActivity().getWindow());
        } else {
            return NotchUtil.getInstance().getStatusHeight(getActivity().getWindow());
        }
    }

    /**
     * 展示toast
     */
    @JavascriptInterface
    public void showToastWithType(int type, String content) {
        // Type 1 shows a toast, types 2 and 3 attach a LoadingView styled by that same type
        // number, and any other type is ignored. content + "" turns a null content into the text
        // "null".
        switch (type) {
            case 1:
                ToastUtil.show(getActivity(), content + "");
                break;
            case 2:
            case 3:
                ViewGroup contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                // Without a content view there is nothing to attach the LoadingView to.
                if (contentView == null) {
                    return;
                }
                LoadingViewInterface loadingView = new LoadingView();
                loadingView.attachTo(contentView);
                loadingView.setStyle(type);
                break;
            default:
                break;
        }

    }

    /**
     * 设置当前页面到状态
     */
    @JavascriptInterface
    public void setupWebPageConfig(final String jsonStr) {
        if (activityRef != null) {
            activityRef.get().updatePageState(jsonStr);
        }
    }

    /**
     * App安装
     *
     * @param url       下载链接
     * @param title     标题
     * @param eventJson 上报参数
     */
    @JavascriptInterface
    public void reinstallApk(String url, String title, String eventJson) {
        // Only reports the request; title is not used and failCode -1 makes the reported
        // returnValue empty.
        reportEvent(eventJson, "reinstallApk", url, -1);
    }

    /**
     * 启动内嵌页面
     */
    @JavascriptInterface
    public void openWebModuleWithType(int type, String title) {
        // Passes a null url; the three-argument overload below lets the page supply one.
        WebLauncher.openWebViewByType(type, title, null, getActivity());
    }

    /**
     * 启动内嵌页面
     */
    @JavascriptInterface
    public void openWebModuleWithType(int type, String title, String url) {
        WebLauncher.openWebViewByType(type, title, url, getActivity());
    }

    /**
     * 显示广告视频
     */

    @JavascriptInterface
    public void showVideoAdWithType(int type, String adCode, String jsonData) {
        // With ad turns disabled no loader is created and the host gets onVideoAdClose(null), the
        // same callback a finished ad produces.
        if (!DeviceUtils.isAdTurnEnabled()) {
            //频控的视频默认是成功
            if (activityRef != null) {
                activityRef.get().onVideoAdClose(null);
            }
            return;
        }

        // Type 4 loads a video ad and type 5 a full-screen ad; any other type does nothing and the
        // page gets no callback.
        loadAdByType(type, adCode, jsonData);

    }


    /**
     * Builds the slot from adCode plus optional actionId and taskId in jsonData. Malformed JSON is
     * logged and both stay empty; a missing key gives "" through optString. For example
     * {"actionId":"a1"} yields actionId "a1" and taskId "".
     */
    private void loadVideoAd(String adCode, String jsonData) {

        String actionId = "";
        String taskId = "";
        if (!DeviceUtils.isEmpty(jsonData)) {
            try {
                JSONObject json = new JSONObject(jsonData);
                actionId = json.optString("actionId");
                taskId = json.optString("taskId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The accepted view size is fixed at 1080 by 1920 whatever the device screen.
        final QfqAdSlot qfqAdSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .userId(QfqSdkCore.getInstance().getUserId())
                .actionId(actionId)
                .taskId(taskId)
                .build();


        // If no loader can be created the host is told at once through onVideoAdError.
        QfqVideoAdLoader qfqVideoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader(qfqAdSlot, getActivity());
        if (qfqVideoAdLoader == null) {
            if (activityRef != null) {
                activityRef.get().onVideoAdError();
            }
            return;
        }


        qfqVideoAdLoader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg, String platform, String adCode) {
                // A first-load error is not shown to the host; it retries once through the backup
                // loader, using the platform and adCode reported by the failed attempt.
                loadBackupVideoAd(qfqAdSlot, platform, adCode);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose(String ret) {
                // Rechecked at callback time because the ad may close after the host has been
                // collected.
                if (activityRef.get() != null) {
                    activityRef.get().onVideoAdClose(ret);
                }
            }


            @Override
            public void onRewardVerify() {


            }


            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 展示全屏广告
     *
     * @param adCode 服务端广告位编码
     */
    private void loadFullScreenAd(String adCode, String jsonData) {
        String actionId = "";
        String taskId = "";
        if (!DeviceUtils.isEmpty(jsonData)) {
            try {
                JSONObject json = new JSONObject(jsonData);
                actionId = json.optString("actionId");
                taskId = json.optString("taskId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final QfqAdSlot qfqAdSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .userId(QfqSdkCore.getInstance().getUserId())
                .actionId(actionId)
                .taskId(taskId)
                .build();

        QfqFullScreenAdLoader qfqFullScreenAdLoader = QfqAdSdk.getAdManager().createFullScreenAdLoader(qfqAdSlot, getActivity());
        if (qfqFullScreenAdLoader == null) {
            if (activityRef != null) {
                activityRef.get().onVideoAdError();
            }
            return;
        }

        // Unlike video there is no backup loader: an error goes straight to onVideoAdError, and
        // close uses the same onVideoAdClose as video, so the page sees one set of callbacks for
        // both ad types.
        qfqFullScreenAdLoader.loadFullScreenAd(new QfqFullScreenAdLoader.FullScreenAdListener() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (activityRef.get() != null) {
                    activityRef.get().onVideoAdError();
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose(String ret) {
                if (activityRef.get() != null) {
                    activityRef.get().onVideoAdClose(ret);
                }
            }

            @Override
            public void onSkippedVideo() {

            }

        });
    }


    /**
     * Returns null once the host listener is collected; the Activity is taken from the listener on
     * each call rather than stored.
     */
    private Activity getActivity() {
        if (activityRef.get() != null) {
            return activityRef.get().getWebViewModuleActivity();
        } else {
            return null;
        }
    }


    /**
     * 上报事件
     *
     * @param failCode 请求失败错误码
     */
    public void reportEvent(String json, String methodName, String paramValue, int failCode) {
        String actionId = "";
        String taskId = "";
        String code = "";
        String className = "QFQ2019";
        try {
            JSONObject jsonObject = new JSONObject(json);
            actionId = jsonObject.optString("actionId");
            taskId = jsonObject.optString("taskId");
            code = jsonObject.optString("code");
            QfqEventReporter.create()
                    .actionId(actionId == null ? "" : actionId)
                    .taskId(taskId == null ? "" : taskId)
                    .code(code == null ? "" : code)
                    .className(className)
                    .methodName(methodName)
                    .paramValue(paramValue)
                    .returnValue(failCode < 0 ? "" : (failCode > 0 ? "1" : "0"))
                    .report();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad loaders are created and started on the UI thread; with no live Activity the request is
     * dropped without a callback.
     */
    private void loadAdByType(final int adType, final String adCode, final String jsonData) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adType == 4) {
                        loadVideoAd(adCode, jsonData);
                    } else if (adType == 5) {
                        loadFullScreenAd(adCode, jsonData);
                    }

                }
            });

        }
    }


    /**
     * 加载备用视频广告
     */
    private void loadBackupVideoAd(final QfqAdSlot qfqAdSlot, String platform, String adCode) {
        // The backup loader reuses the original slot with the failed attempt's platform and
        // adCode. It is the last attempt: its errors go to onVideoAdError with no further retry.
        final QfqVideoAdLoader qfqVideoAdLoader = QfqAdSdk.getAdManager().createBackupVideoAdLoader(qfqAdSlot, platform, adCode, getActivity());

        if (qfqVideoAdLoader == null) {
            if (activityRef.get() != null) {
                activityRef.get().onVideoAdError();
            }
            return;
        }

        qfqVideoAdLoader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg, String platform, String adCode) {
                if (activityRef.get() != null) {
                    activityRef.get().onVideoAdError();
                }
            }

            @Override
            public void onRewardVerify() {

            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose(String ret) {
                if (activityRef.get() != null) {
                    activityRef.get().onVideoAdClose(ret);
                }
            }


            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Forwards the event to Sensors Data only when an ad config exists and its getTurn() is above
     * 0, so a turn of 0 disables tracking; jsonData that is not valid JSON is dropped silently.
     */
    @JavascriptInterface
    public void track(String propertyName, String jsonData) {
        try {
            if (QfqSdkCore.getInstance().getAdConfigModel() != null && QfqSdkCore.getInstance().getAdConfigModel().getTurn() > 0) {
                JSONObject jsonObject = new JSONObject(jsonData);
                SensorsDataAPI.sharedInstance().track(propertyName, jsonObject);
            }
        } catch (JSONException e) {

        }
    }


}
