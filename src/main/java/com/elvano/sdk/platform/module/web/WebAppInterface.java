/*
 * Bridge whose annotated methods page JavaScript calls to close the window, retry after an error,
 * dial a number, start Alipay or WeChat payments, and report other payments as complete. Close and
 * refresh are forwarded to the WebClient. Payments go through PayManager and, on success, report
 * the order number and navigate the same web view. Bridge calls arrive off the UI thread, so
 * success handlers post to the activity's UI thread before touching the web view.
 */
package com.elvano.sdk.platform.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.pay.PayManager;
import com.elvano.sdk.platform.module.pay.PayParams;
import com.elvano.sdk.platform.module.pay.WXPayParams;

/* JavascriptInterface */
class WebAppInterface {

    /**
     * Can be replaced through setContext. The payment methods do nothing unless it is an Activity,
     * because they cast it for PayManager and runOnUiThread.
     */
    private Context mContext;
    private WebView mWebView;
    private WebClient mWebClient;

    public WebAppInterface(WebView webView, WebClient client, Context context) {
        this.mWebView = webView;
        this.mContext = context;
        this.mWebClient = client;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void closeWin() {
        mWebClient.closeWin();
    }

    @JavascriptInterface
    public void refresh() {
        mWebClient.refresh();
    }

    @JavascriptInterface
    public void tel(String number) {
        try {
            // The raw number is appended to the scheme, so "123" becomes "tel:123".
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Failures, such
            // as having no dialer, are caught and only printed.
            Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(WebClient.CALL_PHONE + number));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alipay(String json) {
        LogUtils.d("alipay: " + json);
        try {
            // A null parse result skips the payment. Any exception thrown while setting up the
            // request is caught below and only printed, so the page gets no error back.
            final PayParams payParams = JsonUtils.parseObject(json, PayParams.class);
            if (payParams != null && mContext instanceof Activity) {
                PayManager.alipay((Activity) mContext, payParams, new OnRequestListener<String>() {
                    @Override
                    public void onSuccess(final String url) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The order number comes from the parsed request, and the page
                                // then loads the URL that the Alipay flow passes back.
                                PayManager.callbackSuccess(payParams.getOutTradeNo());
                                mWebView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                        ToastUtils.show(mContext, msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void weixinPay(String json) {
        LogUtils.d("wxpay: " + json);
        try {
            final WXPayParams payParams = JsonUtils.parseObject(json, WXPayParams.class);
            if (payParams != null && mContext instanceof Activity) {
                PayManager.wxpay((Activity) mContext, payParams, new OnRequestListener<String>() {
                    @Override
                    public void onSuccess(String info) {
                        final Activity activity = (Activity) mContext;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayManager.callbackSuccess(payParams.getOutTradeNo());
                                LogStatusNewUtils.saveTopup(activity, "完成微信充值", "wechatpaysuccess");
                                // Unlike alipay, the next page is the success URL from the request
                                // JSON, and the value given to onSuccess is ignored.
                                mWebView.loadUrl(payParams.getSuccessUrl());
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                        // The cast assumes the context is still the Activity that was checked when
                        // the request started.
                        Tools.hideKeyboard((Activity) mContext);
                        ToastUtils.show(mContext, msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shenZhouPaySuccess(String outTradeNo) {
        // This method and uPaySuccess only notify: neither navigates. Each sends the success
        // callback and writes a top-up log entry with its own tag.
        PayManager.callbackSuccess(outTradeNo);
        LogStatusNewUtils.saveTopup(mContext, "神州付支付完成", "easyownpaysuccess");
    }

    @JavascriptInterface
    public void uPaySuccess(String outTradeNo) {
        PayManager.callbackSuccess(outTradeNo);
        LogStatusNewUtils.saveTopup(mContext, "U币支付完成", "ubpaysuccess");
    }
}
