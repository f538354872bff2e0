/*
 * Drives each placement from load to show. A load waits for ConfigManager, answers with an ad
 * AdRepository already holds, or builds an adapter and stores it on success. A show pops the ad,
 * points its events at the caller's AdListener and asks the adapter to draw. AdReporter is told of
 * the request, the load result and the show, and FrequencyRecorder counts each request. Every
 * SDK-side failure carries one of the negative string codes below as its first OfmAdError
 * argument.
 */
package com.velrenia.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velrenia.core.api.OfmAdError;
import com.velrenia.core.api.adinfo.IBaseAdInfo;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.item.AdReportItem;
import com.velrenia.core.report.AdReporter;
import com.velrenia.core.storage.FrequencyRecorder;
import com.velrenia.core.util.MediationUtil;
import com.velrenia.mediation.OfmAdapterLoadListener;
import com.velrenia.mediation.OfmBaseFormatAdapter;
import com.velrenia.mediation.OfmBaseInitAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows the ads of the format classes (OfmInterstitial, OfmBanner, ...). A load takes
 * the adapter class the app config's adapter_class names for the format (keyed by the format's
 * name, MediationUtil.getAdTypeName), creates it with the config's init adapter, and loads the
 * placement's pl_info unit through it. A loaded adapter is kept in AdRepository for the
 * placement; its events go through AdEventForwarder (tracking, TK, DA) to the AdListener the
 * format class sets. The load result comes on the main thread, the events on the thread the
 * adapter reports them on.
 */
public final class AdLoader {

    /**
     * Format codes are passed as strings to MediationUtil.getAdTypeName, to reporting and to
     * FrequencyRecorder.
     */
    public static final String FORMAT_NATIVE = "0";
    public static final String FORMAT_REWARD_VIDEO = "1";
    public static final String FORMAT_BANNER = "2";
    public static final String FORMAT_INTERSTITIAL = "3";
    public static final String FORMAT_SPLASH = "4";

    /**
     * SDK error codes, kept apart from the platform code and message that an OfmAdError also
     * carries.
     */
    private static final String ERROR_NOT_INITIALIZED = "-1001";
    private static final String ERROR_NO_ADAPTER = "-1002";
    private static final String ERROR_LOAD_FAIL = "-1003";
    public static final String ERROR_PLAY_FAIL = "-1004";
    private static final String ERROR_NOT_READY = "-1005";

    /**
     * Waits for an app config being fetched (ConfigManager.waitForConfig), then answers with the
     * placement's ready ad if there is one, or else loads one.
     *
     * @param localConfig the format class's setConfigMap values, laid over the unit's values
     * @param extra       the map the app passed to load; may be null
     * @param listener    gets onAdLoaded or onAdLoadFail
     */
    public static void load(final Context context, final String placementId, final String format,
                            final Map<String, Object> localConfig, final Map<String, Object> extra, final AdListener listener) {
        ConfigManager.getInstance().waitForConfig(new Runnable() {
            @Override
            public void run() {
                startLoad(context, placementId, format, localConfig, extra, listener);
            }
        });
    }

