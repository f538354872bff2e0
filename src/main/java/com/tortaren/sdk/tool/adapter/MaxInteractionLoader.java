/*
 * Loads and shows a MAX MREC view as an interaction ad, either inside a container the caller gives
 * or in a dimmed overlay with a close button laid over the activity's content. loadInteractionAd
 * and preloadAd check for the AppLovin SDK and initialize it when needed, then pass this object as
 * the delegate to the cache trigger. loadAsync sizes and loads a new MaxAdView, and showAd
 * attaches the playback listener and places the view. showAd depends on the container set by
 * loadInteractionAd, and onAdDestroy on the view that showAd last stored.
 */
package com.tortaren.sdk.tool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.QfqAdCacheAbleLoader;
import com.tortaren.sdk.tool.QfqInteractionAdLoader;
import com.tortaren.sdk.tool.ads.AdSelector;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.ScreenUtil;
import com.tortaren.sdk.tool.listener.QfqResultListener;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;

public class MaxInteractionLoader extends AdLoaderBase implements QfqInteractionAdLoader, QfqAdCacheAbleLoader, AdCacheTriggerBase.AdDelegate<MaxAdView, QfqInteractionAdLoader.InteractionAdListener> {

    /**
     * The view last passed to showAd; onAdDestroy destroys only this one, not views that loadAsync
     * created but that were never shown.
     */
    private MaxAdView adView;
    /**
     * Built with type code 3 and the ad id, or an empty string when the id is null.
     */
    private AdCacheTriggerBase cacheLoader;
    /**
     * Null until loadInteractionAd runs, and null sends showAd down the overlay path; an ad
     * preloaded and shown later uses whatever container was set last.
     */
    private ViewGroup container;

    public MaxInteractionLoader(QfqAdSlot slot, QfqAdInfo adInfo, String adPositionId, Activity activity) {
        super(slot, adInfo, adPositionId, activity, true);
        eventReporter = QfqEventReporter.create(slot, 3, getAdInfo());
        cacheLoader = new AdCacheTriggerBase(getAdInfo().getChannel(), 3, getAdInfo().getAdId() == null ? "" : getAdInfo().getAdId());
        // adRequest is tracked once per loader, here in the constructor, not on each load call.
        trackEvent("QFQInteractionAd", "adRequest", "");

    }

