/*
 * request() marks the shared load state LOADING and posts the ad id with the common parameters. On
 * a valid answer it caches the placement JSON and its interactive_url under keys ending in "_"
 * plus the ad id, then marks the state LOADED. show() rechecks readiness on the main looper,
 * reports show success, then builds a dialog holding a WebView, a close button and a JS bridge.
 * Dismissing the dialog destroys the WebView and reports onClose.
 */
package com.alrebex.riconInteractivead;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.KeyedStatusStore;
import com.alrebex.RError;
import com.alrebex.RSDK;
import com.alrebex.SdkConstants;
import com.alrebex.cache.CacheStore;
import com.alrebex.rcommonlib.CommonLib;
import com.alrebex.rcommonlib.nohttp.listener.OnResponseListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.tools.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An interactive ad: a web page. request() loads the placement (page URL, title) of the ad id; show(Activity)
 * opens the page over the activity in a full-screen dialog. The load state is kept per ad id (KeyedStatusStore's
 * load state: 0 none, 1 loaded, 2 failed, 3 loading), so every ad object of one id shares it; the placement is
 * cached per ad id.
 * Every listener call is made on the main looper.
 */
public class RIconInteractiveAd extends KeyedStatusStore {
    /**
     * These values must match KeyedStatusStore's load states; this class never sets state 0.
     */
    private static final int LOADED = 1;
    private static final int FAILED = 2;
    private static final int LOADING = 3;
    private final String adId;
    /**
     * Used for refusals, show and bridge calls; CommonLib already delivers the load answers on the
     * main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One listener per ad object. Other objects with the same ad id share the load state but not
     * this listener, so only the object that called request() hears about the load.
     */
    private RIconInteractiveAdListener listener;

    public interface RIconInteractiveAdListener {

        void onLoadSuccess();

        void onLoadFailed(RError error);

        /** show() was called on a loaded ad; the interactive page opens next. */
        void onShowSuccess();

        void onShowFailed(RError error);

        /** Not called: the ad has no icon to tap (show() opens the page). */
        void onClickAd();

        /** The interactive page was closed. */
        void onClose();

        void onInteractiveShowSuccess();

        void onInteractiveShowFailed(RError error);

        /** The interactive page reported a click through its JS bridge. */
        void onClickInteractive();
    }

    public RIconInteractiveAd(String adId) {
        super(adId);
        this.adId = adId;
    }

    /**
     * Replaces any earlier listener; null silences the callbacks, since every call site checks for
     * it.
     */
    public void setRIconInteractiveAdListener(RIconInteractiveAdListener listener) {
        this.listener = listener;
    }

