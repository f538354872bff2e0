/*
 * Screen that shows a banner ad in a container on demand: the show button loads a full-width
 * banner into the container, the hide button clears the container's views, and onDestroy releases
 * whatever loader is current. Only one loader is kept at a time.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqBannerAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.utils.DisplayUtil;

public class BannerActivity extends Activity {
    private Context context = this;

    private QfqBannerAdLoader bannerAdLoader;
    /**
     * Target layout passed to the loader; hiding clears its children but leaves the loader alive
     * until the next show or onDestroy.
     */
    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_layout);

        container = findViewById(R.id.banner_rl);

        findViewById(R.id.show_banner_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBannerAd();
            }
        });

        findViewById(R.id.hide_banner_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.removeAllViews();
            }
        });
    }

    /**
     * Each tap builds a new slot and loader and replaces bannerAdLoader, releasing the previous
     * one, so onDestroy has only the most recent one left.
     */
    private void addBannerAd() {
        int widthPixels = DisplayUtil.getScreenWidthPixels(this);
        // Requested size is the screen width by 60 pixels, e.g. 1080 x 60 on a 1080-pixel-wide
        // screen.
        int height = 60;

        QfqAdSlot slot = new QfqAdSlot.Builder()
                .adCode("qfq_banner_ad")
                .adViewAcceptedSize(widthPixels, height)
                .build();
        if (bannerAdLoader != null) {
            bannerAdLoader.onAdDestroy();
        }
        bannerAdLoader = QfqAdSdk.getAdManager().createBannerAdLoader(slot, BannerActivity.this);
        // If the SDK hands back no loader, nothing loads and the field stays null, so onDestroy
        // skips the release.
        if (bannerAdLoader == null) {
            return;
        }

        // Listener callbacks are empty, so show, error, click and close events have no effect
        // here.
        bannerAdLoader.loadBannerAd(container, new QfqBannerAdLoader.BannerAdListener() {
            @Override
            public void onAdShow() {
                // 广告展示
            }

            @Override
            public void onError(int code, String message) {
                // 广告错误
            }

            @Override
            public void onAdClicked() {
                // 广告点击
            }

            @Override
            public void onDislikeClose() {
                // 不喜欢关闭
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAdLoader != null) {
            bannerAdLoader.onAdDestroy();
        }
    }
}
