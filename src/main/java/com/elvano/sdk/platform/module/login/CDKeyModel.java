/*
 * Drives the gift-code screen: a click sends the two entered values and the captcha key to
 * LoginManager.cdkeyRequest. A too-many-attempts error shows a captcha using the last non-empty
 * key seen, and back returns to SelectModelNew.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.login.view.CDKeyLayout;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

/**
 * 礼包码界面
 */

public class CDKeyModel extends BaseModel {

	private CDKeyLayout mLayout;
	/**
	 * Refers to mCaptchaKey and mLoginErrorListener, which are declared below; this works because
	 * they are read only when a click happens, after construction.
	 */
	private CDKeyLayout.onCDKeyClickListener mOnNextClickListener = new CDKeyLayout.onCDKeyClickListener() {
		@Override
		public void onClick(String serviceName, String nickName, String captchaKey) {
			if(!TextUtils.isEmpty(captchaKey)){
				mCaptchaKey = captchaKey;
			}

			LoginManager.getInstance().cdkeyRequest(mSdkActivity, serviceName, nickName, captchaKey, mLoginErrorListener);
		}
	};

	/**
	 * Starts empty, so a captcha shown before any key arrives gets the empty string.
	 */
	private String mCaptchaKey = "";

	private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {
		@Override
		public void onSuccess(String success, String s1) {
		}

		@Override
		public void onError(int code, String failString) {
			// 需要验证码
			if(code == BaseResponse.STATUS_EXCESS_LOGIN){
				mLayout.showCaptcha(mCaptchaKey);
			}
		}
	};

	public CDKeyModel(SdkActivity sdkActivity, Intent data) {
		mSdkActivity = sdkActivity;

		mLayout = new CDKeyLayout(sdkActivity);
		mSdkActivity.setContentView(mLayout);

		mLayout.setCDKeyClickListener(mOnNextClickListener);
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.login.SelectModelNew";
	}
}
