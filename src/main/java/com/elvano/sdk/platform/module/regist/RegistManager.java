/*
 * Shared singleton that starts each registration screen and sends the registration-related
 * requests. Screens open by launching SdkActivity with a "model" extra naming the screen class.
 * Requests go through YZHttp with a progress dialog, with channel_id added when configured and
 * Tools.completeRequest applied last. mMobileFrom holds where the phone screen was opened from,
 * and RegistMobileModel reads it for its back behaviour, so registMobileUI must run before that
 * screen is built. Phone registration logs in with the username and password the server returns,
 * not anything the user typed.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.response.CheckAccountResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.login.onLoginSmsForAppListener;

public final class RegistManager {
	
	/**
	 * Created lazily in the synchronized getInstance, so every caller shares the same mMobileFrom.
	 */
	private static RegistManager instance;
	
	/**
	 * Set only by registMobileUI; it keeps the value from the last call and is null until then.
	 */
	private String mMobileFrom;
	
	private RegistManager() {
		
	}
	
	public static synchronized RegistManager getInstance() {
		if (instance == null) {
			instance = new RegistManager();
		}
		return instance;
	}
	
	public void registAccountUI(Context context) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.platform.module.regist.RegistAccountModel");
		// FLAG_ACTIVITY_NEW_TASK lets these screens start from a non-Activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public void registMobileUI(Context context, String mobile, String from) {
		mMobileFrom = from;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.platform.module.regist.RegistMobileModel");
		intent.putExtra("mobile", mobile);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public void registCaptchaUI(Context context, String mobile) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.platform.module.regist.RegistCaptchaModel");
		intent.putExtra("mobile", mobile);
		intent.putExtra("type", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	public String getMobileFrom() {
		return mMobileFrom;
	}
	
	/**
	 * Registers by phone: the mobile is sent as username together with the code key from SMS
	 * verification, with no password. On success the login uses t.getUser(), so a successful reply
	 * must include a user.
	 */
	public void registerMobileRequest(final Context context,final String mobile,String codeKey) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", mobile);
		params.addBodyParameter("type", "10");
		params.addBodyParameter("mobile_code_key", codeKey);
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/register", params,
				new ProgressRequestCallback<RegistResponse>(context, "正在注册...") {
					
					@Override
					public void onSuccess(RegistResponse t) {
						super.onSuccess(t);
						// A null body only toasts and saves an error stat with status 0.
						if (t == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							LogStatsUtils.saveError(context, "YZSDK_RegisterFailed", "注册失败", 0, "服务器返回数据异常", 1);
							return;
						}
						if (t.isSuccess()) {
							UiManager.getInstance().loginRequest(context, t.getUser().getUsername(), t.getUser().getPassword(), true, 2);
						} else {
							ToastUtils.show(context, t.getDesc());
							LogStatsUtils.saveError(context, "YZSDK_RegisterFailed", "注册失败", t.getStatus(), t.getDesc(), 2);
						}
					}
				});
	}

	/**
	 * Same request as registerMobileRequest, but it also reports to listener. A null body gives
	 * onError(0, message) and a server failure gives onError(status, desc); the toast and stat are
	 * still shown in both cases. Success hands the same listener on to loginRequestForApp.
	 */
	public void registerMobileRequestForApp(final Context context,final String mobile,String codeKey,final onLoginSmsForAppListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", mobile);
		params.addBodyParameter("type", "10");
		params.addBodyParameter("mobile_code_key", codeKey);
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/register", params,
				new ProgressRequestCallback<RegistResponse>(context, "正在注册...") {
					
					@Override
					public void onSuccess(RegistResponse t) {
						super.onSuccess(t);
						if (t == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							LogStatsUtils.saveError(context, "YZSDK_RegisterFailed", "注册失败", 0, "服务器返回数据异常", 1);
							listener.onError(0, "服务器返回数据异常");
							return;
						}
						if (t.isSuccess()) {
							UiManager.getInstance().loginRequestForApp(context, t.getUser().getUsername(), t.getUser().getPassword(), true, 2,listener);
						} else {
							ToastUtils.show(context, t.getDesc());
							LogStatsUtils.saveError(context, "YZSDK_RegisterFailed", "注册失败", t.getStatus(), t.getDesc(), 2);
							listener.onError(t.getStatus(), t.getDesc());
						}
					}
				});
	}
	
	/**
	 * Asks whether a username exists. A null body only toasts and the listener is not called. A
	 * server failure toasts and calls onFailed(-1, desc). reListener may be null.
	 */
	public void checkAccount(final Context context,String username,final OnRequestListener<AccountStatus> reListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/checkAccount", params,
				new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {
					
					@Override
					public void onSuccess(CheckAccountResponse t) {
						super.onSuccess(t);
						if (t == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							return;
						}
						// The AccountStatus is passed through without a null check, so listeners
						// reading it depend on the server filling it in.
						if (t.isSuccess()) {
							AccountStatus status = t.getAccountStatus();
							if (reListener != null) {
								reListener.onSuccess(status);
							}
						} else {
							ToastUtils.show(context, t.getDesc());
							if (reListener != null) {
								reListener.onFailed(-1,t.getDesc());
							}
						}
					}
				});
	}
	
	
	/**
	 * Also sends the Android version and device id. Unlike checkAccount, a server failure here
	 * only toasts and onFailed is not called, so the caller gets no callback at all.
	 */
	public void checkMobile(final Context context,String mobile,final OnRequestListener<AccountStatus> reListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("os", Tools.getAndroidVerion());
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/getUserTypeByMobile", params,
				new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {
					
					@Override
					public void onSuccess(CheckAccountResponse t) {
						super.onSuccess(t);
						if (t == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							return;
						}
						if (t.isSuccess()) {
							AccountStatus status = t.getAccountStatus();
							if (reListener != null) {
								reListener.onSuccess(status);
							}
						} else {
							ToastUtils.show(context, t.getDesc());
						}
					}
				});
	}

	/**
	 * The same account string is sent as both mobile and username. Failure handling matches
	 * checkMobile: a toast only, with no listener call.
	 */
	public void getMobileUser(final Context context,String account,final OnRequestListener<AccountStatus> reListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", account);
		params.addBodyParameter("username", account);
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/getMobileUser", params,
				new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {
					
					@Override
					public void onSuccess(CheckAccountResponse t) {
						super.onSuccess(t);
						if (t == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							return;
						}
						if (t.isSuccess()) {
							AccountStatus status = t.getAccountStatus();
							if (reListener != null) {
								reListener.onSuccess(status);
							}
						} else {
							ToastUtils.show(context, t.getDesc());
						}
					}
				});
	}
	
}
