/*
 * Runs the username-and-password registration screen. It builds a RegisterLayout, wires up its
 * agreement, privacy and submit callbacks, and records page-arrival stats. Submitting first asks
 * RegistManager.checkAccount whether the name is taken, and only a name reported as not existing
 * reaches register, which posts the form to the register endpoint. A successful registration
 * passes the same plain username and password to UiManager.loginRequest so the user is logged in
 * at once. A failed one asks the layout to show a captcha and toasts the server's message.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.view.RegisterLayout;

public class RegistAccountModel extends BaseModel {
	
	/**
	 * Kept as a field because the failure path in register calls showCaptcha on it when the
	 * network reply arrives, long after the constructor has returned.
	 */
	private RegisterLayout mLayout;

	public RegistAccountModel(SdkActivity activity, Intent intent) {
		super();
		this.mSdkActivity = activity;
		mLayout = new RegisterLayout(activity);
		
		mSdkActivity.setContentView(mLayout);
		// The listener fields are already assigned here, because Java runs field initializers
		// right after super() returns and before the rest of this constructor body.
		mLayout.setOnProtocalListener(mProtocalListener);
		mLayout.setOnPrivacyListener(mPrivacyListener);
		// The same listener is given both as the action listener and as the register listener, so
		// either way of submitting ends in the same account check.
		mLayout.setActionListener(mSdkActivity, mRegisterListener);
		mLayout.setOnRegisterListener(mRegisterListener);
		//数据统计
		LogStatsUtils.saveNormal(mSdkActivity, "YZSDK_RegisterPage", "到达注册页", 3);
		LogStatusNewUtils.saveRegister(mSdkActivity, "注册账号", "startregister");
	}
	
	private View.OnClickListener mProtocalListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LogStatusNewUtils.saveRegister(mSdkActivity, "点击查看用户协议", "userterms");
			// When no agreement config is loaded, the click is only logged and no page opens.
			InitConfig config = SdkConfig.getInstance().getRegisterProtocalConfig();
			if (config != null) {
				UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
			}
		}
	};
	
	private View.OnClickListener mPrivacyListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LogStatusNewUtils.saveRegister(mSdkActivity, "点击查看隐私协议", "privacy");
			// As with the agreement link, a null config means nothing opens.
			InitConfig config = SdkConfig.getInstance().getRegisterPrivacyConfig();
			if (config != null) {
				UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
			}
		}
	};
	
	
	
	private RegisterLayout.onRegisterListener mRegisterListener = new RegisterLayout.onRegisterListener() {
		
		@Override
		public void onClick(final String username,final String password,
				final String captcha,final String key) {
			// Only onSuccess is handled here; when the check fails, checkAccount has already
			// toasted the message, so this flow just stops.
			RegistManager.getInstance().checkAccount(mSdkActivity, username, new OnRequestListener<AccountStatus>() {
				
				@Override
				public void onSuccess(AccountStatus status) {
					// A taken name is rejected on the client before any register request is sent.
					if (!status.isExist()) {
						register(username, password, captcha ,key);
					} else {
						ToastUtils.show(mSdkActivity, "账号已存在");
					}
				}
			});
			
		}
	};
	
	/**
	 * The password is sent as its MD5 hash, while the plain pwd is kept for the follow-up login.
	 * captcha, captcha_key and channel_id are added only when non-empty, so a first submit with no
	 * captcha shown sends none of the captcha fields.
	 */
	private void register(final String username,final String pwd,String captcha,final String captchaKey) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", CryptUtils.getMD5(pwd));
		params.addBodyParameter("type", "2");
		if (!TextUtils.isEmpty(captcha)) {
			params.addBodyParameter("captcha", captcha);
		}
		if (!TextUtils.isEmpty(captchaKey)) {
			params.addBodyParameter("captcha_key", captchaKey);
		}
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		params.addBodyParameter("device_id", Tools.getDeviceId(mSdkActivity));
		// Called only after every body field has been added.
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/register", params, new ProgressRequestCallback<RegistResponse>(mSdkActivity, "正在注册...") {
			
			@Override
			public void onSuccess(RegistResponse t) {
				super.onSuccess(t);
				// A null body is treated as a malformed reply: it shows a toast and saves an error
				// stat with status 0, and no login is tried.
				if (t == null) {
					ToastUtils.show(mSdkActivity, "服务器返回数据异常");
					LogStatsUtils.saveError(mSdkActivity, "YZSDK_RegisterFailed", "注册失败", 0, "服务器返回数据异常", 1);
					return;
				}
				if (t.isSuccess()) {
					// Logs in with the unhashed pwd captured from the form, not with anything
					// returned by the server.
					UiManager.getInstance().loginRequest(mSdkActivity, username, pwd, true, 1);
				} else {
					// Any server-reported failure makes the layout show a captcha using this
					// attempt's key, so the next submit can carry captcha and captcha_key.
					mLayout.showCaptcha(captchaKey);
					ToastUtils.show(mSdkActivity, t.getDesc());
					LogStatsUtils.saveError(mSdkActivity, "YZSDK_RegisterFailed", "注册失败", t.getStatus(), t.getDesc(), 3);
				}
			}
		});
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.login.AccountModel";
	}
	
}