    @Override
    public void loadInteractionAd(ViewGroup viewGroup, InteractionAdListener adListener) {
        // Stored before the SDK checks, so it stays set even when the load stops early.
        this.container = viewGroup;
        if (QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            onDisplayError(-1, "AppLovinInstanceIsNull:" + (QfqSdkCore.getInstance().getAdConfigModel() != null ? QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey() : "")
                    , null);
            // onDisplayError was given a null listener, so it only tracks the event; the caller
            // hears of the failure from this direct call with -1.
            adListener.onError(-1, "AppLovinInstanceIsNull");
            return;
        }
        // When the SDK is not initialized yet, the cache load waits for initialization to finish.
        if (!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    cacheLoader.loadAd(MaxInteractionLoader.this, adListener);
                }
            });
        } else {
            cacheLoader.loadAd(this, adListener);
        }
    }

    @Override
    public void onAdDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }


    @Override
    public void preloadAd(QfqResultListener listener) {
        // Runs the same SDK checks as loadInteractionAd but leaves the container unchanged.
        if (QfqSdkCore.getInstance().getAppLovinSdk(getActivity()) == null) {
            onDisplayError(-1, "AppLovinInstanceIsNull:" + (QfqSdkCore.getInstance().getAdConfigModel() != null ? QfqSdkCore.getInstance().getAdConfigModel().getMaxSdkKey() : "")
                    , null);
            listener.onError(-1, "AppLovinInstanceIsNull");
            return;
        }
        if (!QfqSdkCore.getInstance().getAppLovinSdk(getActivity()).isInitialized()) {
            QfqSdkCore.getInstance().initAppLovin(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    cacheLoader.loadAd(MaxInteractionLoader.this, listener);
                }
            });
        } else {
            cacheLoader.loadAd(MaxInteractionLoader.this, listener);
        }
    }

    @Override
    public void showAd(MaxAdView maxAdView, final InteractionAdListener adListener) {
        // Closes the loading animation that loadAsync started before the view is attached.
        showLoadSuccess();
        this.adView = maxAdView;
        // Replaces the load listener from loadAsync so that display, hide and click events reach
        // the caller.
        maxAdView.setListener(createAdListener(adListener));
        if (container != null) {
            // The view keeps the centered RelativeLayout params set in loadAsync.
            container.addView(adView);
        } else {
            // A generated id lets the close button be placed relative to the ad view by layout
            // rules.
            adView.setId(View.generateViewId());
            final FrameLayout fl = ((FrameLayout) getActivity().findViewById(android.R.id.content));
            RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()), ScreenUtil.getScreenHeight(getActivity())));
            View mView = new View(getActivity());
            mView.setBackgroundColor(getActivity().getColor(android.R.color.black));
            // A 70% opaque black layer dims the activity behind the ad.
            mView.setAlpha(0.7f);
            ImageView cancel = new ImageView(getActivity());
            cancel.setImageDrawable(getActivity().getDrawable(R.drawable.qfq_web_one_close));
            // A 30 dp close icon sits above the ad, with its end aligned to the ad's end and an 8
            // dp gap below it.
            int size = ScreenUtil.dpToPx(getActivity(), 30);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ABOVE, adView.getId());
            params.addRule(RelativeLayout.ALIGN_END, adView.getId());
            params.setMargins(0, 0, 0, ScreenUtil.dpToPx(getActivity(), 8));
            cancel.setLayoutParams(params);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onDismiss();
                    }
                    // Removes the whole overlay after notifying the caller; the ad view is not
                    // destroyed here, which is left to onAdDestroy.
                    fl.removeView(rl);
                }
            });
            // The order of these calls sets the drawing order: the dim layer at the back, then the
            // close icon, then the ad on top.
            rl.addView(mView);
            rl.addView(cancel);
            rl.addView(adView);
            fl.addView(rl);
        }
    }

    @Override
    public void loadAsync(AdCacheTriggerBase.LoadCallback<MaxAdView> adViewLoadCallback) {
        // This loading animation is closed by showAd or by a load or display failure.
        showLoadingWithTimeout();
        MaxAdView adView = new MaxAdView(this.getAdInfo().getAdId(), MaxAdFormat.MREC, getActivity());

        int width = AppLovinSdkUtils.dpToPx(getActivity(), 320);
        int height = AppLovinSdkUtils.dpToPx(getActivity(), 270);
        int widthR = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dpToPx(getActivity(), 70);
        // Scales the 320x270 dp box to the screen width minus 70 dp, keeping its ratio. Example: a
        // 1080 px screen at density 3 gives width 960, height 810, widthR 1080 - 210 = 870 and
        // heightR 870 / 960 * 810 = 734.
        int heightR = (int) ((float) widthR / width * height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthR, heightR);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                showLoadSuccess();
                if (adViewLoadCallback != null) {
                    // Unlike onAdLoadFailed, this message also includes the network placement and
                    // name.
                    String errorMessage = String.format("maxErrorMsg:%s,placementId:%s,placementName:%s", maxError.getMessage(), maxAd.getNetworkPlacement(), maxAd.getNetworkName());
                    adViewLoadCallback.onError(maxError.getCode(), errorMessage);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                showLoadSuccess();
                if (adViewLoadCallback != null) {
                    // The cache gets the raw MAX code and message, with no placement part.
                    adViewLoadCallback.onError(maxError.getCode(), maxError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (adViewLoadCallback != null) {
                    // The view itself goes to the cache and has no parent until showAd attaches
                    // it.
                    adViewLoadCallback.onSuccess(getAdInfo().getAdId(), adView);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }
        });
        adView.loadAd();
    }

    @Override
    public void onDisplayError(int errorCode, String errorMessage, InteractionAdListener adListener) {
        // No code is skipped here, unlike the full-screen loader; the listener gets 7300, and the
        // original code is kept only in the message, for example
        // code:-1,message:AppLovinInstanceIsNull.
        String msg = String.format("code:%d,message:%s", errorCode, errorMessage);
        trackEvent("QFQInteractionAd", "onError", msg);
        if (adListener != null) {
            adListener.onError(7300, msg);
        }
    }

    private MaxAdViewAdListener createAdListener(final InteractionAdListener adListener) {
        return new MaxAdViewAdListener() {

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                String codeId = ad.getNetworkPlacement();
                // Whitespace is stripped before the check; for the two AppLovin names the ad unit
                // id replaces the network placement as the code id.
                String platform = ad.getNetworkName().replaceAll("\\s*", "");
                if (platform.equals("AppLovin") || platform.equals("APPLOVIN_EXCHANGE")) {
                    codeId = ad.getAdUnitId();
                }
                eventReporter.platform(platform).codeId(codeId).extValue("max_un").eeop("max_un").eeopCodeId(ad.getAdUnitId());
                // Revenue is reported to the reporter as a cents string.
                eventReporter.biddingEcpm(AdSelector.toCentsString(ad.getRevenue()));
                trackEvent("QFQInteractionAd", "onAdShow", "");
                AdSelector.recordRuleShow(ad.getAdUnitId(), platform, codeId);
                adListener.onAdShow();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onDismiss();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // The click event is tracked only when a listener exists.
                if (adListener != null) {
                    trackEvent("QFQInteractionAd", "onAdClicked", "");
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        };
    }

    public static <TAd> boolean isReady(TAd ad) {
        // Any non-null object counts as ready; the view's load state is not checked.
        return ad != null;
    }

    @Override
    public boolean canShow(MaxAdView ad) {
        // The cache treats any non-null view as showable.
        return ad != null;
    }
}
