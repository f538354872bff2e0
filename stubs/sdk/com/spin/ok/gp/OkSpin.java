// Stand-in for OkSpin's OkSpin facade (com.spin.ok.gp): only the members this project calls.
package com.spin.ok.gp;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.spin.ok.gp.model.GSpaceReward;
import com.spin.ok.gp.utils.Error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OkSpin {
    private static final String TAG = "OkSpin";
    private static final int ERROR_NOT_INIT = 1001;
    private static final int ERROR_INVALID_ARGS = 1002;
    private static final int ERROR_INTERNAL = 1003;

    private static SpinListener sListener;
    private static boolean sDebug;
    private static String sAppKey;
    /** Icon view per placement; present once the placement's icon is loaded. */
    private static final Map<String, View> sIcons = new HashMap<>();
    /** GSpace rewards earned and not yet paid out. */
    private static final List<GSpaceReward.GSpaceOrder> sUnpaid = new ArrayList<>();

    private OkSpin() {
    }

    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String placement);

        void onIconLoadFailed(String placement, Error error);

        void onIconClick(String placement);

        void onIconShowFailed(String placement, Error error);

        void onInteractiveOpen(String placement);

        void onInteractiveOpenFailed(String placement, Error error);

        void onInteractiveClose(String placement);

        void onGSpaceOpen(String placement);

        void onGSpaceOpenFailed(String placement, Error error);

        void onGSpaceClose(String placement);

        void onOfferWallOpen(String placement);

        void onOfferWallOpenFailed(String placement, Error error);

        void onOfferWallClose(String placement);

        void onUserInteraction(String placement, String extra);
    }

    public interface QueryGSpaceRewardsCallback {
        void onGetGSRewards(GSpaceReward reward);

        void onGetGSRewardsError(Error error);
    }

    public interface GSPubTaskPayoutCallback {
        void onGSPubTaskPayoutSuccess();

        void onGSPubTaskPayoutError(Error error);
    }

    public static void setListener(SpinListener listener) {
        sListener = listener;
    }

    public static void debug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isInit() {
        return sAppKey != null;
    }

    public static void initSDK(String appKey) {
        log("initSDK " + appKey);
        if (TextUtils.isEmpty(appKey)) {
            Error error = new Error(ERROR_INVALID_ARGS, "appKey is empty");
            report(l -> l.onInitFailed(error));
            return;
        }
        sAppKey = appKey;
        report(SpinListener::onInitSuccess);
    }

    public static void loadIcon(String placement) {
        log("loadIcon " + placement);
        Error error = check(placement);
        if (error != null) {
            report(l -> l.onIconLoadFailed(placement, error));
            return;
        }
        main().post(() -> {
            if (!sIcons.containsKey(placement)) {
                Context context = ActivityThread.currentApplication();
                if (context == null) {
                    if (sListener != null) {
                        sListener.onIconLoadFailed(placement, new Error(ERROR_INTERNAL, "no application context"));
                    }
                    return;
                }
                // The icon stays an empty ImageView here; the real SDK fills the placement's icon
                // with an image it loads.
                ImageView icon = new ImageView(context);
                icon.setOnClickListener(v -> report(l -> l.onIconClick(placement)));
                sIcons.put(placement, icon);
            }
            if (sListener != null) {
                sListener.onIconReady(placement);
            }
        });
    }

    /** The loaded icon of the placement, the same view on every call; null if not loaded. */
    public static View showIcon(String placement) {
        return sIcons.get(placement);
    }

    public static boolean isInteractiveReady(String placement) {
        return check(placement) == null;
    }

    public static void openInteractive(String placement) {
        log("openInteractive " + placement);
        Error error = check(placement);
        if (error != null) {
            report(l -> l.onInteractiveOpenFailed(placement, error));
            return;
        }
        report(l -> l.onInteractiveOpen(placement));
        // Open and close are posted back to back with no page shown; the real SDK reports close
        // once the user leaves the interactive page.
        report(l -> l.onInteractiveClose(placement));
    }

    public static boolean isGSpaceReady(String placement) {
        return check(placement) == null;
    }

    /** Opens then closes the GSpace; each closed session earns one reward order, its reward id the placement's. */
    public static void openGSpace(String placement) {
        log("openGSpace " + placement);
        Error error = check(placement);
        if (error != null) {
            report(l -> l.onGSpaceOpenFailed(placement, error));
            return;
        }
        report(l -> l.onGSpaceOpen(placement));
        main().post(() -> {
            sUnpaid.add(new GSpaceReward.GSpaceOrder(placement));
            if (sListener != null) {
                sListener.onGSpaceClose(placement);
            }
        });
    }

    /** Reports the GSpace rewards earned and not yet paid out. */
    public static void queryGSpaceRewards(QueryGSpaceRewardsCallback callback) {
        if (!isInit()) {
            main().post(() -> callback.onGetGSRewardsError(notInit()));
            return;
        }
        main().post(() -> callback.onGetGSRewards(new GSpaceReward(sUnpaid)));
    }

    /** Marks the given orders paid out, so later queries no longer report them. */
    public static void notifyGSPubTaskPayout(List<GSpaceReward.GSpaceOrder> orders,
                                             GSPubTaskPayoutCallback callback) {
        if (!isInit()) {
            main().post(() -> callback.onGSPubTaskPayoutError(notInit()));
            return;
        }
        sUnpaid.removeAll(orders);
        main().post(callback::onGSPubTaskPayoutSuccess);
    }

    private interface Event {
        void send(SpinListener listener);
    }

    /** Sends the event, on the main looper, to the listener set at that time. */
    private static void report(Event event) {
        main().post(() -> {
            if (sListener != null) {
                event.send(sListener);
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static Error check(String placement) {
        if (!isInit()) {
            return notInit();
        }
        if (TextUtils.isEmpty(placement)) {
            return new Error(ERROR_INVALID_ARGS, "placement is empty");
        }
        return null;
    }

    private static Error notInit() {
        return new Error(ERROR_NOT_INIT, "OkSpin is not initialized");
    }

    private static void log(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }
}
