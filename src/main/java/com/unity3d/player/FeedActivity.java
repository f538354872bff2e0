/*
 * Screen that loads a feed ad into a container when the show button is tapped, clears it with the
 * hide button, and releases the current loader on destroy. Each show releases the previous loader
 * before creating a new one.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFeedAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.utils.DisplayUtil;

public class FeedActivity extends Activity {
    private Context context = this;

    /**
     * Holds only the most recent loader; earlier ones are released in addFeedAd before this field
     * is replaced.
     */
    private QfqFeedAdLoader feedAdLoader;
    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_layout);

        container = findViewById(R.id.feed_rl);

        findViewById(R.id.show_feed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFeedAd();
            }
        });

        findViewById(R.id.hide_feed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.removeAllViews();
            }
        });

    }

    private void addFeedAd() {
        int widthPixels = DisplayUtil.getScreenWidthPixels(this);
        // The ad is half as tall as it is wide, e.g. a 1080-pixel-wide screen gives 1080 x 540.
        int height = widthPixels / 2;

        QfqAdSlot slot = new QfqAdSlot.Builder()
                .adCode("096814a36d982c96")//正式上线feed
                .adViewAcceptedSize(widthPixels, height)
                .channel("max")
                .build();
        // Release must come before reassignment; otherwise the old loader would no longer be
        // reachable for onAdDestroy.
        if (feedAdLoader != null) {
            feedAdLoader.onAdDestroy();
        }
        feedAdLoader = QfqAdSdk.getAdManager().createFeedAdLoader(slot, FeedActivity.this);
        // A null loader ends the call and leaves the field null, which onDestroy checks for.
        if (feedAdLoader == null) {
            return;
        }

        // All callbacks are empty, so load errors pass without any feedback.
        feedAdLoader.loadFeedAd(container, new QfqFeedAdLoader.FeedAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedAdLoader != null) {
            feedAdLoader.onAdDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