    private static void startLoad(Context context, final String placementId, String format,
                                  Map<String, Object> localConfig, Map<String, Object> extra, final AdListener listener) {
        final AdConfig config = ConfigManager.getInstance().getCurrentConfig();
        // The config is null when init was never called, when the fetch failed, or when
        // waitForConfig's timeout ran this before the fetch ended.
        if (config == null) {
            listener.onAdLoadFail(new OfmAdError(ERROR_NOT_INITIALIZED, "Ofm SDK is not initialized: no app config", "", ""));
            return;
        }
        AdapterHolder ready = AdRepository.getInstance().getAdapterHolder(placementId);
        // A ready ad answers the load without a new request. It is only peeked, not popped, so it
        // stays in the store for the format class to take. Its info is filled from the adapter's
        // current status and tracking item.
        if (ready != null) {
            listener.onAdLoaded(ready, ready.getAdapter().checkAdStatus().fillData(ready.getAdapter().getOfmAdTrackingInfo()));
            return;
        }

        String typeName = MediationUtil.getAdTypeName(format);
        String className = config.getAdapterClass(typeName);
        // The init adapter is looked up only once a format adapter exists. That is why the
        // branches below can tell which of the three steps failed, in that order.
        final OfmBaseFormatAdapter adapter = TextUtils.isEmpty(className) ? null : AdapterFactory.createFormatAdapter(className);
        OfmBaseInitAdapter initAdapter = adapter == null ? null : getInitAdapter(context, config);
        if (adapter == null || initAdapter == null) {
            String why;
            if (TextUtils.isEmpty(className)) {
                why = "the app config names no " + typeName + " adapter";
            } else if (adapter == null) {
                why = "adapter " + className + " cannot be created";
            } else {
                why = "init adapter '" + config.getAdapterClass("") + "' cannot be created";
            }
            listener.onAdLoadFail(new OfmAdError(ERROR_NO_ADAPTER, "No adapter for placement " + placementId + ": " + why, "", ""));
            return;
        }

        Map<String, Object> unitParams = config.getPlInfoMap(placementId);
        // Local settings override the unit's values in a copy, while unitParams keeps the
        // originals. For example, a unit key_width of 300 with a local key_width of 320 gives
        // serverParams key_width 320.
        Map<String, Object> serverParams = new HashMap<>(unitParams);
        if (localConfig != null) {
            serverParams.putAll(localConfig);
        }
        // This one item identifies the load in the adapter's tracking, in the request report and
        // in both result reports.
        final AdReportItem item = new AdReportItem(placementId, format, unitIdOf(config, placementId), config);
        adapter.setOfmTrackingInfo(item);
        // Events that come before a format class calls setAdListener go to a forwarder that has no
        // listener.
        adapter.setEventListener(new AdEventForwarder(adapter, config, null));
        final OfmAdapterLoadListener loadListener = new OfmAdapterLoadListener() {
            // A banner reloads itself: only the first result answers the load.
            boolean answered;

            @Override
            public void onAdLoadSuccess(IBaseAdInfo adInfo) {
                answer(adInfo, null);
            }

            @Override
            public void onAdLoadFail(String code, String msg) {
                answer(null, new OfmAdError(ERROR_LOAD_FAIL, "Mediation load fail, please check platform error.", code, msg));
            }

            private void answer(final IBaseAdInfo adInfo, final OfmAdError error) {
                // Both the flag check and the answer run on the main thread, so the flag needs no
                // lock. It is also what drops a later failure after a success, and the reverse.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (answered) {
                            return;
                        }
                        answered = true;
                        if (error == null) {
                            // Only a successful load is stored. A failed adapter is destroyed, so
                            // nothing is kept for the placement.
                            AdapterHolder holder = new AdapterHolder(adapter, config);
                            AdRepository.getInstance().putAdapterHolder(placementId, holder);
                            AdReporter.reportLoadSuccess(config, item);
                            listener.onAdLoaded(holder, adInfo.fillData(item));
                        } else {
                            // Destroying happens before the failure is reported and the listener
                            // is called, so the listener never sees a live failed adapter.
                            adapter.destroy();
                            AdReporter.reportLoadFailure(config, item, error);
                            listener.onAdLoadFail(error);
                        }
                    }
                });
            }
        };
        // setUp passes the init adapter, the ad source id and the result listener, all before any
        // load starts.
        adapter.setUp(initAdapter, item.getAdSourceId(), loadListener);
        // The request (DA 1004664, and the placement's request count for TK): this loader has no
        // waterfall level, delay, request id or token to tell.
        AdReporter.reportRequest(placementId, format, null, null, null, String.valueOf(item.getSessionId()), null);
        // The frequency count uses ConfigManager's application context, not the context of this
        // load.
        FrequencyRecorder.getInstance(ConfigManager.getInstance().getContext()).recordRequest(format, placementId);
        try {
            adapter.loadMediationAd(context, unitParams, serverParams, extra == null ? new HashMap<String, Object>() : extra);
        } catch (Throwable e) {
            loadListener.onAdLoadFail("", String.valueOf(e));
        }
    }

    /**
     * The config's init adapter, made and started once per class.
     */
    private static synchronized OfmBaseInitAdapter getInitAdapter(Context context, AdConfig config) {
        String className = config.getAdapterClass("");
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        OfmBaseInitAdapter initAdapter = InitAdapterRegistry.getInstance().getInitAdapter(className);
        if (initAdapter == null) {
            initAdapter = AdapterFactory.createInitAdapter(className);
            if (initAdapter != null) {
                // initSDK gets the application context, since the registered adapter outlives the
                // calling activity.
                initAdapter.initSDK(context.getApplicationContext());
                InitAdapterRegistry.getInstance().registerInitAdapter(className, initAdapter);
            }
        }
        return initAdapter;
    }

    /**
     * The pl_info unit_id of the placement: the platform's ad unit id ("" if none).
     */
    private static String unitIdOf(AdConfig config, String placementId) {
        // getPlInfoMap is read with no null check, so the placement must have a pl_info entry.
        Object unitId = config.getPlInfoMap(placementId).get(AdConfig.AdConfigKeys.unitIdKey);
        return unitId == null ? "" : unitId.toString();
    }

    /**
     * Sends the ad's events, after tracking and reporting, to the listener.
     */
    public static void setAdListener(AdapterHolder holder, AdListener listener) {
        OfmBaseFormatAdapter adapter = holder.getAdapter();
        // The new forwarder replaces the adapter's earlier one, the listenerless one made by
        // startLoad among them. Only the most recent listener hears events.
        adapter.setEventListener(new AdEventForwarder(adapter, holder.getConfig(), listener));
    }

    /**
     * Takes the placement's ready ad out of AdRepository and shows it, with its events going to the
     * listener; without one, the listener gets onAdShowFail. Reports the show (DA).
     */
    public static void show(String placementId, Activity activity, ViewGroup container, AdListener listener) {
        // Popping takes the ad out of the store, so each loaded ad is shown at most once.
        AdapterHolder holder = AdRepository.getInstance().popAdapterHolder(placementId);
        if (holder == null) {
            AdConfig config = ConfigManager.getInstance().getCurrentConfig();
            if (config != null) {
                // A failed show is reported against the pl_info unit id. A successful one is
                // reported against the adapter's mediation placement id.
                AdReporter.reportShow(config, unitIdOf(config, placementId), false);
            }
            listener.onAdShowFail(new OfmAdError(ERROR_NOT_READY, "No ad ready for placement " + placementId, "", ""));
            return;
        }
        // The listener is set before show, so events the adapter raises during show already reach
        // it.
        setAdListener(holder, listener);
        AdReporter.reportShow(holder.getConfig(), holder.getAdapter().getMediationPlacementId(), true);
        holder.getAdapter().show(activity, container);
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    private static void runOnMain(Runnable task) {
        // Code already on the main thread runs the task at once. An adapter that answers on the
        // main thread during loadMediationAd therefore gets onAdLoaded before that call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
