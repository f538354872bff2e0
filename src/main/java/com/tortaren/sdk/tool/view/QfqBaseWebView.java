/*
 * WebView that applies one fixed set of settings when built and couples an optional
 * SwipeRefreshLayout to its scroll position. Both constructors pass the context through
 * wrapContext, cast the view's resulting context to Activity for the download toast, and then run
 * initSettings. Pull-to-refresh stays enabled only while the page sits at its top and swiping was
 * turned on through setSwipeRefreshLayout.
 */
package com.tortaren.sdk.tool.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.ads.ToastUtil;

public class QfqBaseWebView extends WebView {

	private Activity hostActivity;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean swipeEnabled; 

	public QfqBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(wrapContext(context), attrs, defStyleAttr);
		hostActivity = (Activity) getContext();
		initSettings();

	}

	public QfqBaseWebView(Context context, AttributeSet attrs) {
		super(wrapContext(context), attrs);
		hostActivity = (Activity) getContext();
		initSettings();
	}

	/**
	 * True only when the manufacturer string is non-null, non-empty and equals vivo once
	 * lower-cased.
	 */
	private static boolean isVivoDevice() {
		String manufacture = android.os.Build.MANUFACTURER;
		return manufacture != null && manufacture.length() > 0 && manufacture.toLowerCase().equals("vivo");
	}

	private void initSettings() {
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);

		// 设置自适应屏幕，两者合用
		webSetting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		// 其他细节操作
		webSetting.setAllowFileAccess(true); // 设置可以访问文件
		webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片
		webSetting.setDomStorageEnabled(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);//不支持缩放
		webSetting.setDisplayZoomControls(false);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式,什么情况使用缓存
		// The test is strictly greater than LOLLIPOP, so API 21 keeps the WebView's default mixed
		// content mode, while 22 and up block mixed content.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webSetting.setBlockNetworkImage(false);
		setupDownloadListener();// 设置WebView的下载监听

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
       if(swipeRefreshLayout == null){
		   return;
	   }
		// Until setSwipeRefreshLayout is called nothing happens here. After that, for example,
		// swipeEnabled true and scrollY 0 enables refresh, and scrolling to 120 disables it until
		// the page returns to 0.
		if(getScrollY() == 0 && swipeEnabled){
			swipeRefreshLayout.setEnabled(true);
		} else {
			swipeRefreshLayout.setEnabled(false);
		}
	}
	
   /**
    * The layout must be non-null since it is dereferenced at once; the state set here lasts until
    * the next scroll event recomputes it.
    */
   public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout,boolean swipeEnabled) {
	this.swipeRefreshLayout = swipeRefreshLayout;
	this.swipeEnabled = swipeEnabled;
	if(!swipeEnabled){
		this.swipeRefreshLayout.setEnabled(false);
	} else {
		this.swipeRefreshLayout.setEnabled(true);
	}
}
	/**
	 * Only vivo devices on API 21 or 22 get a context derived with an empty Configuration; all
	 * others pass through unchanged.
	 */
	private static Context wrapContext(Context context) {
		if (isVivoDevice() && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
			Configuration configuration = new Configuration();
			context = context.createConfigurationContext(configuration);
		}
		return context;
	}

	/**
	 * 监听WebView的下载动作
	 */
	private void setupDownloadListener() {
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {

				// The name runs from the last "/" to the last "." after it, or to the end:
				// "a/b/app.apk" gives "app", "a/b/get?id=7" gives "get?id=7".
				int nameStart = url.lastIndexOf("/") + 1;
				int nameEnd = url.lastIndexOf(".");
				// A dot before the last slash is ignored: for "a.b/file", nameEnd is 1 and
				// nameStart is 4, giving "file".
				String fileName = url.substring(nameStart, nameEnd < nameStart ? url.length() : nameEnd);

				ToastUtil.show(hostActivity, hostActivity.getString(R.string.download_has_started));

			}
		});
	}
   
}
