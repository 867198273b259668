/*
 * A process-wide singleton that opens each screen of the password-recovery flow and sends the
 * final new-password request. Each UI method builds an Intent for SdkActivity whose model extra
 * names the model class to load, adds that screen's data and starts it with
 * FLAG_ACTIVITY_NEW_TASK. forgotUI also stores where the flow began, and ForgotAccountModel reads
 * that back for its back navigation. setPwdRequest posts the new password and closes the calling
 * activity on success.
 */
package com.elvano.sdk.platform.module.forgot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class ForgotManager {
	/**
	 * Created on first use inside the synchronized getInstance, so concurrent first calls share
	 * one instance.
	 */
	private static ForgotManager instance;
	/**
	 * Set only by forgotUI and kept until the next forgotUI call; every screen reads the same
	 * value.
	 */
	private String mForgotFrom;

	private ForgotManager() {

	}

	public final static synchronized ForgotManager getInstance() {
		if (instance == null) {
			instance = new ForgotManager();
		}

		return instance;
	}

	public void forgotUI(final Context context, final String account,
			String forgotFrom, boolean fromAccount) {
		mForgotFrom = forgotFrom;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("from_account", fromAccount);
		intent.putExtra("model", "com.elvano.sdk.platform.module.forgot.ForgotAccountModel");
		// NEW_TASK lets a context that is not an Activity start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public String getForgotFrom() {
		return mForgotFrom;
	}

	public void forgotSetPwdUI(final Context context, final String account,
			final String mobile, final String mobileCodeKey,
			final String sessionId, final String backModel, boolean isUpgrade) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.platform.module.forgot.ForgotSetPwdModel");
		intent.putExtra("account", account);
		intent.putExtra("mobile", mobile);
		intent.putExtra("mobile_code_key", mobileCodeKey);
		intent.putExtra("session_id", sessionId);
		intent.putExtra("back_model", backModel);
		// The upgrade extra carries isUpgrade to the set-password screen.
		intent.putExtra("upgrade", isUpgrade);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void forgotNoBindUI(final Activity activity, final String account) {
		Intent intent = new Intent(activity, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.platform.module.forgot.ForgotUnbindModel");
		intent.putExtra("account", account);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void forgotCaptchaUI(final Activity activity,
			final String account, final String phone) {
		Intent intent = new Intent(activity, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel");
		intent.putExtra("mobile", phone);
		intent.putExtra("account", account);
		// Type 3 matches the type that ForgotCaptchaModel passes to SendCodeModel.
		intent.putExtra("type", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void setPwdRequest(final Activity activity,
			final String account,
			final String password, final String mobileCodeKey,
			final String sessionId, final boolean isUpgrade) {
		// The account fills both the username and the mobile fields, and the password is sent as
		// its MD5 digest. A channel id is added only when one is configured, and the params go
		// through Tools.completeRequest before the POST.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", account);
		params.addBodyParameter("mobile_code_key", mobileCodeKey);
		params.addBodyParameter("mobile", account);
		params.addBodyParameter("new_password", CryptUtils.getMD5(password));
		params.addBodyParameter("session_id", sessionId);
		params.addBodyParameter("version", "2.0");
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/setNewPassword", params,
				new ProgressRequestCallback<BaseResponse>(activity) {
					@Override
					public void onSuccess(BaseResponse info) {
						super.onSuccess(info);
						// A null response, a failed response with its description, and a success
						// each show a toast. Only success finishes the activity: it logs a
						// change-password stat when isUpgrade is true and a recovery stat
						// otherwise.
						if (info == null) {
							ToastUtils.show(activity, "服务器返回数据异常");
						} else if (info.isSuccess()) {
							ToastUtils.show(activity, "密码修改成功");
							if(isUpgrade){
								LogStatusNewUtils.saveChangePassword(activity, "修改密码成功", "success");
							}
							else {
								LogStatusNewUtils.saveRetrievePassword(activity, "完成修改", "retrisuccess");
							}
							activity.finish();
						} else {
							ToastUtils.show(activity, info.getDesc());
						}
					}
				});
	}

	public void call(final Activity activity, String phone) {
		// Removes dashes and opens the dialer with the number instead of placing the call; for
		// example, "12-34" becomes "tel:1234".
		String tel = phone.replaceAll("-", "");
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		if (activity instanceof Activity == false) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);

	}
}
