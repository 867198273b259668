/*
 * Full-screen RelativeLayout holding a title bar, a web view placed below it, and a centred
 * loading spinner drawn over both. Its setters forward to the title layout or to the spinner, so
 * WebClient drives the UI without reaching the child views. All three children are made in the
 * constructor through public factory methods, so an override of one runs before any subclass field
 * initialiser.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;

public class WebLayout extends RelativeLayout {

    /**
     * Id given to the title bar so that the web view's BELOW rule can find it. It only needs to be
     * unique among this layout's children.
     */
    private final int ID_TITLE = 1;
    private WebView mWebView;
    private WebTitleLayout mWebTitle;
    private ProgressBar mProgressBar;

    public WebLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        mWebTitle = createWebTitle(context);
        mWebTitle.setId(ID_TITLE);
        mWebView = createWebView(context);
        mProgressBar = createProgressBar(context);
        // The order of adding sets the drawing order, so the progress bar, added last, draws over
        // the web view.
        addView(mWebTitle);
        addView(mWebView);
        addView(mProgressBar);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    public WebTitleLayout createWebTitle(Context context) {
        return new WebTitleLayout(context);
    }

    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the web view under the title bar and lets it fill the remaining space.
        layoutParams.addRule(RelativeLayout.BELOW, ID_TITLE);
        webView.setLayoutParams(layoutParams);
        return webView;
    }

    public ProgressBar createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Six frames at 100 ms each loop without end, which gives a 600 ms cycle.
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(false);
        drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading11"), 100);
        drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading12"), 100);
        drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading13"), 100);
        drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading14"), 100);
        drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading15"), 100);
        drawable.addFrame(DrawableUtils.getDrawable(context, "yzsdk_icon/loading16"), 100);
        progressBar.setIndeterminateDrawable(drawable);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    /**
     * The parameter order is close first, then back. WebClient's setLeftButtonStyle passes them in
     * this order.
     */
    public void setLeftLayout(boolean showClose, boolean showBack) {
        mWebTitle.setCloseVisible(showClose);
        mWebTitle.setBackVisible(showBack);
    }

    public void setLeftListener(OnClickListener backListener, OnClickListener closeListener) {
        mWebTitle.setLeftListener(backListener, closeListener);
    }

    public void setRightText(String text, boolean visible) {
        mWebTitle.setRightText(text, visible);
    }

    public void setRightImage(Drawable drawable, boolean visible) {
        mWebTitle.setRightDrawable(drawable, visible);
    }

    public ImageView getRightImageView() {
        return mWebTitle.getRightImageView();
    }

    /**
     * WebClient turns both visibility and clickability off while a page loads and back on when it
     * finishes.
     */
    public void setRightLayout(boolean visible, boolean canClickable) {
        mWebTitle.setRightVisible(visible, canClickable);
    }

    public void setRightClickListener(OnClickListener listener) {
        mWebTitle.setRightClickListener(listener);
    }

    /**
     * Returns whatever the title layout reports.
     */
    public boolean onBackPressed() {
        return mWebTitle.onBackPressed();
    }

    public void showProgressBar(boolean visible) {
        // GONE, not INVISIBLE, so the hidden spinner takes no layout space.
        mProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgress(int progress) {
        // While the bar is indeterminate, as createProgressBar sets it, the progress value does
        // not change what is drawn.
        mProgressBar.setProgress(progress);
    }

    public void setTitleText(String title) {
        mWebTitle.setTitle(title);
    }

    public void setTitleColor(String color) {
        mWebTitle.setTitleColor(color);
    }

    public void setTitleVisible(boolean visible) {
        // Hides the whole title bar, not just its text.
        mWebTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public WebView getWebView() {
        return mWebView;
    }
}
