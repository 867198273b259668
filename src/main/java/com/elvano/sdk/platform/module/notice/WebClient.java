/*
 * A WebViewClient that shows page loading on an optional progress bar and lets a page close its
 * host activity. onPageStarted shows the bar and onPageFinished hides it; with no bar set, both
 * only call super.
 */
package com.elvano.sdk.platform.module.notice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebClient extends WebViewClient {

	public static final String CLOSE_URL = "closeWin";
	private Context mContext;
	private ProgressBar mProgressBar;

	public WebClient(Context context) {
		this.mContext = context;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.mProgressBar = progressBar;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!TextUtils.isEmpty(url) && url.contains(CLOSE_URL) && mContext instanceof Activity) {
			((Activity) mContext).finish();
			return true;
		}
		return false;
	}
}
