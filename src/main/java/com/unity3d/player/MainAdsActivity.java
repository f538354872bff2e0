/*
 * Hub screen for ad demos: on creation it makes sure a one-time permission request has happened
 * before reloading the ad SDK, then wires four buttons. Banner and feed buttons open their own
 * activities, while the full-screen and rewarded-video buttons build a slot and load the ad
 * directly from here. A stored boolean flag records that the permission prompt was already shown,
 * so later launches go straight to the SDK reload.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.QfqInitializeCallback;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.outer.PermissionListener;
import com.unity3d.utils.PermissionUtil;
import com.unity3d.utils.SharedPreferencesUtils;

import java.util.List;

public class MainAdsActivity extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_layout);

        initPermission();
        initView();

    }

    private void initPermission() {

        // The flag is written only after the permission flow ends, whether granted or denied, so
        // true means the prompt was answered, not that permissions were given.
        boolean hasReqPermission = SharedPreferencesUtils.getBoolean(MainAdsActivity.this, "has_req_permission", false);
        if (hasReqPermission) {
            reloadSdk();
        } else {
            checkPermissionLoadAd();
        }
    }

    private void initView() {
        findViewById(R.id.banner_btn).setOnClickListener(this);
        findViewById(R.id.feed_btn).setOnClickListener(this);
        findViewById(R.id.full_btn).setOnClickListener(this);
        findViewById(R.id.video_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        if (id == R.id.banner_btn) {
            intent.setClass(MainAdsActivity.this, BannerActivity.class);
            startActivity(intent);
        } else if (id == R.id.feed_btn) {
            intent.setClass(MainAdsActivity.this, FeedActivity.class);
            startActivity(intent);
        } else if (id == R.id.full_btn) {
            requestAndShowFullVideo();
        } else if (id == R.id.video_btn) {
            requestAndShowRewardVideo();
        } else {
            // Any other view id routed here is only logged.
            Log.i("AdsActivity", "null");
        }
    }

    public void openInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(MainAdsActivity.this, QfqInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a fresh loader per tap, with a fixed 1080 x 1920 size and user id; if the SDK returns
     * no loader, the tap does nothing.
     */
    private void requestAndShowFullVideo() {
        QfqAdSlot slot = new QfqAdSlot.Builder()
                .adCode("068a7395859c0e35")//正式上线全屏
                .adViewAcceptedSize(1080, 1920)
                .userId("xxx_userId")
                .build();
        QfqFullScreenAdLoader adLoader = QfqAdSdk.getAdManager().createFullScreenAdLoader(slot, MainAdsActivity.this);
        if (adLoader == null) {
            return;
        }
        // Callbacks are empty, so failures and closes produce no feedback.
        adLoader.loadFullScreenAd(new QfqFullScreenAdLoader.FullScreenAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose(String manual) {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }

    /**
     * Same pattern as the full-screen request, with a different ad code and the channel set; the
     * loader is local, so nothing keeps or releases it afterwards.
     */
    private void requestAndShowRewardVideo() {
        QfqAdSlot slot = new QfqAdSlot.Builder()
                .adCode("1597e9d5e04627d8")//正式上线激励
                .adViewAcceptedSize(1080, 1920)
                .userId("xxx_userId")
                .channel("max")
                .build();
        QfqVideoAdLoader videoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader(slot, MainAdsActivity.this);
        if (videoAdLoader == null) {
            return;
        }

        // onRewardVerify is empty, so a verified reward grants nothing in this code.
        videoAdLoader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int errorCode, String message, String channel, String adCode) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(String manual) {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onDownloadFailed(int code, String msg) {

            }

            @Override
            public void onSkippedVideo() {

            }
            @Override
            public void onRewardVerify() {

            }
        });
    }

    private void checkPermissionLoadAd() {
        // The empty string is passed straight to PermissionUtil; both outcomes converge on
        // requestPermissionComplete.
        PermissionUtil.permissionManager(MainAdsActivity.this, "", new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                requestPermissionComplete();
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                requestPermissionComplete();
            }
        });
    }

    /**
     * Sets the flag before reloading, so even if the reload fails, the prompt is not shown again
     * on later launches.
     */
    private void requestPermissionComplete() {
        SharedPreferencesUtils.putBoolean(MainAdsActivity.this, "has_req_permission", true);
        reloadSdk();
    }

    private void reloadSdk() {
        // mCallback is assigned by a field initializer, so it is already set when onCreate reaches
        // this call even though it is declared below.
        QfqAdSdk.reloadSdk(mCallback);
    }

    /**
     * Both outcomes are only logged under two tags; nothing in the activity waits on them.
     */
    private QfqInitializeCallback mCallback = new QfqInitializeCallback() {
        @Override
        public void onQfqInitSucceed() {
            Log.i("qfq_application", "splash onQfqInitSucceed");
            Log.i("callbackAction", "splash onQfqInitSucceed");
        }

        @Override
        public void onQfqInitFailed(String msg) {
            Log.i("qfq_application", "splash onQfqInitFailed");
            Log.i("callbackAction", "splash onQfqInitFailed");
        }
    };
}
