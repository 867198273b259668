/*
 * Builds the web screen inside an SdkActivity and wires its title bar to a WebView. The
 * constructor creates a WebLayout and sets it as the content view. It then configures the WebView
 * (JavaScript, user agent, cookies, storage, mixed content), attaches the WebClient, a JavaScript
 * bridge and an APK download listener, and loads the "url" intent extra. The same close and
 * right-button listener objects go to both WebClient and the layout, so a LeftButton or
 * RightButton set on them by either side decides what the next click does. Back presses are
 * delegated to the layout, and activity results are forwarded to PayManager.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.plugin.PluginHandler;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.pay.PayManager;

public class WebModel extends BaseModel {

    private WebLayout mLayout;

    private WebClient mWebClient;

    private WebView mWebView;

    private PayExitDialog mExitDialog;

    private WebAppInterface mWebAppInterface;

    /**
     * Compared with the middle segment of a colon-separated local action to decide whether the
     * right button dials a number.
     */
    private final String ACTION_TEL = "tel";

    /**
     * Created at field initialization, before the constructor body runs, so the instances already
     * exist when handed to WebClient and the layout; until a LeftButton is set, a click simply
     * finishes the activity.
     */
    private OnCloseClickListener mOnCloseClickListener = new OnCloseClickListener();

    private OnRightButtonClickListener mOnRightButtonClickListener = new OnRightButtonClickListener();

    /**
     * Navigates only when the WebView has history; on the first page a click does nothing.
     */
    private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
    };

    /**
     * Order matters: the layout must exist before getWebView, and the settings, bridge and clients
     * are all in place before loadUrl so the first page already sees them.
     */
    public WebModel(SdkActivity context, Intent intent) {
        mSdkActivity = context;

        // layout
        mLayout = new WebLayout(context);
        mSdkActivity.setContentView(mLayout);

        // webclient
        mWebClient = new WebClient(mSdkActivity, mLayout);
        mWebClient.setOnCloseClickListener(mOnCloseClickListener);
        mWebClient.setOnRightClickListener(mOnRightButtonClickListener);

        // webview
        mWebView = mLayout.getWebView();
        WebSettings webSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);// 设置允许执行JavaScript脚本
        webSettings.setBlockNetworkImage(false);
        String ua = OtherUtils.getUserAgent(mSdkActivity);
        // replaceAll treats the pattern as a regex and replaces every match, e.g. "(Linux; Android
        // 10)" becomes "(IOS; Android 10)", before a fixed token is appended.
        ua = ua.replaceAll("Linux", "IOS");
        ua += " " + "yzsdk/android";
        webSettings.setUserAgentString(ua);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);

        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setSupportMultipleWindows(true);// 设置允许JS弹窗

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 设置https、http混合内容兼容模式（不加载http脚本）
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebAppInterface = new WebAppInterface(mWebView, mWebClient, mSdkActivity);
        // The bridge is registered before the first loadUrl, so scripts on the initial page can
        // call it under the given name.
        mWebView.addJavascriptInterface(mWebAppInterface, "yzsdk");
        mWebView.setWebViewClient(mWebClient);

        mWebView.setDownloadListener(new Download());

        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);
        Log.e("result", "url=" + url);

        // The close listener given here is the same object WebClient received, so button config
        // set through WebClient applies to these taps.
        mLayout.setLeftListener(mOnCloseClickListener, mOnBackClickListener);
        mLayout.setRightClickListener(mOnRightButtonClickListener);
    }

    public void onPause() {
        Log.e("result", "onPause");
    }

    /**
     * Every result is passed through regardless of requestCode; PayManager decides whether it is a
     * payment result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayManager.wxpayResult(requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        // True when the title bar consumed the press by running its back or close action; false
        // lets the activity handle it.
        return mLayout.onBackPressed();
    }

    // 显示确认对话框
    private void showDialog(String title, String note) {
        // 首次初始化
        if (mExitDialog == null) {
            // The dialog is built once and reused, so its button labels are set only here while
            // title and note are overwritten on every show.
            mExitDialog = new PayExitDialog(mSdkActivity);
            mExitDialog.setButtonText("取消", "确定");
        }

        mExitDialog.setTitle(title);
        mExitDialog.setNote(note);
        mExitDialog.show();
    }

    /**
     * 下载apk
     */
    private class Download implements DownloadListener {

        /**
         * Only URLs whose text ends in ".apk" go to PluginHandler, e.g. ".../game.apk" is handed
         * off but ".../game.apk?v=2" is only logged.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtils.i("onDownloadStart " + url + "|" + userAgent + "|" + contentDisposition + "|" + mimetype + "|" + contentLength);
            if (mSdkActivity != null && url != null && url.endsWith(".apk")) {
                PluginHandler.getInstance().downloadApk(mSdkActivity, url);
            } else {
                LogUtils.e("param is null,so can not download apk " + mSdkActivity);
            }
        }
    }

    /**
     * 点击右侧按钮的事件
     */
    public class OnRightButtonClickListener implements View.OnClickListener {

        /**
         * Null until set through the constructor or setRightButton; onClick ignores taps while it
         * is null.
         */
        private RightButton rightButton;

        public OnRightButtonClickListener() {
        }

        public OnRightButtonClickListener(RightButton rightButton) {
            this.rightButton = rightButton;
        }

        public void setRightButton(RightButton rightButton) {
            this.rightButton = rightButton;
        }

        @Override
        public void onClick(View view) {
            if (rightButton == null) {
                return;
            }
            // A local action must split on ":" into exactly three parts, e.g. "x:tel:12345" dials
            // "12345"; any other count or middle segment is silently ignored.
            if (rightButton.isLocalFunction()) {
                // 本地功能
                String[] splits = rightButton.getAction().split(":");
                if (splits != null && splits.length == 3) {
                    if (ACTION_TEL.equals(splits[1])) {
                        mWebAppInterface.tel(splits[2]);
                    }
                }
            } else {
                // url
                if (!TextUtils.isEmpty(rightButton.getAction())) {
                    // A non-empty non-local action is treated as a URL and loaded into the same
                    // WebView, after logging a top-up record query event.
                    LogUtils.d("getAction :" + rightButton.getAction());
                    //商品充值记录落地日志
                    LogStatusNewUtils.saveTopup(mSdkActivity, "查询充值记录", "record");
                    mWebView.loadUrl(rightButton.getAction());
                }
            }
        }
    }

    public class OnCloseClickListener implements View.OnClickListener {

        private LeftButton leftButton;

        public OnCloseClickListener() {
        }

        public OnCloseClickListener(LeftButton leftButton) {
            this.leftButton = leftButton;
        }

        public void setLeftButton(LeftButton leftButton) {
            this.leftButton = leftButton;
        }

        /**
         * False when no LeftButton has been set, which makes a click finish the activity directly.
         */
        public boolean needConfirm() {
            return leftButton != null && leftButton.needConfirm();
        }

        @Override
        public void onClick(View arg0) {
            // With confirmation, the activity stays open and only the dialog is shown with the
            // button's title and message.
            if (needConfirm()) {
                String title = leftButton.getCloseTitle();
                String message = leftButton.getCloseMessage();
                showDialog(title, message);
            } else {
                mSdkActivity.finish();
            }
        }
    }
}
