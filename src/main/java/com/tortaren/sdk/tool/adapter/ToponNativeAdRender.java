/*
 * Fills the qfq_topon_native_ad_item layout with one OfmFeedInfo ad and tells the
 * OfmNativeAdRender base class which views play which role. createView inflates the layout and
 * registers it with the base class. renderAdView first clears whatever a previous ad left in the
 * same view. It then takes one of two paths: an express ad that supplies a media view is shown
 * alone, and any other ad has its title, description, icon, main image, call-to-action and source
 * filled in one by one.
 */
package com.tortaren.sdk.tool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeImageView;
import com.velrenia.nativead.api.OfmFeedInfo;
import com.velrenia.nativead.api.OfmNativeAdRender;
import com.tortaren.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a feed ad into the qfq_topon_native_ad_item layout. Views that should take clicks are
 * gathered in clickViews and handed to the base class at the end of renderAdView; an express ad,
 * whose media view is the whole ad, hands none.
 */
public class ToponNativeAdRender extends OfmNativeAdRender {
    /**
     * Kept from the constructor; createView inflates with this context instead of its own
     * parameter, and the image views built in renderAdView use it too.
     */
    Context context;
    List<View> clickViews=new ArrayList<>();
    public ToponNativeAdRender(Context context) {
        this.context = context;

    }
    @Override
    public View createView(Context context) {
        // Inflating with a null root means the layout root's XML layout params are not applied
        // until a parent adds the view.
        View view = LayoutInflater.from(this.context).inflate(R.layout.qfq_topon_native_ad_item, null);
        setParentViewId(R.layout.qfq_topon_native_ad_item);
        return view;
    }

    @Override
    public void renderAdView(View view, OfmFeedInfo nativeAd) {
        TextView titleTextView = view.findViewById(R.id.native_ad_title);
        TextView descTextView = view.findViewById(R.id.native_ad_desc);
        TextView ctaText = view.findViewById(R.id.native_ad_install_btn);
        TextView tvFrom = view.findViewById(R.id.native_ad_from);
        FrameLayout MainView = view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout iconImgView = view.findViewById(R.id.native_ad_image);
        ATNativeImageView logoImg = view.findViewById(R.id.native_ad_logo);

        // Role ids are registered on every render, before any content is filled.
        setTitleViewId(R.id.native_ad_title);
        setDescriptionViewId(R.id.native_ad_desc);
        setCalltoActionViewId(R.id.native_ad_install_btn);
        setSourceViewId(R.id.native_ad_from);
        setMainImageViewId(R.id.native_ad_content_image_area);

        // Text, children and the logo image are reset so nothing from an ad previously rendered
        // into this view remains.
        titleTextView.setText("");
        descTextView.setText("");
        ctaText.setText("");
        tvFrom.setText("");
        titleTextView.setText("");

        MainView.removeAllViews();
        iconImgView.removeAllViews();
        logoImg.setImageDrawable(null);

        // The width passed is the container's current width, which Android reports as 0 if the
        // view has not been laid out yet.
        View adMediaView = nativeAd.getAdMediaView(MainView, MainView.getWidth());

        // An express ad without a media view is filled like any other ad below.
        if (nativeAd.isNativeExpress() && adMediaView != null) {
            titleTextView.setVisibility(View.GONE);
            descTextView.setVisibility(View.GONE);
            ctaText.setVisibility(View.GONE);
            logoImg.setVisibility(View.GONE);
            iconImgView.setVisibility(View.GONE);

            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the media view is detached first.
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            // WRAP_CONTENT lets the express view set its own height; the early return skips
            // setClickViews, as the class comment describes.
            MainView.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return;
        }

        // These views are made visible again because an earlier express render may have hidden
        // them.
        titleTextView.setVisibility(View.VISIBLE);
        descTextView.setVisibility(View.VISIBLE);
        ctaText.setVisibility(View.VISIBLE);
        logoImg.setVisibility(View.VISIBLE);
        iconImgView.setVisibility(View.VISIBLE);

        View adIconView = nativeAd.getAdIconView();
        ATNativeImageView iconView = new ATNativeImageView(context);
        // An SDK-supplied icon view is added as is and not registered for clicks; without one, an
        // image view loads the icon URL and is registered.
        if(adIconView ==null){
            iconImgView.addView(iconView);
            iconView.setImage(nativeAd.getIconImageUrl());
            clickViews.add(iconView);
        }else{
            iconImgView.addView(adIconView);
        }
        // The logo is loaded only when the ad-choice URL is non-empty; otherwise it stays cleared
        // from above.
        if (!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
            logoImg.setImage(nativeAd.getAdChoiceIconUrl());
        }
        // A media view fills the whole area here, unlike the express path; without one, the main
        // image URL is shown and registered for clicks.
        if (adMediaView != null) {
            if (adMediaView.getParent() !=  null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            MainView.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }else{
            ATNativeImageView mainImageView = new ATNativeImageView(context);
            mainImageView.setImage(nativeAd.getMainImageUrl());
            FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainImageView.setLayoutParams(lp);
            MainView.addView(mainImageView,lp);
            clickViews.add(mainImageView);
        }

        titleTextView.setText(nativeAd.getTitle());
        descTextView.setText(nativeAd.getDescriptionText());
        // The call-to-action is shown and clickable only when its text is non-empty; an empty
        // string hides it.
        if (!TextUtils.isEmpty(nativeAd.getCallToActionText())) {
            ctaText.setVisibility(View.VISIBLE);
            ctaText.setText(nativeAd.getCallToActionText());
            clickViews.add(ctaText);
        } else {
            ctaText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nativeAd.getAdFrom())) {
            tvFrom.setText(nativeAd.getAdFrom()!=null ?nativeAd.getAdFrom() : "");
            tvFrom.setVisibility(View.VISIBLE);
        } else {
            tvFrom.setVisibility(View.GONE);
        }

        // On this path the title and description are always clickable.
        clickViews.add(titleTextView);
        clickViews.add(descTextView);
        setClickViews(clickViews);

    }
}
