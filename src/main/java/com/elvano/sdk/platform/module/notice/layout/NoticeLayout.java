/*
 * Assembles the notice screen as a RelativeLayout: a title bar at the top, and below it a refresh
 * list, a web view and an error view that share the same area, plus a centred loading spinner. Of
 * those three, only the list starts visible; the web and error views start GONE, and callers
 * switch visibility through the getters. The order in which children are added puts the error view
 * above the web view and the spinner above everything.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;

public class NoticeLayout extends RelativeLayout {

	/**
	 * The title's view ID, used by the BELOW rules so the three content views start under the
	 * title bar.
	 */
	private final int ID_TITLE = 1;

	private TitleLayout mTitleView;
	private ProgressBar mProgressBar;
	private ErrorLayout mErrorLayout;
	private RefreshLayout mRefreshLayout;
	private WebLayout mWebLayout;

	public NoticeLayout(Context context, String title) {
		super(context);
		init(context, title);
	}

	private void init(Context context, String title) {
		mTitleView = new TitleLayout(context, title);
		mTitleView.setId(ID_TITLE);
		mProgressBar = createProgressBar(context);
		mErrorLayout = createErrorLayout(context);
		mRefreshLayout = createRefreshView(context);
		mWebLayout = createWebView(context);

		// RelativeLayout draws later children on top, so this order stacks the list, then the web
		// page, then the error view, with the spinner over them all.
		addView(mTitleView);
		addView(mRefreshLayout);
		addView(mWebLayout);
		addView(mErrorLayout);
		addView(mProgressBar);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
	}

	private RefreshLayout createRefreshView(Context context) {
		RefreshLayout listView = new RefreshLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, ID_TITLE);
		listView.setLayoutParams(lp);
		return listView;
	}

	private WebLayout createWebView(Context context) {
		WebLayout mWebView = new WebLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, ID_TITLE);
		mWebView.setLayoutParams(lp);
		mWebView.setVisibility(View.GONE);
		return mWebView;
	}

	private ErrorLayout createErrorLayout(Context context) {
		ErrorLayout errorView = new ErrorLayout(context);
		errorView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, ID_TITLE);
		errorView.setLayoutParams(lp);
		return errorView;
	}

	private ProgressBar createProgressBar(Context context) {
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		// A looping six-frame animation, each frame shown for 100 ms, so one cycle takes 600 ms.
		// setOneShot(false) keeps it repeating.
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading11"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading12"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading13"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading14"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading15"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading16"), 100);
		progressBar.setIndeterminateDrawable(drawable);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The spinner has no BELOW rule, so it is centred in the whole layout, including the title
		// area.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(lp);
		return progressBar;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public ErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	public RefreshLayout getRefreshLayout() {
		return mRefreshLayout;
	}

	public WebLayout getWebLayout() {
		return mWebLayout;
	}

	public TitleLayout getTitleLayout() {
		return mTitleView;
	}

}
