/*
 * Builds the loading overlay in code: a full-size clickable frame, tagged so LoadingManager can
 * find it, holding a centred box with a spinner and optional text. attachTo and setStyle both post
 * to one main-looper handler, so calls from any thread run in the order they were made. A setStyle
 * made right after attachTo therefore finds the view already built.
 */
package com.tortaren.sdk.tool.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortaren.sdk.tool.ads.ScreenUtil;

/**
 * A spinner, with an optional text, over a page's content until LoadingManager hides it. The web
 * bridges call it from their own thread, so each step is posted to the main thread, in order.
 */
public class LoadingView implements LoadingViewInterface {
    /**
     * Package-private so that LoadingManager can match overlays by this tag.
     */
    static final String TAG = "qfq_loading_view";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String text;
    /**
     * Built on the main thread inside attachTo; it stays null until that post runs, and applyStyle
     * does nothing before then.
     */
    private FrameLayout view;

    public LoadingView() {
        this(null);
    }

    public LoadingView(String text) {
        this.text = text;
    }

    @Override
    public void attachTo(final ViewGroup contentView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = contentView.getContext();
                view = new FrameLayout(context);
                view.setTag(TAG);
                // Clickable, so taps on the overlay don't reach the page beneath, until a style
                // other than 2 turns that off.
                view.setClickable(true);
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                int padding = ScreenUtil.dpToPx(context, 12);
                box.setPadding(padding, padding, padding, padding);
                // A translucent black backdrop behind the spinner and text.
                box.setBackgroundColor(0xc0000000);
                box.addView(new ProgressBar(context));
                // Null or empty text shows the spinner alone.
                if (text != null && text.length() > 0) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.WHITE);
                    textView.setText(text);
                    box.addView(textView);
                }
                view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public void setStyle(final int style) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyStyle(style);
            }
        });
    }

    private void applyStyle(int style) {
        if (view != null) {
            // Style 2 dims the page and keeps blocking touches. Any other value, such as 3, leaves
            // a transparent overlay that isn't clickable, so taps pass through to the page.
            view.setBackgroundColor(style == 2 ? 0x66000000 : Color.TRANSPARENT);
            view.setClickable(style == 2);
        }
    }
}
