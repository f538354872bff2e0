package com.tortaren.sdk.tool;

import android.view.ViewGroup;

/**
 * Created with a platform through QfqAdManager.createIconAdLoader; loading, showing and reward
 * queries each report to their own listener.
 */
public interface QfqIconAdLoader {

    void loadIconAd(IconAdLoadListener listener);

    void showIconAd(IconAdListener listener);

    void showIconAd(ViewGroup viewGroup, IconAdListener listener);

    void queryRewards(IconRewardListener listener);

    void showSpace(IconAdListener listener);

    interface IconAdLoadListener {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    interface IconAdListener {
        void onAdShow();

        void onAdClose();

        void onAdClicked();

        void onError(int errorCode, String errorMsg);
    }

    interface IconRewardListener {
        /**
         * 请求成功后回调
         */
        void onNotifySuccess(int reward);

        void onError(int errorCode, String errorMsg);
    }
}
