/*
 * Hosts the Unity player view inside a layout that also holds banner, feed and icon ad containers,
 * and exposes public methods that Unity script calls to reach the ad SDK, the UnityBridge helper
 * and device services. onCreate builds the layout, creates the UnityPlayer and UnityBridge, then
 * starts SDK initialisation through reloadSdk. mCallback then either marks the SDK ready, starts
 * ad preloading and logs in, or reports the failure to Unity and retries one second later.
 * Preloading polls until the mediation instance is initialised, caches one fullscreen and one
 * rewarded ad, and once both have finished issues a second pair of preload requests. Lifecycle,
 * input and memory events are forwarded to mUnityPlayer whenever it exists.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortaren.sdk.tool.QfqAdCacheLoader;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqBannerAdLoader;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.QfqInitializeCallback;
import com.tortaren.sdk.tool.ex.QfqChangBaiUtils;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.network.INetConnectedListener;
import com.unity3d.UnityBridge.UnityBridge;
import com.unity3d.utils.Common;
import com.unity3d.utils.DisplayUtil;
import com.unity3d.utils.QfqStringUtil;
import com.unity3d.utils.Util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IUnityPlayerLifecycleEvents and passing this to the UnityPlayer constructor routes
 * the player's unload and quit notifications to onUnityPlayerUnloaded and onUnityPlayerQuitted
 * below.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Assigned in onCreate only after the task-root check, so on the early-finish path it stays
     * null and LoadBytes cannot be used.
     */
    protected AssetManager assetManager;
    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
    /**
     * Created in onCreate. Most public methods below dereference it without a check, so they rely
     * on onCreate having run past that point.
     */
    private UnityBridge unityBridge;
    /**
     * onCreate sets it to false before starting initialisation, and onQfqInitSucceed sets it to
     * true. Reconnect reads it to choose between logging in again and re-running initialisation.
     */
    private boolean isInitSdkFinished;// sdk是否加载完成
    private LinearLayout mBannerTop;
    private LinearLayout mBannerBottom;
    private LinearLayout mFeedCenter;
    private LinearLayout mIconContainer;
    private LinearLayout mAdFlyContainer;
    private int mIconRetryCount;


    /**
     * The same instance is handed to QfqAdSdk.reloadSdk on every attempt, so initial, retried and
     * Unity-triggered initialisations all end in these two methods.
     */
    private QfqInitializeCallback mCallback = new QfqInitializeCallback() {
        @Override
        public void onQfqInitSucceed() {
            // Set before loadCacheAd and Login, so a Reconnect arriving after this point goes
            // straight to Login instead of re-initialising.
            isInitSdkFinished = true;
            loadCacheAd();

            Util.LogI("SDK 加载完成！！！！");
            Login();
        }

        @Override
        public void onQfqInitFailed(String msg) {
            // With a null message Unity still gets a failed login carrying a fixed error text, so
            // the Unity side always receives some message.
            if(msg == null) {
                Util.LogD("QfqInitFailed: msg 为空");
                unityBridge.SendLoginResponeToUnity(false, "", "", "SDK 初始化错误！");
            } else {
                Util.LogD("QfqInitFailed: " + msg);
                unityBridge.SendLoginResponeToUnity(false, "", "", msg);
            }

            // Schedules another reloadSdk one second later with the same callback. A failure that
            // keeps repeating therefore sends one failed-login report to Unity about every second,
            // until an attempt succeeds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadSdk();
                }
            }, 1000);
        }
    };
    
    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before the content view is set, so this
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) {
            // If the current task is not the root, we might be being launched via some bogus
            // intent filter due to a manifest error. We want to finish the activity without
            // creating or initializing a UnityPlayer instance, if so, since that will interfere
            // with any files which may be in use by the root instance of UnityPlayerActivity.
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                // Only a launcher MAIN intent in a non-root task is dropped. Any other intent that
                // arrives in a non-root task continues through the full setup below.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        assetManager = getAssets();
        setContentView(R.layout.activity_main_unity_layout);
        // If the intent changed as a result of calling updateUnityCommandLineArguments then
        // we would like to use the updated intent, so grab the intent again.
        final String cmdLine = getIntent().getStringExtra("unity");
        // The base updateUnityCommandLineArguments returns its input unchanged, so by default this
        // writes the same "unity" extra back. A subclass override can rewrite it before the player
        // is constructed.
        getIntent().putExtra("unity", updateUnityCommandLineArguments(cmdLine));
        // The activity is passed both as the context and as the lifecycle listener.
        mUnityPlayer = new UnityPlayer(this, this);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        // The player view is added to mainLayout. The ad containers looked up next live in the
        // same layout, and the ad methods later pass mainLayout to Common.showAdView.
        mainLayout.addView(mUnityPlayer);
        mBannerTop = findViewById(R.id.bannerTop);
        mBannerBottom = findViewById(R.id.bannerBottom);
        mFeedCenter = findViewById(R.id.feedCenter);
        mIconContainer = findViewById(R.id.iconContainer);
        mAdFlyContainer = findViewById(R.id.adFlyContainer);
        // Gives the player view focus so that key input reaches it.
        mUnityPlayer.requestFocus();

        // Must exist before reloadSdk and registerNetworkReceiver, because their callbacks report
        // login results and connectivity through it.
        unityBridge = new UnityBridge(this);

        // These Util flags are static, so they are reset here on each creation rather than carried
        // over from an earlier activity instance.
        Util.isCachedFullScreen = false;
        Util.isCachedReward = false;
        isInitSdkFinished = false;
        // Starts SDK initialisation. The outcome arrives later through mCallback, which sets
        // isInitSdkFinished.
        reloadSdk();

        // 注册网络监听
        registerNetworkReceiver();
    }

    /**
     * 读取Assets目录下文件的指定字节段
     * @param _path
     */
    public byte[] LoadBytes(String _path, int _offset, int _length)
    {
        // Returns null if opening, skipping or reading throws IOException. Otherwise it returns a
        // buffer of exactly _length bytes; for example, _offset 16 and _length 4 yield the asset's
        // bytes 16 to 19. Positions that read does not fill stay zero.
        byte[] result = null;
        try {
            InputStream is = assetManager.open(_path);
            byte[] buffer = new byte[_length];
            is.reset();
            is.skip(_offset);
            is.read(buffer, 0, _length);
            is.close();
            result = buffer;
        } catch (IOException e) {
            Log.v("unity", e.getMessage());
        }
        return result;
    }

    /**
     * 注册网络状态监听
     */
    private void registerNetworkReceiver() {
        // Every connectivity change is pushed into unityBridge, which IsConnected later reads back
        // for Unity. The null check skips updates while no bridge exists.
        QfqInnerEventUtil.receiveNetConnectivity(this, new INetConnectedListener() {
            @Override
            public void netContent(boolean connected) {
                Util.LogD("netContent: " + connected);
                if (unityBridge != null) {
                    unityBridge.SetIsConnected(connected);
                }
            }
        });
    }

    /**
     * Any exception from unregistering is swallowed, so onDestroy always goes on to destroy the
     * player.
     */
    private void unRegisterNetworkReceiver() {
        try {
            QfqInnerEventUtil.unReceiveNetConnectivity(this);
        } catch (Exception e) {
        }
    }

    // 重新启动应用程序
    public boolean RestartApplication() {
        // Reads the static currentActivity field of UnityPlayer by reflection and returns false if
        // the class or field cannot be resolved. On success, a background thread starts the
        // package's launch intent with CLEAR_TOP and then kills the current process. The activity
        // is finished and true is returned without waiting for that thread.
        final Activity _activity;
        try {
            Class<?> unityplayer = Class.forName("com.unity3d.player.UnityPlayer");
            _activity = (Activity) unityplayer.getField("currentActivity").get(unityplayer);
        } catch (Exception _error) {
            Log.d("Unity", _error.toString());
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                Intent launchIntent = _activity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(_activity.getBaseContext().getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _activity.startActivity(launchIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        _activity.finish();
        return true;
    }

    /**
     * 读取Assets下的文本文件
     */
    public String ReadTextFromAssets(String _filePath) {
        // The buffer is sized from available() and filled with a single read, then decoded as
        // UTF-8. Any exception closes the stream when it is open and returns null.
        InputStream inputStream = null;
        String str = null;
        try {
            inputStream = getResources().getAssets().open(_filePath);
            if (inputStream != null) {
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                str = new String(b, "UTF8");
                inputStream.close();
            }
        } catch (Exception e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Opens the probe page for this activity through toQfqData.
     */
    public void OpenGameProbe() {
        toQfqData(this);
    }

    /**
     * The first check runs 500 ms after the call, and the check repeats every 500 ms with no limit
     * until getApplovinInstance returns an initialised instance. Only then is adCacheLoader
     * assigned. Until that happens, IsCacheRewardAd and IsCacheFullScreenAd return false.
     */
    private void loadCacheAd() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (QfqInnerEventUtil.getApplovinInstance(UnityPlayerActivity.this) != null &&
                        QfqInnerEventUtil.getApplovinInstance(UnityPlayerActivity.this).isInitialized()) {
                    adCacheLoader = QfqAdSdk.getAdManager().createAdCacheLoader(UnityPlayerActivity.this);

                    // A start event {"FullAdStart":""} is reported under "FullAd" before the cache
                    // request. Matching success or error events follow from the listener.
                    JSONObject tmpData = new JSONObject();
                    try {
                        tmpData.put("FullAdStart", "");
                        TrackEvent("FullAd", tmpData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    adCacheLoader.cacheFullscreen("preload_max_inter", new QfqAdCacheLoader.CacheLoadListener() {
                        @Override
                        public void onSuccess() {
                            // Both onSuccess and onError set the done flag. The second preload
                            // stage therefore waits for the first request to finish, not for it to
                            // succeed.
                            isFullscreenCacheDone = true;

                            JSONObject tmpData = new JSONObject();
                            try {
                                tmpData.put("FullAdSuccess", "");
                                TrackEvent("FullAd", tmpData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Whichever of the fullscreen and rewarded callbacks completes second
                            // finds both flags set and starts the second preload pair.
                            checkPreLoadTopOn();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            isFullscreenCacheDone = true;

                            JSONObject tmpData = new JSONObject();
                            try {
                                tmpData.put("FullAdError", "");
                                TrackEvent("FullAd", tmpData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            checkPreLoadTopOn();
                        }
                    });

                    // The rewarded request mirrors the fullscreen one: a start event under
                    // "RewardAd", then a success or error event, and in both cases
                    // isRewardCacheDone is set.
                    JSONObject rewardData = new JSONObject();
                    try {
                        rewardData.put("RewardAdStart", "");
                        TrackEvent("RewardAd", rewardData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adCacheLoader.cacheVideo("preload_max_rv", new QfqAdCacheLoader.CacheLoadListener() {
                        @Override
                        public void onSuccess() {
                            JSONObject tmpData = new JSONObject();
                            isRewardCacheDone = true;

                            try {
                                tmpData.put("RewardAdSuccess", "");
                                TrackEvent("RewardAd", tmpData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            checkPreLoadTopOn();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            JSONObject tmpData = new JSONObject();
                            isRewardCacheDone = true;

                            try {
                                tmpData.put("RewardAdError", "");
                                TrackEvent("RewardAd", tmpData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            checkPreLoadTopOn();
                        }
                    });
                } else {
                    // Re-posts this same runnable, so polling continues on the handler's looper
                    // every 500 ms until the instance reports it is initialised.
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * Stays null until the polling in loadCacheAd sees the instance initialised.
     */
    private QfqAdCacheLoader adCacheLoader;
    /**
     * This flag and isFullscreenCacheDone become true when their request completes, whether it
     * succeeded or failed. Nothing in the shown code sets them back to false.
     */
    private boolean isRewardCacheDone = false;
    private boolean isFullscreenCacheDone = false;
    /**
     * Acts only when both flags are true. For example, if fullscreen completes first the flags are
     * (true, false) and nothing happens; when rewarded then completes they are (true, true) and
     * the second pair is requested. A fresh loader is used with null listeners, and the chained
     * call shows that cacheFullscreen returns the loader.
     */
    private void checkPreLoadTopOn() {
        if (isFullscreenCacheDone && isRewardCacheDone) {
            QfqAdSdk.getAdManager().createAdCacheLoader(this)
                    .cacheFullscreen("preload_topon_inter", null)
                    .cacheVideo("preload_topon_rv", null);
        }
    }


    /**
     * Returns immediately for a null activity. Otherwise it appends the app parameter string from
     * getAppParam and a _component parameter to the base page address, then opens the result with
     * from 0 and a null tag.
     */
    public static void toQfqData(Activity activity) {
        if (activity == null) {
            return;
        }
        String params = QfqInnerEventUtil.getAppParam(activity);
        String url = "https://probe.example/home/page" + params + "&_component="+ "1.0.2";
        toQfqWeb(activity, 0, url, null);
    }

    /**
     * A null activity or an empty or null url makes this a no-op.
     */
    public static void toQfqWeb(Activity activity, int from, String url, String from_tag) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        QfqInnerEventUtil.openWebModuleWithType(from, url, from_tag, activity);
    }

    // 显示原生信息流广告
    private void showFeedCenter() {
        addFeedAd(mFeedCenter);
    }
    // 隐藏原生信息流广告
    private void hideFeedCenter() {
        Common.hideAdView(this, mFeedCenter);
    }

    // 添加原生信息流广告
    private QfqFeedAdLoader feedAdLoader;
    /**
     * All work runs on the UI thread because it touches views. The container is shown first, then
     * an ad is requested at full screen width and half that height; for example, width 1080 gives
     * height 540. Each call replaces the feedAdLoader field.
     */
    private void addFeedAd(final ViewGroup feedContainer) {
        // 其它mCallback需要回到主线程执行
        runOnUiThread(() -> {
            // 显示原生广告父布局
            Common.showAdView(UnityPlayerActivity.this, findViewById(R.id.mainLayout), feedContainer);

            // 广告位宽度
            int width = DisplayUtil.getScreenWidthPixels(UnityPlayerActivity.this);
            // 广告位高度为 广告位宽度 的 1/2
            int height = width/2;
            // 必须设置容器宽度, 高度可以手动设置
            QfqAdSlot adSlot = new QfqAdSlot.Builder()
                    .adCode("qfq_feed_ad")
                    .adViewAcceptedSize(width, height)
                    .build();
            /** 创建信息流广告加载器 */
            feedAdLoader = QfqAdSdk.getAdManager().createFeedAdLoader(adSlot, UnityPlayerActivity.this);
            // When no loader is created, the container has already been shown by the earlier
            // showAdView call and stays visible but empty.
            if (feedAdLoader == null) {
                return;
            }

            // 加载信息流广告回调
            feedAdLoader.loadFeedAd(feedContainer, new QfqFeedAdLoader.FeedAdListener() {
                public void onAdModelLoad(int loadCount) {
                    // 广告加载成功（如果是网络广告, 可在此处获取加载成功广告的数量）
                    Common.showToastLong(UnityPlayerActivity.this, "加载成功: " + loadCount);
                }

                @Override public void onError(int code, String msg) {
                    // 加载失败, 上层view的显示由用户处理
                    Common.hideAdView(UnityPlayerActivity.this, feedContainer);
                    Common.showToastLong(UnityPlayerActivity.this, "加载广告别发生错误: " + code + ", " + msg);
                }

                @Override public void onAdShow() {
                    // 广告展示
                    Util.LogI("零星\"广告加载成功\"展示回调");
                }

                @Override public void onAdClicked() {
                    // 广告被点击
                    Util.LogI("qfq feed onAdClick:");
                    if (feedContainer == null) {
                        return;
                    }

                    try {
                        String tag;
                        // Only clicks in mFeedCenter are reported, under "nativead_center". A
                        // click in any other container returns without reporting.
                        if (feedContainer == mFeedCenter) {
                            tag="nativead_center";
                        } else {
                           return;
                        }
                        JSONObject data=new JSONObject();
                        // touchnum is always sent as 0.
                        data.put("touchnum",0);
                        TrackEvent(tag,data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void onAdDismiss() {
                    // 广告关闭
                    Util.LogI("零星\"广告加载成功\"关闭回调");
                }
            });

        });
    }


    // 显示顶部横幅广告
    private void showBannerTop() {
        addBannerAd(mBannerTop);
    }
    // 显示底部横幅广告
    private void showBannerBottom() {
        addBannerAd(mBannerBottom);
    }
    // 隐藏顶部横幅广告
    private void hideBannerTop() {
        Common.hideAdView(this, mBannerTop);
    }

    final void hideBannerBottom() {
        Common.hideAdView(this, mBannerBottom);
    }
    // 添加横幅广告
    private QfqBannerAdLoader bannerAdLoader;
    /**
     * Mirrors addFeedAd on the UI thread. Here the height is a fixed 60, passed without dip2px
     * conversion, while the width follows the screen. Each call replaces the bannerAdLoader field.
     */
    private void addBannerAd(final ViewGroup containerLayout) {

        // 其它mCallback需要回到主线程执行
        runOnUiThread(()-> {

            // 显示广告父布局
            Common.showAdView(this, findViewById(R.id.mainLayout), containerLayout);

            // 必须设置容器宽度, 高度可以手动设置
            int width = DisplayUtil.getScreenWidthPixels(this);
            // 广告位高度
            int height = 60;
            QfqAdSlot adSlot = new QfqAdSlot.Builder()
                    .adCode("qfq_banner_ad")
                    .adViewAcceptedSize(width, height)
                    .build();
            /** 创建横幅广告加载器 */
            bannerAdLoader = QfqAdSdk.getAdManager().createBannerAdLoader(adSlot, this);
            if (bannerAdLoader == null) {
                return;
            }

            bannerAdLoader.loadBannerAd(containerLayout, new QfqBannerAdLoader.BannerAdListener() {
                public void onAdModelLoad(int loadCount) {
                    // 广告加载成功（如果是网络广告, 可在此处获取加载成功广告的数量）
                    Common.showToastLong(UnityPlayerActivity.this, "加载成功: " + loadCount);
                }

                @Override public void onError(int code, String msg) {
                    // 加载失败, 上层view的显示由用户处理
                    Common.hideAdView(UnityPlayerActivity.this, containerLayout);
                    // These null checks read the shared bannerAdLoader field. A later addBannerAd
                    // call may have replaced that field, so it is not necessarily the loader that
                    // issued this callback.
                    if(bannerAdLoader == null) {
                        return;
                    }
                    Common.showToastLong(UnityPlayerActivity.this, "加载广告别发生错误: " + code + ", " + msg);
                }

                @Override public void onAdShow() {
                    if(bannerAdLoader == null) {
                        return;
                    }
                    Util.LogI("横幅\"广告加载成功\"展示回调");
                }

                @Override
                public void onAdClicked() {
                    // 广告被点击
                    Util.LogI("qfq feed onAdClick:");
                    if (containerLayout == null) {
                        return;
                    }

                    try {
                        String tag;
                        // The report tag is chosen by the identity of the container: top gives
                        // "bannerad_top", bottom gives "bannerad_bottom", and any other container
                        // is not reported.
                        if (containerLayout == mBannerTop) {
                            tag="bannerad_top";
                        } else if (containerLayout == mBannerBottom) {
                            tag="bannerad_bottom";
                        } else {
                            return;
                        }
                        JSONObject data=new JSONObject();
                        data.put("touchnum",0);
                        TrackEvent(tag,data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onDislikeClose() {
                    // 广告关闭
                    if(bannerAdLoader == null) {
                        return;
                    }
                    Util.LogI("横幅\"广告加载成功\"关闭回调");
                }
            });

        });
    }

    /**
     * The single entry point for SDK initialisation. It is called from onCreate, after an init
     * failure, from Reconnect and from GetLoginData, always with mCallback.
     */
    private void reloadSdk() {
        Util.LogD("执行 reload sdk");
        QfqAdSdk.reloadSdk(mCallback);
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        if (mUnityPlayer != null)
            mUnityPlayer.newIntent(intent);
    }
    @Override protected void onDestroy ()
    {
        // The network listener is unregistered before the player is destroyed.
        unRegisterNetworkReceiver();
        if (mUnityPlayer != null)
            mUnityPlayer.destroy();
        super.onDestroy();
    }
    @Override protected void onPause()
    {
        super.onPause();
        if (mUnityPlayer != null)
            mUnityPlayer.pause();
    }
    @Override protected void onResume()
    {
        super.onResume();
        if (mUnityPlayer != null)
            mUnityPlayer.resume();
    }
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the RUNNING_CRITICAL trim level is forwarded to the player as low memory. Every
        // other level reaches only the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
        {
            mUnityPlayer.lowMemory();
        }
    }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
            mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events are injected here. Down and up events reach the player
        // through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // When the player exists, its result is returned and the superclass handler is skipped.
        // The same pattern holds for the key, touch and generic motion handlers below.
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.onKeyUp(keyCode, event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.onKeyDown(keyCode, event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.onTouchEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.onGenericMotionEvent(event);
    }

    /**
     * When the Unity player unloads, the task is moved to the back rather than the activity being
     * finished.
     */
    @Override public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted() {
    }

    /**
     * An override hook for the "unity" command-line extra read in onCreate. The base version
     * returns its argument unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }


    /**
     * Only logs the call. Initialisation has already been started from onCreate.
     */
    public void InitSDK() {
        Util.LogD("Unity Call Android --> InitSDK");
    }

    /**
     * An empty body string sends a null JSON body. Any other text must parse as a JSON object, or
     * JSONException propagates to the Unity caller. HttpPost and HttpPut below follow the same
     * rule.
     */
    public void HttpGet(int cbNum, String url, String router, String body) throws JSONException {
        JSONObject joBody = null;
        if(!body.equals("")) {
            joBody = new JSONObject(body);
        }
        unityBridge.HttpGet(cbNum, url, router, joBody);
    }

    /**
     * Counts as logged in exactly when getUserInfo returns a non-null value.
     */
    public boolean GetIsLogin() {
        return (QfqInnerEventUtil.getUserInfo() != null);
    }

    public void Login() {
        Util.LogD("执行登录");
        unityBridge.DoLogin();
    }

    /**
     * When UnityBridge.loginData is still null, this starts another initialisation and returns
     * null right away. The caller has to ask again later for a value.
     */
    public String GetLoginData() {
        if(UnityBridge.loginData == null ) {
            reloadSdk();
        }

        return UnityBridge.loginData;
    }

    public void OpenAppStore() {
        QfqInnerEventUtil.gotoGooglePlay();
    }

    public void CheckUpdate() {
        unityBridge.CheckUpdate();
    }

    // Android 中未使用
    public int GetADCountByADType(int adType) {
        return 0;
    }

    public void HttpPost(int cbNum, String url, String router, String body) throws JSONException {
        JSONObject joBody = null;
        if(!body.equals("")) {
            joBody = new JSONObject(body);
        }
        unityBridge.HttpPost(cbNum, url, router, joBody);
    }

    public void HttpPut(int cbNum, String url, String router, String body) throws JSONException {
        JSONObject joBody = null;
        if(!body.equals("")) {
            joBody = new JSONObject(body);
        }
        unityBridge.HttpPut(cbNum, url, router, joBody);
    }

    /**
     * An empty dataStr reports a null payload. Otherwise dataStr must be a JSON object string.
     * Internal callers pass objects such as {"touchnum":0}.
     */
    public void TrackEvent(String eventName, String dataStr) throws JSONException {
        JSONObject jsonObject = null;
        if(!dataStr.equals("")) {
            jsonObject = new JSONObject(dataStr);
        }
        Util.LogI("TrackEvent eventType: " + eventName + " jsonStr: " + dataStr);
        unityBridge.ReportData(eventName, jsonObject);
    }

    public String GetLanguageType() {
        return unityBridge.GetSystemLangStr();
    }

    public String GetCountry() {
        return unityBridge.GetSystemCountry();
    }

    /**
     * Always returns false, and so does GetIsNeedLogFile.
     */
    public boolean GetIsNeedLog() {
        // Android 中未使用
        return false;
    }

    public boolean GetIsNeedLogFile() {
        // Android 中未使用
        return false;
    }

    public boolean GetIsWhitePackage() {
        return unityBridge.GetIsWhitePackage();
    }

    /**
     * Returns null, after printing the stack trace, when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 好评弹窗
    public void OpenAppStoreScorePage() {
        unityBridge.OpenAppStoreScorePage();
    }

    /**
     * If initialisation has already succeeded, only login is retried. Otherwise the whole SDK
     * initialisation is rerun, and login follows from onQfqInitSucceed.
     */
    public void Reconnect() {
        Util.LogD("登录未成功 ---> sdk 是否加载完成:  " + isInitSdkFinished);
        if(isInitSdkFinished) {
            Login();
        } else {
            reloadSdk();
        }
    }

    /**
     * Shows the bottom banner only. Nothing in the shown code shows the top banner.
     */
    public void BannerAdShow() {
        showBannerBottom();
    }

    public void NativeAdShow() {
        showFeedCenter();
    }

    /**
     * Passes an empty ad code to the loader. It returns false until loadCacheAd has created
     * adCacheLoader, and IsCacheFullScreenAd does the same.
     */
    public boolean IsCacheRewardAd() {
        if (adCacheLoader != null) {
            return adCacheLoader.isCacheVideo("");
        }
        return false;
    }

    public boolean IsCacheFullScreenAd() {
        if (adCacheLoader != null) {
            return adCacheLoader.isCacheFullscreen("");
        }
        return false;
    }

    public void ShowAd(String param) {
        unityBridge.ShowAd(param);
    }

    public boolean IsConnected() {
        return unityBridge.GetIsConnected();
    }

    public void BlackPackageRegister() {
        CheckBlack();
    }

    /**
     * The pattern and repeat values go straight to Vibrator.vibrate. On Android, a repeat of -1
     * plays the pattern once, and any other value is the pattern index to loop from.
     */
    public void VibratorOn(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    public void showOkSpinAd() {

    }

    /**
     * An empty configuration is replaced with "[]", so Unity always receives JSON array text.
     */
    public String GetOkeySpinConfig() {
        String okeySpinConfig = QfqInnerEventUtil.getInteractiveConfig();
        if(QfqStringUtil.isStringEmpty(okeySpinConfig)) {
            okeySpinConfig = "[]";
        }

        return okeySpinConfig;
    }

    public void loadIconAD(int resID, int retryCount) {

    }

    /**
     * Runs on the UI thread. The 60 dp size is converted to pixels, and a new loader is created
     * per call for the given index. With a null targetGroup the ad is shown directly. Otherwise it
     * is loaded first, then the group is made visible and the ad is shown in it. A load error or
     * show error schedules a retry.
     */
    public void loadIconAD(final ViewGroup targetGroup, final int index, int retryCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int dpSize = DisplayUtil.dip2px(UnityPlayerActivity.this, 60);
                // 创建图标广告位
                QfqAdSlot adSlot = new QfqAdSlot.Builder()
                        .adCode("id")   // 广告位ID
                        .adViewAcceptedSize(dpSize, dpSize)
                        .build();
                // 创建图标广告加载器
                final QfqIconAdLoader adLoader = QfqAdSdk.getAdManager().createIconAdLoader(adSlot, UnityPlayerActivity.this, index);
                if(adLoader == null) {
                    return;
                }

                final QfqIconAdLoader.IconAdListener listener = new QfqIconAdLoader.IconAdListener() {
                    @Override public void onAdShow() {
                        Log.d("UnityIconTag", "onAdShow: ");
                    }
                    @Override public void onAdClicked() {
                        Log.d("UnityIconTag", "onAdClicked: ");
                        if (targetGroup == null) {
                            return;
                        }

                        try {
                            String tag;
                            // The tag carries the slot index; for example, index 2 reports
                            // "interactive_2".
                            tag="interactive_" + index;
                            JSONObject data=new JSONObject();
                            data.put("touchnum",0);
                            TrackEvent(tag,data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override public void onAdClose() {
                        Log.d("UnityIconTag", "onAdClose: ");
                    }
                    @Override public void onError(int code, String msg) {
                        Log.d("UnityIconTag", "showIconAd,onError: " + msg);
                        // Passes the retry count of this attempt, so loadIconAdRetry decides
                        // whether another attempt is allowed.
                        loadIconAdRetry(targetGroup, index, retryCount);
                    }
                };

                if(targetGroup == null) {
                    adLoader.showIconAd(listener);
                } else {
                    adLoader.loadIconAd(new QfqIconAdLoader.IconAdLoadListener() {
                        @Override
                        public void onSuccess() {
                            // targetGroup is always non-null here, because this branch only runs
                            // when it was non-null.
                            if(targetGroup != null) {
                                Common.showAdView(UnityPlayerActivity.this,
                                        UnityPlayerActivity.this.findViewById(R.id.mainLayout), targetGroup);
                            }
                            adLoader.showIconAd(targetGroup, listener);
                        }

                        @Override public void onError(int code, String msg) {
                            loadIconAdRetry(targetGroup, index, retryCount);
                        }
                    });
                }
            }
        });
    }

    /**
     * Schedules the next attempt three seconds later on the main looper while retryCount is below
     * 5. Starting from 0, attempts run with counts 0 through 5, which is at most five retries. A
     * failure at count 5 ends retrying silently.
     */
    private void loadIconAdRetry(final ViewGroup targetGroup, final int index, int retryCount) {
        if (retryCount < 5) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadIconAD(targetGroup, index, retryCount + 1);
                }
            }, 3000);
        }
    }

    public void hideIconAd() {
        Common.hideAdView(this, mIconContainer);
    }

    /**
     * After a three-second delay on the main looper, this refreshes attribution. Only on success
     * is "ChangeToBlack" sent to Unity. An error is just logged and not retried.
     */
    public void CheckBlack() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                QfqInnerEventUtil.refreshAttribution(new QfqInnerEventUtil.RefreshAttributionListener() {
                    @Override
                    public void onSuccess() {
                        Util.SendMessage("ChangeToBlack", "");
                    }

                    @Override
                    public void onError(String msg) {
                        Util.LogD("CheckBlack - onError: " + msg);
                    }
                });
            }
        }, 3000);
    }

    /**
     * Falls back to "[]" when the entrance text is empty, the same as GetInteractiveConfig below.
     */
    public String GetInteractiveEntrance() {
        String content = QfqChangBaiUtils.getNewInteractiveEntrance();
        if (QfqStringUtil.isStringEmpty(content)) {
            content = "[]";
        }

        return content;
    }

    public String GetInteractiveConfig() {
        String content = QfqChangBaiUtils.getNewInteractiveConfig();
        if (QfqStringUtil.isStringEmpty(content)) {
            content = "[]";
        }

        return content;
    }

    /**
     * Starts the spin-space flow with a retry count of 0.
     */
    public void loadOkspinSpace() {
        loadOkspinSpace(0);
    }

    /**
     * Unlike loadIconAD, this runs on the caller's thread, with a null slot and index 0. When the
     * space closes, rewards are queried, and a successful reward is sent to Unity as
     * "GetOkSpinReward" with the amount as text. A reward query error is only logged, while a show
     * error schedules a retry.
     */
    public void loadOkspinSpace(int retryCount) {
        final QfqIconAdLoader adLoader = QfqAdSdk.getAdManager().createIconAdLoader(null, this, 0);
        if (adLoader == null) {
            return;
        }

        final QfqIconAdLoader.IconRewardListener iconRewardListener = new QfqIconAdLoader.IconRewardListener() {
            @Override public void onNotifySuccess(int reward) {
                Util.SendMessage("GetOkSpinReward", String.valueOf(reward));
            }

            @Override public void onError(int errCode, String msg) {
                Log.i("OKSPin", "onError: " + errCode + "  " + msg);
            }
        };

        adLoader.showSpace(new QfqIconAdLoader.IconAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClose() {
                adLoader.queryRewards(iconRewardListener);
            }

            @Override
            public void onError(int errCode, String msg) {
                loadOkspinSpaceRetry(retryCount);
            }
        });
    }

    /**
     * Follows the same rule as loadIconAdRetry: it retries three seconds later while retryCount is
     * below 5, so there are at most five retries after the first attempt.
     */
    private void loadOkspinSpaceRetry(int retryCount) {
        if (retryCount < 5) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadOkspinSpace(retryCount + 1);
                }
            }, 3000);
        }
    }

    // 通过web窗口和URL打开外部域名
    public void OpenWebView(String moduleUrl) {
        // A null or empty URL is ignored.
        if(TextUtils.isEmpty(moduleUrl)) {
            return;
        }

        // String.replace substitutes every "{gaid}" occurrence with the value from getGaid before
        // the page is opened.
        if(moduleUrl.contains("{gaid}")) {
            String gaid = QfqChangBaiUtils.getGaid();
            moduleUrl = moduleUrl.replace("{gaid}", gaid);
        }

        QfqChangBaiUtils.openWebView(this, moduleUrl);
    }
}
