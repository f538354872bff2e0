/*
 * Icon loader whose only working show path opens the interaction URL from interactive config type
 * 3 in a web module, with the GAID appended. Loading succeeds at once, while the container show,
 * showing space and querying rewards all report error -1.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdConfig;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.ads.DeviceUtils;

public class WebIconAdLoader extends AdLoaderBase implements QfqIconAdLoader {


    public WebIconAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity, false);
    }

    @Override
    public void loadIconAd(IconAdLoadListener listener) {
        // Nothing is fetched, so success is reported at once.
        listener.onSuccess();
    }

    @Override
    public void showIconAd(ViewGroup container, IconAdListener listener) {
        listener.onError(-1, "Method not implemented");
    }

    @Override
    public void showSpace(IconAdListener listener) {
        listener.onError(-1, "Method not implemented");
    }

    @Override
    public void showIconAd(IconAdListener listener) {
        QfqAdConfig.InteractiveConfig interactiveConfig = QfqSdkCore.getInstance().findInteractiveConfig(3);
        // Without a type 3 config that has an interaction URL, no page opens and the listener gets
        // error -1.
        if (interactiveConfig != null && !DeviceUtils.isEmpty(interactiveConfig.getInteractionUrl())) {
            // GAID is appended with "&", so the configured URL must already have a query, e.g.
            // "p?a=1" becomes "p?a=1&gaid=id".
            String url = interactiveConfig.getInteractionUrl() + "&gaid=" + QfqSdkCore.getInstance().getGaid();
            QfqInnerEventUtil.openWebModuleWithType(1, url, "", getActivity());
            // onAdShow fires as soon as the web module is asked to open.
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
