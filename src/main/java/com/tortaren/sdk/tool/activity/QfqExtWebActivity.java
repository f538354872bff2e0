/*
 * Hosts a web page inside the app, under a toolbar whose look and buttons come from a JSON page
 * config. onCreate reads the config string and start URL from the saved state, or from the
 * launching Intent if there is none. It parses the config with Gson into QfqPageConfig, applies it
 * through updatePageState, then loads the URL. onSaveInstanceState writes both values back under
 * the same keys, so a recreated activity restores the same page. Anonymous WebView clients drive
 * the progress bar, the title, and how navigation is routed.
 */
package com.tortaren.sdk.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.ads.DeviceUtils;
import com.tortaren.sdk.tool.ads.StatusBarUtil;
import com.tortaren.sdk.tool.model.QfqPageConfig;
import com.tortaren.sdk.tool.view.QfqBaseWebView;

import java.util.HashMap;

public class QfqExtWebActivity extends QfqBaseActivity {

    private QfqBaseWebView webView;
    private ProgressBar progressBar;

    private RelativeLayout toolbarRl;
    private ImageView closeIv;
    private ImageView backIv;
    private TextView titleTv;
    private ImageView refreshIv;

    /**
     * Start URL, loaded once at the end of onCreate and kept across recreation through the
     * saved-state bundle.
     */
    private String fromUrl;
    /**
     * Parsed page config; stays null when no config string is given, and updatePageState then
     * leaves the layout's default views untouched.
     */
    private QfqPageConfig model;

    /**
     * The activity itself, used by the refresh listener to load its rotate animation.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEnterAnim();

        setContentView(R.layout.qfq_activity_ext_web);

        // Sets a default status bar colour; a colour from the config's status bar section replaces
        // it later in updatePageState.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.qfq_full_transparent), 0);

        // Must run before updatePageState, which dereferences the view fields bound here.
        initLayout();

        String pageConfig;
        // After recreation the bundle wins over the Intent; its keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            pageConfig = savedInstanceState.getString("ext_webView_pageconfig");
            fromUrl = savedInstanceState.getString("ext_webView_from_url");
        } else {
            pageConfig = getIntent().getStringExtra("ext_webView_pageconfig");
            fromUrl = getIntent().getStringExtra("ext_webView_from_url");
        }
        if (!DeviceUtils.isEmpty(pageConfig)) {
            model = new Gson().fromJson(pageConfig, QfqPageConfig.class);
        }
        updatePageState(model);

        // The clients attached in initLayout are already in place, so the first page also updates
        // the progress bar and title.
        webView.loadUrl(fromUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model is serialized back to JSON so the bundle holds only strings, and onCreate
        // parses it again exactly as it parses the Intent extra.
        outState.putString("ext_webView_pageconfig", model == null ? null : new Gson().toJson(model));
        outState.putString("ext_webView_from_url", fromUrl);
    }

    /**
     * Applies each config section independently, and a missing section leaves its views as they
     * are. Colours go through Color.parseColor, which accepts forms like "#FF0000" and throws
     * IllegalArgumentException on others. The catch at the end then skips the remaining steps but
     * keeps the activity running.
     */
    public void updatePageState(QfqPageConfig config) {
        if (config == null) {
            return;
        }

        try {
            if (config.getStatusbar() != null) {
                if (!DeviceUtils.isEmpty(config.getStatusbar().getStatusbarColor())) {
                    StatusBarUtil.setColor(this, Color.parseColor(config.getStatusbar().getStatusbarColor()), 0);
                }
            }

            if (config.getToolbar() != null) {
                if (!DeviceUtils.isEmpty(config.getToolbar().getToolbarBgColor())) {
                    toolbarRl.setBackgroundColor(Color.parseColor(config.getToolbar().getToolbarBgColor()));
                }
                if (!DeviceUtils.isEmpty(config.getToolbar().getTitle())) {
                    titleTv.setText(config.getToolbar().getTitle());
                    // The title is shown only when configured, and onReceivedTitle later
                    // overwrites the text with each page's own title.
                    titleTv.setVisibility(View.VISIBLE);
                }
            }

            if (config.getButtonInfo() != null) {
                if (config.getButtonInfo().isHasBack()) {
                    backIv.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, rather than GONE, keeps the button's layout space.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        // These ids must exist in qfq_activity_ext_web, since every field is used without a null
        // check.
        webView = findViewById(R.id.tbsWebview);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleTv = findViewById(R.id.title_tv);
        progressBar = findViewById(R.id.tbsProgress);
        refreshIv = findViewById(R.id.refresh_iv);
        toolbarRl = findViewById(R.id.toolbar_rl);

        refreshIv.setOnClickListener(rightBtnAction());
        backIv.setOnClickListener(backBtnAction());
        closeIv.setOnClickListener(closeBtnAction());

        // The progress bar appears when a page starts and hides when it finishes, while the chrome
        // client moves its value in between.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Routes the request-object overload to the URL-string overload, so both share one
                // interception path; the inherited string version returns null, letting the
                // WebView load normally.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL beginning with "http" loads inside this WebView with no extra headers.
                // Because the method always returns true, the WebView never navigates on its own.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url, new HashMap<String, String>());
                } else {
                    // Non-web schemes are handed to an external app, if one can handle them
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Checking for a handler avoids ActivityNotFoundException; when no app handles
                    // the scheme, the link is simply dropped.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // NEW_TASK starts the external app in its own task instead of stacking it
                        // on this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // newProgress runs from 0 to 100 as the page loads.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                titleTv.setText(title);
            }
        });
    }

    private View.OnClickListener backBtnAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first; only when it is empty does the activity
                // finish and play its exit animation. The close button finishes without it.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    initExitAnim();
                }
            }
        };
    }

    private View.OnClickListener closeBtnAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    private View.OnClickListener rightBtnAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the refresh icon once as feedback, then reloads the current page rather
                // than the original fromUrl.
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.qfq_360_anim_rotate));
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

    private void initEnterAnim() {
        // Replaces the system transition with the SDK's enter and fade-out animations, and must
        // run right after super.onCreate to affect this launch.
        overridePendingTransition(R.anim.qfq_right_anim_enter, R.anim.qfq_alpha_out);
    }
}
