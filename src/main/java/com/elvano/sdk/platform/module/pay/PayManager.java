package com.elvano.sdk.platform.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.PayCallback;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.plugin.PluginHandler;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Constants;
import com.elvano.sdk.platform.constant.H;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment: pay opens the game's charge page (config gameChargeUrl) in the SDK's web screen with
 * the order and the signed session; the page pays through alipay / wxpay (JS bridge) and the
 * game hears back once: onPaySuccess(outTradeNo) when an order is paid, onPayClosed when the page
 * closes without a payment.
 */
public class PayManager {
    /** The pay service the alipay orders go to (its notify address is H.PAY_NOTIFY_URL). */
    static final String ALIPAY_URL = "https://sdk.service.example/pay/alipaySecurity/pay";

    private static PayCallback sCallback;
    private static OnRequestListener<String> sWxListener;

    private PayManager() {
    }

    public static void pay(Context context, String productId, String productName, String productPrice,
                           String transExt, PayCallback callback) {
        InitConfig config = SdkConfig.getInstance().getPayConfig();
        Accounts account = SdkConfig.getInstance().getAccount();
        if (config == null || TextUtils.isEmpty(config.getValue()) || account == null) {
            ToastUtils.show(context, "暂不支持充值");
            return;
        }
        sCallback = callback;
        GameConfig game = SdkConfig.getInstance().getConfig();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", account.getUuid());
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("product_id", productId);
        params.addBodyParameter("product_name", productName);
        params.addBodyParameter("product_price", productPrice);
        params.addBodyParameter("trans_ext", transExt);
        params.addBodyParameter("server_id", game.getServerId());
        params.addBodyParameter("role_id", game.getRoleId());
        Tools.completeRequest(params, account.getSessionKey());
        StringBuilder url = new StringBuilder(config.getValue());
        for (RequestParams.NameValue p : params.getBodyParams()) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(p.name).append('=').append(Uri.encode(p.value));
        }

        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra(SdkActivity.MODEL_NAME, Constants.WEB_MODEL);
        intent.putExtra(Constants.KEY_WEB_URL, url.toString());
        intent.putExtra(Constants.KEY_DIALOG_STYLE, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        LogStatusNewUtils.saveTopup(context, "打开充值页面", "open");
    }

    /** Hands the order to the pay service; listener gets the page to show once it is paid. */
    public static void alipay(final Activity activity, final PayParams payParams,
                              final OnRequestListener<String> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("out_trade_no", payParams.getOutTradeNo());
        params.addBodyParameter("subject", payParams.getSubject());
        params.addBodyParameter("total_fee", payParams.getTotalFee());
        params.addBodyParameter("notify_url", "https://" + H.PAY_NOTIFY_URL);
        Tools.completeRequest(params);
        new YZHttp().send(HttpMethod.POST, ALIPAY_URL, params, new ProgressRequestCallback<BaseResponse>(activity) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (response != null && response.isSuccess()) {
                    listener.onSuccess(payParams.getSuccessUrl());
                } else {
                    listener.onFailed(response == null ? -1 : response.getStatus(),
                            response == null ? "支付失败" : response.getDesc());
                }
            }

            @Override
            public void onFailure(com.elvano.android.framework.exception.HttpException error, String msg) {
                super.onFailure(error, msg);
                listener.onFailed(-1, "支付失败");
            }
        });
    }

    /**
     * WeChat pay goes through the security plugin: installed, it gets the prepaid request and
     * answers in wxpayResult; otherwise the plugin install prompt shows.
     */
    public static void wxpay(Activity activity, WXPayParams payParams, OnRequestListener<String> listener) {
        PluginHandler plugin = PluginHandler.getInstance();
        if (!plugin.hasInstall(activity)) {
            plugin.installApk(activity, "微信支付需要安装星岚安全插件，是否安装？", "使用其他方式");
            listener.onFailed(-1, "请先安装安全插件");
            return;
        }
        Map<String, String> extras = new HashMap<String, String>();
        extras.put(Constants.PLUGIN_WXPAY_APPID, payParams.getAppid());
        extras.put(Constants.PLUGIN_WXPAY_PARTNERID, payParams.getPartnerid());
        extras.put(Constants.PLUGIN_WXPAY_PREPAYID, payParams.getPrepayid());
        extras.put(Constants.PLUGIN_WXPAY_PACKAGE, payParams.getPackageValue());
        extras.put(Constants.PLUGIN_WXPAY_NONCESTR, payParams.getNoncestr());
        extras.put(Constants.PLUGIN_WXPAY_TIMESTAMP, payParams.getTimestamp());
        extras.put(Constants.PLUGIN_WXPAY_SIGN, payParams.getSign());
        sWxListener = listener;
        if (!plugin.callActivity(activity, Constants.PLUGIN_ACTION_WXPAY, extras)) {
            sWxListener = null;
            listener.onFailed(-1, "调起微信支付失败");
        }
    }

    /** The plugin's answer (from the web screen's onActivityResult). */
    public static void wxpayResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Constants.PLUGIN_REQ_CODE || sWxListener == null) {
            return;
        }
        OnRequestListener<String> listener = sWxListener;
        sWxListener = null;
        if (resultCode == Constants.PLUGIN_RESP_SUCCESS) {
            listener.onSuccess(data == null ? null : data.getStringExtra(Constants.PLUGIN_WXPAY_PREPAYID));
        } else {
            listener.onFailed(resultCode, "微信支付未完成");
        }
    }

    /** The pay page closed: the game hears onPayClosed unless an order was paid. */
    public static void callback() {
        PayCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onPayClosed();
        }
    }

    public static void callbackSuccess(String outTradeNo) {
        PayCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onPaySuccess(outTradeNo);
        }
    }
}
