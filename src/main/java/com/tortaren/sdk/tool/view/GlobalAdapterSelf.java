/*
 * Same loading overlay as GlobalAdapter except that the mask is fully opaque black, so the content
 * underneath is hidden rather than dimmed while loading. getView reuses a passed-in view only when
 * it is this adapter's own status view type, otherwise builds one, and then sets its visibility
 * from the status: 2 hides it, anything else shows it.
 */
package com.tortaren.sdk.tool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.ads.ScreenUtil;

public class GlobalAdapterSelf implements Gloading.Adapter {
    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {
        GlobalLoadingStatusView loadingStatusView = null;
        // The instanceof test names this class's own inner type, so views made by GlobalAdapter
        // are not reused here and a new one is built instead.
        if (convertView != null && convertView instanceof GlobalLoadingStatusView) {
            loadingStatusView = (GlobalLoadingStatusView) convertView;
        }

        if (loadingStatusView == null) {
            loadingStatusView = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());
        }

        loadingStatusView.setStatus(status);

        return loadingStatusView;
    }

    /**
     * Inner class, so each instance refers to the enclosing adapter; its single child is the tree
     * from buildLayout, centred horizontally.
     */
    class GlobalLoadingStatusView extends LinearLayout {

        public GlobalLoadingStatusView(Context context, Runnable retryTask) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            View view = buildLayout(context);
            addView(view);


        }

        /**
         * Only status 2 hides the view; any other status shows it again, so a reused view hidden
         * once comes back for the next loading.
         */
        public void setStatus(int status) {
            // 2 加载成功
            setVisibility(status == 2 ? GONE : VISIBLE);
        }

        /*
         *
         * 加载中布局
         *
         * */
        private View buildLayout(Context context) {

            //背景蒙板
            RelativeLayout rLayout = new RelativeLayout(context);
            // MATCH_PARENT both ways lets the black layer span the whole overlay area.
            RelativeLayout.LayoutParams lp_rLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rLayout.setLayoutParams(lp_rLayout);

            View bg = new View(context);
            bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            bg.setBackgroundColor(Color.BLACK);
            // Alpha 1 makes the mask opaque, unlike the 0.4 used by GlobalAdapter.
            bg.setAlpha(1f);
            // setOnClickListener makes the view clickable even for null, so taps land on the mask
            // and go no further.
            bg.setOnClickListener(null);

            rLayout.setLayoutParams(lp_rLayout);

            GradientDrawable dialog_bg = new GradientDrawable();
            dialog_bg.setCornerRadius(ScreenUtil.dpToPx(context, 6));
            // Box fill is ARGB black with alpha 0xc0 of 0xff, drawn over the mask with 6dp corners
            // and 10dp padding on every side.
            dialog_bg.setColor(0xc0000000);


            LinearLayout layout = new LinearLayout(context);
            layout.setBackground(dialog_bg);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            int hor_padding = ScreenUtil.dpToPx(context, 10);
            int ver_padding = ScreenUtil.dpToPx(context, 10);
            layout.setPadding(hor_padding, ver_padding, hor_padding, ver_padding);


            RelativeLayout.LayoutParams lp_paret = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_paret.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Both centre rules with wrap-content size keep the box at the middle of the overlay.
            lp_paret.addRule(RelativeLayout.CENTER_VERTICAL);

            layout.setLayoutParams(lp_paret);

            //进度条
            ProgressBar progressBar = new ProgressBar(context, null, 0, android.R.style.Widget_Holo_Light_ProgressBar_Inverse);
            int width = ScreenUtil.dpToPx(context, 25);
            int height = ScreenUtil.dpToPx(context, 25);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            int padding_horizontal = ScreenUtil.dpToPx(context, 5);
            lp.setMargins(padding_horizontal, 0, padding_horizontal, 0);
            progressBar.setLayoutParams(lp);


            TextView textView = new TextView(context);

            int textHeight = ScreenUtil.dpToPx(context, 30);

            // Label is wrap-content wide and a fixed 30dp tall, with centred gravity so the text
            // sits at mid-height beside the spinner.
            LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, textHeight);


            textView.setTextColor(Color.WHITE);
            textView.setText(context.getString(R.string.loading));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            int padding = ScreenUtil.dpToPx(context, 5);
            textView.setPadding(padding, 0, padding, 0);
            textView.setLayoutParams(lp_text);


            layout.addView(progressBar);
            layout.addView(textView);


            // Added after bg so the box draws above the opaque mask; the reverse order would hide
            // it.
            rLayout.addView(bg);
            rLayout.addView(layout);
            return rLayout;
        }
    }
}
