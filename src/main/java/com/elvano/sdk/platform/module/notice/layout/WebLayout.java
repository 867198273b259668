/*
 * Wraps one WebView set up for notice pages, with JavaScript, DOM storage, database storage,
 * cookies and multiple windows turned on, and pages fetched with LOAD_NO_CACHE. The WebClient made
 * here is installed as the view's WebViewClient and is also returned by getWebClient. Callers
 * reach page handling through that same instance, then load a page with setLoadUrl.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.platform.module.notice.WebClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebLayout extends FrameLayout {

	private Context mContext;
	private WebView mWebView;
	private WebClient mWebClient;

	public WebLayout(Context context) {
		super(context);
		this.mContext = context;
		mWebView = new WebView(mContext);
		mWebClient = new WebClient(mContext);
		WebSettings settings = mWebView.getSettings();
		// The agent string is the device user agent with each "Linux" replaced by "IOS" and "
		// yzsdk/android" appended; pages see it in request headers and in script.
		String userAgent = OtherUtils.getUserAgent(mContext).replaceAll(
				"Linux", "IOS")
				+ " yzsdk/android";
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(userAgent);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		CookieManager.getInstance().setAcceptCookie(true);
		settings.setSupportMultipleWindows(true);
		//设置缓存
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		addView(mWebView);

	}

	public WebClient getWebClient() {
		return mWebClient;
	}
	
	public void setLoadUrl(String url) {
		mWebView.loadUrl(url);
	}
	
	/**
	 * Loading an empty HTML string clears the shown page but keeps the WebView and its settings
	 * for the next setLoadUrl.
	 */
	public void reset() {
		if(mWebView != null) {
			mWebView.loadData("", "text/html", "utf-8");
		}
	}
}
