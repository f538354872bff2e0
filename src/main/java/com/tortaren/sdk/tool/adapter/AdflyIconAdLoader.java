/*
 * Icon loader that reports a load as successful at once and offers two ways to show an interactive
 * ad. One builds an interactive view in a container using the ad id from the ad info. The other
 * opens a web module with a URL built from interactive config type 1. Showing space and querying
 * rewards always report error -1.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.ads.DeviceUtils;

public class AdflyIconAdLoader extends AdLoaderBase implements QfqIconAdLoader {

    public AdflyIconAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity, false);
    }

    @Override
    public void loadIconAd(IconAdLoadListener listener) {
        // Nothing is fetched here, so success is immediate and a show can follow at once.
        listener.onSuccess();
    }

    @Override
    public void showIconAd(ViewGroup container, IconAdListener listener) {
        // The view is sized to the slot's width and height and replaces everything in the
        // container. onAdShow fires right after the view is added, not when the ad renders.
        InteractiveAdView adView = new InteractiveAdView(getActivity());
        adView.setLayoutParams(new ViewGroup.LayoutParams(slot.getAdWidth(), slot.getAdHeight()));
        adView.showAd(false, getAdInfo().getAdId());
        container.removeAllViews();
        container.addView(adView);
        listener.onAdShow();
    }

    @Override
    public void showSpace(IconAdListener listener) {
        listener.onError(-1, "Method not implemented");
    }

    @Override
    public void showIconAd(IconAdListener listener) {
        // Config type 1 must exist and have a placement id; the URL then carries its app key, the
        // placement id and the device GAID.
        QfqAdConfig.InteractiveConfig interactiveConfig =
                QfqSdkCore.getInstance().findInteractiveConfig(1);
        if (interactiveConfig != null && !DeviceUtils.isEmpty(interactiveConfig.getPlacementId())) {
            String igrUrl = String.format("https://api.adfly.global/igr?partner=%s&widgetId=%s&adid=%s", interactiveConfig.getAppKey(),
                    interactiveConfig.getPlacementId(), QfqSdkCore.getInstance().getGaid());
            QfqInnerEventUtil.openWebModuleWithType(1, igrUrl, "", getActivity());
            // Success is reported as soon as the web module is asked to open.
            listener.onAdShow();
        } else {
            listener.onError(-1, "interactive config is null");
        }
    }

    @Override
    public void queryRewards(IconRewardListener listener) {
        listener.onError(-1, "Method not implemented");
    }
}
