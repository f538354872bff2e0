/*
 * Shows one web page in a WebView with a configurable toolbar and status bar, and connects the
 * page to two JavaScript bridges. onCreate takes the page config and start URL from saved state or
 * the launching intent, then builds the views. It applies the config through updatePageState and
 * loads the URL. The page can later restyle itself by sending new config JSON, which is parsed and
 * applied again on the UI thread. Back handling, file choosing and ad results all reach the page
 * as javascript: calls to its global functions. The model field is shared by config updates, the
 * back handlers and state saving.
 */
package com.tortaren.sdk.tool.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.bridge.WebAdJsBridge;
import com.tortaren.sdk.tool.bridge.WebAppJsBridge;
import com.tortaren.sdk.tool.handler.MessageHandler;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.SignUtil;
import com.tortaren.sdk.tool.ads.StringUtil;
import com.tortaren.sdk.tool.ads.ToastUtil;
import com.tortaren.sdk.tool.inner.QfqInnerEventUtil;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqPageConfig;
import com.tortaren.sdk.tool.model.QfqWebViewConfig;
import com.tortaren.sdk.tool.view.QfqBaseWebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Both bridges are constructed with this activity, and through WebViewModuleListener they report
 * ad events, readiness and config changes back here, where each one becomes a script run in the
 * page.
 */
public class QfqWebViewActivity extends QfqBaseActivity implements WebViewModuleListener {
    private Context context;
    private ImageView closeIv;
    private ImageView backIv;
    private TextView titleTv;
    private RelativeLayout toolbarRl;
    private ImageView refreshIv;
    private ImageView loadingIv;
    private QfqBaseWebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GifDrawable animationDrawable;
    private WebAppJsBridge appJsBridge;
    private WebAdJsBridge adJsBridge;
    private MessageHandler handler;

    /**
     * Current page config, null when none was passed. It is replaced whenever the page sends new
     * config, and it is read by the back handlers and onSaveInstanceState.
     */
    private QfqPageConfig model;
    /**
     * Referer header of the latest request the WebView made, added again to top-level navigations
     * in shouldOverrideUrlLoading.
     */
    private String mReffer;
    private String mNotificationName;
    /**
     * Set only once, by the first onQfqReady; from then on every onResume sends onShow to the page
     * again.
     */
    private boolean pageReady = false;
    /**
     * Lets finishAction disable JavaScript only on its first call.
     */
    private boolean hasFinished = false;

    private String fromUrl;

