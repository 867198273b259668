/*
 * Sends three captcha-related POST requests: asking for an SMS code, checking an account with an
 * SMS request attached, and checking an entered code. Each method fills RequestParams and adds the
 * configured channel id when one is set. It then lets Tools.completeRequest finish the parameters
 * and posts through YZHttp with a ProgressRequestCallback. The callback's onSuccess receives the
 * parsed response or null. A failed response shows a toast and, where a listener is given, reaches
 * OnRequestListener.onFailed with the server status and description; success hands one value to
 * onSuccess.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.response.CheckAccountResponse;

public final class SendCodeManager {

    /**
     * Created on the first getInstance call. The manager holds no other state, so every call
     * builds its own request.
     */
    private static SendCodeManager sManager;

    private SendCodeManager() {
    }

    public static SendCodeManager getInstance() {
        if (sManager == null) {
            sManager = new SendCodeManager();
        }
        return sManager;
    }

    /**
     * The type is sent as given. On success the listener receives the device uuid sent in this
     * request, which the caller later passes back to checkCaptcha.
     */
    public void requestVerifyCode(Context context, String phone, int type, final OnRequestListener<String> listener) {
        final String uuid = Tools.getUuid(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("type", String.valueOf(type));
        GameConfig config = SdkConfig.getInstance().getConfig();
        // A missing config is tolerated here, and the channel id is simply left out.
        if (config != null) {
            String channelId = config.getChannel();
            if (!TextUtils.isEmpty(channelId)) {
                params.addBodyParameter("channel_id", channelId);
            }
        }
        Tools.completeRequest(params);
        LogUtils.e("https://api.sample-platform.example/V4s/sendCode" + params.toString());
        YZHttp http = new YZHttp();

        final Context dContext = context;
        final OnRequestListener<String> dListener = listener;
        http.send(HttpRequest.HttpMethod.POST, "https://api.sample-platform.example/V4s/sendCode", params,
                new ProgressRequestCallback<BaseResponse>(context) {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        super.onSuccess(data);
                        // A null response reaches the listener as status 9 with the network-error
                        // text, and is logged with status 0.
                        if (null == data) {
                            ToastUtils.show(dContext,"网络请求异常，请稍后再试");
                            if (dListener != null) {
                                dListener.onFailed(9, "网络请求异常，请稍后再试");
                            }
                            LogStatsUtils.saveError(dContext,"YZSDK_GetCaptchaFailed","获取验证码失败",0,"网络请求异常，请稍后再试",2);
                            return;
                        }
                        if (null != dListener) {
                            // On failure the listener receives the status code and the server
                            // description, which is also shown as a toast.
                            if (data.isSuccess()) {
                                ToastUtils.show(dContext,"请求发送成功");
                                if (dListener != null) {
                                    dListener.onSuccess(uuid);
                                }
                            } else {
                                ToastUtils.show(dContext,data.getDesc());
                                if (dListener != null) {
                                    dListener.onFailed(data.getStatus(), data.getDesc());
                                }
                                LogStatsUtils.saveError(dContext,"YZSDK_GetCaptchaFailed","获取验证码失败",data.getStatus(),data.getDesc(),2);
                            }
                        }else{
                            LogStatsUtils.saveError(dContext,"YZSDK_GetCaptchaFailed","获取验证码失败",data.getStatus(),data.getDesc(),2);
                        }
                    }

                });
    }

    /**
     * Sends send_sms=1 with the account, so this check also asks for an SMS code. Success passes
     * the response's AccountStatus to onSuccess.
     */
    public void checkAccount(Context context, String account, final OnRequestListener<AccountStatus> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", account);
        params.addBodyParameter("send_sms", "1");
        String channelId = SdkConfig.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        Tools.completeRequest(params);

        YZHttp http = new YZHttp();

        final Context dContext = context;
        final OnRequestListener<AccountStatus> dListener = listener;
        http.send(HttpRequest.HttpMethod.POST, "https://api.sample-platform.example/V4s/checkAccount", params,
                new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {

                    @Override
                    public void onSuccess(CheckAccountResponse data) {
                        super.onSuccess(data);
                        // On null data only a toast and an error log happen; the listener gets
                        // neither callback.
                        if (null == data) {
                            ToastUtils.show(dContext,"网络请求异常，请稍后再试");
                            LogStatsUtils.saveError(dContext,"YZSDK_GetCaptchaFailed","获取验证码失败",0,"网络请求异常，请稍后再试",2);
                            return;
                        }
                        if (null != dListener) {
                            if (data.isSuccess()) {
                                ToastUtils.show(dContext,"请求发送成功");
                                AccountStatus status = data.getAccountStatus();
                                if (dListener != null) {
                                    dListener.onSuccess(status);
                                }
                            } else {
                                ToastUtils.show(dContext,data.getDesc());
                                if (dListener != null) {
                                    dListener.onFailed(data.getStatus(), data.getDesc());
                                }
                                LogStatsUtils.saveError(dContext,"YZSDK_GetCaptchaFailed","获取验证码失败",data.getStatus(),data.getDesc(),2);
                            }
                        }else{
                            LogStatsUtils.saveError(dContext,"YZSDK_GetCaptchaFailed","获取验证码失败",data.getStatus(),data.getDesc(),2);
                        }
                    }
                });
    }

    /**
     * capthca is the code the user typed. uuid and sessionId are what earlier requestVerifyCode or
     * checkAccount calls yielded, and either may be empty.
     */
    public void checkCaptcha(Context context, String phone, int type, String capthca, String uuid, String sessionId,
                             final OnRequestListener<MobileCodeKey> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("code", capthca);
        params.addBodyParameter("version", "2.0");

        // An empty or null uuid is sent as "0". This is the case in the type-3 flow, which gets a
        // session id instead of a uuid.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "0";
        }
        // session_id is sent only when present.
        if (!TextUtils.isEmpty(sessionId)) {
            params.addBodyParameter("session_id", sessionId);
        }
        String channelId = SdkConfig.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        params.addBodyParameter("uuid", uuid);

        Tools.completeRequest(params);
        LogUtils.e("https://api.sample-platform.example/V4s/checkCode");
        YZHttp http = new YZHttp();

        final Context dContext = context;
        final OnRequestListener<MobileCodeKey> dListener = listener;
        http.send(HttpRequest.HttpMethod.POST, "https://api.sample-platform.example/V4s/checkCode", params,
                new ProgressRequestCallback<MobileCodeKeyResponse>(context) {

                    @Override
                    public void onSuccess(MobileCodeKeyResponse data) {
                        super.onSuccess(data);
                        // A null response shows a toast and returns without calling the listener
                        // or logging an error.
                        if (null == data) {
                            ToastUtils.show(dContext,"服务器返回数据异常");
                            return;
                        }
                        // Here success shows no toast and failures are not logged through
                        // LogStatsUtils; the listener still gets status and description.
                        if (data.isSuccess()) {
                            if (dListener != null) {
                                dListener.onSuccess(data.getMobileCodeKey());
                            }
                        } else {
                            ToastUtils.show(dContext,data.getDesc());
                            if (dListener != null) {
                                dListener.onFailed(data.getStatus(), data.getDesc());
                            }
                        }
                    }
                });
    }


}