    /** Loads the placement from the server; refused while another load of this ad id runs. */
    public void request() {
        // Checks run in order: empty id, then SDK not initialized, then a load in flight. An empty
        // id is therefore reported even before init.
        RError error = null;
        if (TextUtils.isEmpty(adId)) {
            error = RError.build("ad id is empty", RError.ErrorCodes.CODE_PARAM_ERROR, "check the ad id");
        } else if (!RSDK.getInstance().isInitialized()) {
            error = RError.build("RSDK is not initialized", RError.ErrorCodes.CODE_ERROR_AD_NOT_INIT, "init RSDK first");
        } else if (getLoadState() == LOADING) {
            error = RError.build("ad is loading", RError.ErrorCodes.CODE_ERROR_AD_IN_PROGRESS, "wait for the load in progress");
        }
        // Posted rather than called, so the listener never runs inside request().
        if (error != null) {
            final RError loadError = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadFailed(loadError);
                }
            });
            return;
        }
        // Set before the HTTP call, so request() on any object of this ad id is refused until the
        // answer arrives.
        setLoadState(LOADING);
        Map<String, Object> params = RequestParams.build();
        params.put("ad_id", adId);
        CommonLib.request(SdkConstants.UrlConstants.RIconInteractiveAd_URL, params, new OnResponseListener<String>() {

            @Override
            public void onRequestSucceed(int what, Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.get());
                    JSONObject data = json.optJSONObject("data");
                    // A missing status counts as 2, a failure. A valid answer also needs a data
                    // object with a non-empty interactive_url; the server's msg becomes the error
                    // detail.
                    if (json.optInt("status", 2) != 1 || data == null || TextUtils.isEmpty(data.optString("interactive_url"))) {
                        loadFailed(RError.build("no placement", RError.ErrorCodes.CODE_ERROR_AD_IN_SERVER_REQUEST, json.optString("msg")));
                        return;
                    }
                    // Both cache entries are written before LOADED, so once isReady sees LOADED,
                    // this load's placement is already cached.
                    CacheStore.getInstance().put(SdkConstants.CacheKeys.RSDK_PLACE_CACHE + "_" + adId, data);
                    CacheStore.getInstance().put(SdkConstants.CacheKeys.RSDK_URL_CACHE + "_" + adId, data.optString("interactive_url"));
                    setLoadState(LOADED);
                    if (listener != null) {
                        listener.onLoadSuccess();
                    }
                } catch (JSONException e) {
                    loadFailed(RError.build("bad placement answer", RError.ErrorCodes.CODE_ERROR_AD_IN_SERVER_REQUEST, e.getMessage()));
                }
            }

            @Override
            public void onRequestFailed(int what, Response<String> response) {
                loadFailed(RError.build("placement request failed", RError.ErrorCodes.CODE_ERROR_AD_IN_HTTP_REQUEST, String.valueOf(response.getException())));
            }

            @Override
            public void onCodeError(int what, Response<String> response) {
                loadFailed(RError.build("placement request failed", RError.ErrorCodes.CODE_ERROR_AD_IN_HTTP_REQUEST, "http code " + response.responseCode()));
            }
        });
    }

    private void loadFailed(RError error) {
        // a refused request leaves the other load of this id alone
        if (!RError.ErrorCodes.CODE_ERROR_AD_IN_PROGRESS.equals(error.code)) {
            // Any other failure marks the id FAILED, which makes isReady false even though a
            // placement from an earlier load stays in CacheStore.
            setLoadState(FAILED);
        }
        if (listener != null) {
            listener.onLoadFailed(error);
        }
    }

    public boolean isReady() {
        // Both conditions are needed: CacheStore keeps placements for the process lifetime, so
        // only the state tells whether the latest load succeeded.
        return getLoadState() == LOADED && CacheStore.getInstance().get(SdkConstants.CacheKeys.RSDK_PLACE_CACHE + "_" + adId) != null;
    }

    /** Opens the interactive page over the activity: show success, then interactive show success. */
    public void show(final Activity activity) {
        // Posted so the checks and the dialog always run on the main looper, whatever thread calls
        // show.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Showing never resets the load state, so a loaded ad can be shown again without a
                // new request.
                if (!isReady()) {
                    showFailed(RError.build("ad is not loaded", RError.ErrorCodes.CODE_ERROR_AD_IN_UNCACHED, "request the ad first"));
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    showFailed(RError.build("no activity to show in", RError.ErrorCodes.CODE_ERROR_AD_ACTIVITY, String.valueOf(activity)));
                    return;
                }
                if (listener != null) {
                    // onShowSuccess comes before the page is built, so it can still be followed by
                    // onInteractiveShowFailed.
                    listener.onShowSuccess();
                }
                openInteractive(activity);
            }
        });
    }

    private void showFailed(RError error) {
        if (listener != null) {
            listener.onShowFailed(error);
        }
    }

    private void openInteractive(Activity activity) {
        String url = (String) CacheStore.getInstance().get(SdkConstants.CacheKeys.RSDK_URL_CACHE + "_" + adId);
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onInteractiveShowFailed(RError.build("cannot open the interactive page", RError.ErrorCodes.CODE_ERROR_AD_IN_SHOW, url));
            }
            return;
        }
        // A full-screen theme without a title bar, so the page covers the activity.
        final Dialog page = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final WebView webView = new WebView(activity);
        // JavaScript is needed for the bridge; DOM storage lets the page use web storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(SdkConstants.NetworkConfig.userAgent);
        // With a WebViewClient set, links the page follows load inside this WebView rather than in
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Added before loadUrl, since a JavaScript interface becomes visible to pages only from
        // the next load on.
        webView.addJavascriptInterface(new Bridge(page), SdkConstants.NetworkConfig.RJS_ON_KIT_NAME);
        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page.dismiss();
            }
        });
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        page.setContentView(layout);
        page.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every close path, the button or the bridge's close(), ends here: the WebView is
                // destroyed and onClose fires.
                webView.destroy();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // loadUrl and show can throw, for example when the activity's window is gone.
        // onInteractiveShowFailed then replaces onInteractiveShowSuccess.
        try {
            webView.loadUrl(url);
            page.show();
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onInteractiveShowFailed(RError.build("cannot open the interactive page", RError.ErrorCodes.CODE_ERROR_AD_IN_SHOW, e.toString()));
            }
            return;
        }
        if (listener != null) {
            listener.onInteractiveShowSuccess();
        }
    }

    /** What the interactive page may call, as window._radsdk_inner_bridge_kit.click() / close(). */
    private final class Bridge {
        /**
         * Held so close() dismisses the exact dialog this bridge was added to.
         */
        private final Dialog page;

        Bridge(Dialog page) {
            this.page = page;
        }

        /**
         * WebView calls JavascriptInterface methods on a background thread, so both methods move
         * to the main looper before touching the listener or the dialog.
         */
        @JavascriptInterface
        public void click() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClickInteractive();
                    }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    page.dismiss();
                }
            });
        }
    }
}