    /**
     * Pending answer to the page's file request. The array form comes from onShowFileChooser and
     * the single-Uri form from the legacy openFileChooser methods. Each is set to null once it has
     * been answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request code that ties onActivityResult back to openImageChooserActivity.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    @Override
    public void updatePageState(String config) {
        // Parsing happens on the caller's thread, which may be a bridge thread, and model is
        // assigned at once; only the view changes are posted to the UI thread. An empty config
        // leaves the current page state untouched.
        if (DeviceUtils.isEmpty(config)) return;
        model = new Gson().fromJson(config, QfqPageConfig.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePageState(model);
            }
        });
    }

    /**
     * Works in one of two modes. With a toolbar section it colours the toolbar and status bar,
     * sets the title, shows or hides buttons and always leaves pull-to-refresh off. Without one it
     * lays out the status bar and may enable pull-to-refresh. A null config does nothing.
     */
    public void updatePageState(QfqPageConfig config) {
        if (null != config) {
            try {
                if (null != config.getToolbar()) {
                    // With no toolbar colour the toolbar falls back to the SDK background
                    // resource, and the status bar below falls back to the fixed default colour.
                    if (DeviceUtils.isEmpty(config.getToolbar().getToolbarBgColor())) {
                        toolbarRl.setBackgroundColor(getResources().getColor(R.color.qfq_colorSdkBg));
                    } else {
                        // Color.parseColor throws on a string it cannot parse, such as the
                        // five-digit "#12345"; the catch below then skips every remaining step of
                        // this config.
                        toolbarRl.setBackgroundColor(Color.parseColor(config.getToolbar().getToolbarBgColor()));
                    }
                    if (!DeviceUtils.isEmpty(config.getToolbar().getTitle())) {
                        titleTv.setText(config.getToolbar().getTitle());
                        titleTv.setVisibility(View.VISIBLE);
                    } else {
                        titleTv.setVisibility(View.GONE);
                    }

                    if (DeviceUtils.isEmpty(config.getToolbar().getToolbarBgColor())) {
                        DeviceUtils.setStatusBar(this, false, "#ee4235", false);
                    } else {
                        DeviceUtils.setStatusBar(this, false, config.getToolbar().getToolbarBgColor(), false);
                    }
                    if (config.getButtonInfo() != null) {
                        // Hidden toolbar buttons are INVISIBLE, which keeps their space in the
                        // layout, unlike the GONE used in the status-bar mode below.
                        if (config.getButtonInfo().isHasBack()) {
                            backIv.setVisibility(View.VISIBLE);
                        } else {
                            backIv.setVisibility(View.INVISIBLE);
                        }

                        if (config.getButtonInfo().isHasClose()) {
                            closeIv.setVisibility(View.VISIBLE);
                        } else {
                            closeIv.setVisibility(View.INVISIBLE);
                        }

                        if (config.getButtonInfo().isHasRefresh()) {
                            refreshIv.setVisibility(View.VISIBLE);
                        } else {
                            refreshIv.setVisibility(View.INVISIBLE);
                        }

                        if (swipeRefreshLayout != null) {
                            // Toolbar mode never turns pull-to-refresh on, even when the button
                            // config asks for it.
                            webView.setSwipeRefreshLayout(swipeRefreshLayout, false);
                        }
                    }
                } else {
                    if (null != config.getStatusbar()) {
                        // In penetrable mode the toolbar gets a top margin equal to the notch
                        // height on notched screens, or the status bar height otherwise. The other
                        // branch resets the margin to 0. The cast needs the toolbar's parent to be
                        // a FrameLayout; if it is not, the exception is caught and the later steps
                        // are skipped.
                        if (config.getStatusbar().isPenetrable()) {
                            DeviceUtils.setStatusBar(this, true, null, config.getStatusbar().isDark());
                            int margin = QfqInnerEventUtil.isNotch(this) ? QfqInnerEventUtil.getNotchHeight(this)
                                    : QfqInnerEventUtil.getStatusHeight(this);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbarRl.getLayoutParams();
                            params.topMargin = margin;
                            toolbarRl.setLayoutParams(params);
                        } else {
                            if (!DeviceUtils.isEmpty(config.getStatusbar().getStatusbarColor())) {
                                DeviceUtils.setStatusBar(this, false, config.getStatusbar().getStatusbarColor(), false);
                            }

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbarRl.getLayoutParams();
                            params.topMargin = 0;
                            toolbarRl.setLayoutParams(params);
                        }
                    }

                    if (config.getButtonInfo() != null) {
                        if (config.getButtonInfo().isHasBack()) {
                            backIv.setVisibility(View.VISIBLE);
                        } else {
                            backIv.setVisibility(View.GONE);
                        }

                        if (config.getButtonInfo().isHasClose()) {
                            closeIv.setVisibility(View.VISIBLE);
                        } else {
                            closeIv.setVisibility(View.GONE);
                        }

                        if (config.getButtonInfo().isHasRefresh()) {
                            refreshIv.setVisibility(View.VISIBLE);
                        } else {
                            refreshIv.setVisibility(View.GONE);
                        }

                        if (swipeRefreshLayout != null) {
                            // Pull-to-refresh does not reload the WebView itself. It asks the page
                            // through QFQ.pullToRefreshWeb(), and onPageFinished clears the
                            // spinner.
                            if (config.getButtonInfo().hasPullToRefresh()) {
                                webView.setSwipeRefreshLayout(swipeRefreshLayout, true);
                                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        webView.loadUrl("javascript:QFQ.pullToRefreshWeb()");
                                    }
                                });
                            } else {
                                webView.setSwipeRefreshLayout(swipeRefreshLayout, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Opens a page with fixed defaults: back button shown, no close or refresh button, and the
     * fixed status bar colour. Only the title and URL come from the given config, and a blank
     * title becomes empty.
     */
    public static void startActivity(Activity activity, final QfqWebViewConfig model) {
        Intent intent = new Intent();
        QfqWebViewConfig.Builder builder = new QfqWebViewConfig.Builder();
        builder.title(StringUtil.isBlank(model.getTitle()) ? "" : model.getTitle())
                .url(model.getUrl())
                .orientation(1)
                .hasRefresh(false)
                .hasBack(true)
                .hasClose(false)
                .toolbarStatus(1)
                .statusBarColor("#ee4235");
        // Both extras are strings that initModel reads back. The URL is sent separately so
        // onCreate can check it without parsing the config.
        intent.putExtra("ext_webView_pageconfig", builder.build().toPageConfig());
        intent.putExtra("ext_webView_from_url", model.getUrl());

        intent.setClass(activity, QfqWebViewActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only one pending callback is answered, and the array form wins when both are set. A null
        // result, from a cancel or a missing intent, is still delivered so the page's request
        // completes and a new chooser can be opened.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    /**
     * Builds the result from every ClipData item of a multi-select, but a single data URI replaces
     * that list when the intent also carries one. The result is null when the user cancels. For
     * example, two picked images with no data string give a two-element array.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Always asks for images, whatever accept type the page requested.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private View.OnClickListener closeBtnAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAction();
                initExitAnim();
            }
        };
    }

    private View.OnClickListener backBtnAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button tries WebView history first and checks the intercept
                // flag only after that, so while history exists the page never receives onBack().
                // The hardware back key in onKeyDown checks the flag first.
                if (null != model && model.getButtonInfo() != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (model.getButtonInfo().isHasInterceptBackBtn()) {
                            webView.loadUrl("javascript:onBack()");
                        } else {
                            finishAction();
                            initExitAnim();
                        }
                    }
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finishAction();
                        initExitAnim();
                    }
                }
            }
        };
    }

    private View.OnClickListener rightBtnAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the refresh icon once while the page reloads; the animation does not wait
                // for the load to finish.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.qfq_360_anim_rotate);
                v.startAnimation(animation);
                webView.reload();
            }
        };
    }

    private View.OnClickListener netErrorReloadAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        };
    }

    /**
     * Exposes the bridges to page scripts as window.QFQ and window.QFQ2019. Interfaces added this
     * way appear from the next page load, which is why this runs before loadUrl in onCreate.
     */
    protected void initJsEvent() {
        webView.addJavascriptInterface(adJsBridge, "QFQ");
        webView.addJavascriptInterface(appJsBridge, "QFQ2019");
    }

    private void initContentView() {
        setContentView(R.layout.qfq_activity_broswer);
    }

    private void initEnterAnim() {
        overridePendingTransition(R.anim.qfq_right_anim_enter, R.anim.qfq_alpha_out);
    }

    /**
     * Needs setContentView to have run first. It finds the views, wires the buttons, sets the
     * WebView and chrome clients, and finally registers the bridges.
     */
    private void initLayout() {
        toolbarRl = findViewById(R.id.toolbar_rl);
        webView = findViewById(R.id.tbsWebview);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        // Pull-to-refresh starts disabled until a config turns it on.
        webView.setSwipeRefreshLayout(swipeRefreshLayout, false);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleTv = findViewById(R.id.title_tv);
        refreshIv = findViewById(R.id.refresh_iv);
        loadingIv = findViewById(R.id.loadingIv);

        backIv.setOnClickListener(backBtnAction());
        closeIv.setOnClickListener(closeBtnAction());
        refreshIv.setOnClickListener(rightBtnAction());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
                // A page whose certificate doesn't verify never loads: the bridges would be open to it.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
                Uri uri = webResourceRequest.getUrl();
                String url = uri.toString();
                // WebView calls this on a background thread for every resource, so mReffer holds
                // the Referer of the most recent request, which need not belong to the current
                // page. Returning super's result lets the load go on normally.
                Map<String, String> header = webResourceRequest.getRequestHeaders();
                if (header.containsKey("Referer")) {
                    mReffer = header.get("Referer");
                }

                return super.shouldInterceptRequest(view, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") already covers https. Web URLs are loaded here with the
                // remembered Referer added, or an empty header map when none is known. Returning
                // true stops WebView from loading them a second time.
                if (url.startsWith("http") || url.startsWith("https")) {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(mReffer)) {
                        extraHeaders.put("referer", mReffer);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url, extraHeaders);
                    }
                    return true;
                } else {
                    // Any other scheme, such as tel:, is handed to an external app, or a toast is
                    // shown when no app can handle it. True is returned either way, so the WebView
                    // never loads it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        ToastUtil.show(QfqWebViewActivity.this, getString(R.string.app_not_installed));
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Ends the pull-to-refresh spinner after every finished load, plain reloads
                // included.
                swipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored for onActivityResult. Returning true tells WebView the request is being
                // handled and will be answered through this callback.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            // Legacy file chooser entry points, called by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                uploadMessage = uploadFile;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                uploadMessage = uploadFile;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                        String capture) {
                uploadMessage = uploadFile;
                openImageChooserActivity();
            }

        });

        initJsEvent();
    }

    /**
     * Saved state takes precedence over the launch intent, so a recreated activity gets back the
     * config it last saved, including updates sent by the page.
     */
    private void initModel(Bundle savedInstanceState) {
        String config = null;
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("ext_webView_pageconfig");
            fromUrl = savedInstanceState.getString("ext_webView_from_url");
        } else {
            config = getIntent().getStringExtra("ext_webView_pageconfig");
            fromUrl = getIntent().getStringExtra("ext_webView_from_url");
        }
        if (!DeviceUtils.isEmpty(config)) {
            model = new Gson().fromJson(config, QfqPageConfig.class);
        }
    }

    private void loadUrl() {
        webView.loadUrl(fromUrl);
    }

    private void registerMessageListener() {
        if (!DeviceUtils.isEmpty(fromUrl)) {
            // The name depends only on fromUrl, so the same URL always gives the same name.
            mNotificationName = SignUtil.md5Hex(fromUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        // The bridges are created before initLayout because initJsEvent registers them there.
        appJsBridge = new WebAppJsBridge(this);
        adJsBridge = new WebAdJsBridge(this);
        handler = new MessageHandler();
        initModel(savedInstanceState);
        // Without a URL nothing is shown: the activity closes before any layout is built.
        if (DeviceUtils.isEmpty(fromUrl)) {
            finish();
            return;
        }

        initEnterAnim();
        initContentView();
        initLayout();
        // Applied after initLayout because it writes to the views found there.
        updatePageState(model);
        // A restored activity with no SDK token closes. finish() does not return from onCreate, so
        // the steps below still run.
        if (savedInstanceState != null && QfqSdkCore.getInstance().getToken() == null) {
            finish();
        }
        registerMessageListener();
        loadUrl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current model, so config changes made by the page survive recreation.
        outState.putString("ext_webView_pageconfig", model == null ? null : new Gson().toJson(model));
        outState.putString("ext_webView_from_url", fromUrl);
    }

    @Override
    public void onBackPressed() {
        // The back key reaches this only when there is no button config. It closes at once,
        // without history navigation or initExitAnim.
        finishAction();
    }

    @Override
    public Activity getWebViewModuleActivity() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a button config the back key is always consumed: page interception comes first,
        // then history, then closing.
        if (model != null && model.getButtonInfo() != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && model.getButtonInfo().isHasInterceptBackBtn()) {
                webView.loadUrl("javascript:onBack()");
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishAction();
                initExitAnim();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent, stopped, stripped of JavaScript and emptied
            // before destroy().
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Can be reached several times, from the buttons, the back key or onBackPressed. JavaScript is
     * disabled only on the first call, so no page script runs while the activity closes, but
     * finish() is called every time.
     */
    private void finishAction() {
        if (!hasFinished) {
            hasFinished = true;
            webView.getSettings().setJavaScriptEnabled(false);
        }
        this.finish();
    }

    /**
     * The bridges' ad results reach the page as calls of its global functions of the same names
     * (like onShow and onBack), on the UI thread: some come straight from the bridges' thread.
     */
    private void callPage(final String script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    @Override
    public void rewardVideoCloseCallback() {
        callPage("javascript:rewardVideoCloseCallback()");
    }

    @Override
    public void onVideoAdError() {
        callPage("javascript:onVideoAdError()");
    }

    @Override
    public void onVideoAdClose(String placementId) {
        // JSONObject.quote turns the id into a JavaScript string literal, so the id ab"c is passed
        // as "ab\"c" and a quote inside it cannot end the argument early.
        callPage("javascript:onVideoAdClose(" + JSONObject.quote(placementId) + ")");
    }

    @Override
    public void pullVideoWithDialog(int aid, String jsCallback) {

    }

    @Override
    public void onQfqReady() {
        // Only the first ready report sends onShow; later ones are ignored. The flag is set on the
        // calling thread before the script is posted to the UI thread.
        if (!pageReady) {
            pageReady = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:onShow()");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Once the page is ready, onShow is sent on every return to the foreground. Before
            // that, the first onShow comes from onQfqReady.
            if (pageReady) {
                webView.loadUrl("javascript:onShow()");
            }
        }
    }

}
