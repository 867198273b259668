/*
 * Password login screen for a phone account. It builds a MobilePswLayout and wires in three
 * actions: login, forgotten password, and switching back to code login. A login that fails with
 * the excess-login status reopens the behaviour captcha with the last captcha token saved. Back
 * returns to MobileModel with the phone and the type that this screen received.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.login.view.MobilePswLayout;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class MobilePswModel extends BaseModel {
	private String mPhone;
	private int mType;
	private MobilePswLayout mLayout;

	/**
	 * Holds the most recent non-empty captcha token, so a later excess-login error can reopen the
	 * captcha with it.
	 */
	private String mCaptchaKey = "";

	private MobilePswLayout.onLoginListener mLoginListener = new MobilePswLayout.onLoginListener() {
		@Override
		public void onClick(String password, String check, String captcha_key) {
			//行为验证有tocken值就重新保存
			if (!TextUtils.isEmpty(captcha_key)) {
				// An empty token leaves the saved value alone, so the earlier token survives a
				// click made without a captcha.
				mCaptchaKey = captcha_key;
			}
			LogStatusNewUtils.saveMobile(mSdkActivity,"密码登录成功","loginsuccesspa");
			LoginManager.getInstance().loginRequest(mSdkActivity, mPhone, password, check, captcha_key, mLoginErrorListener);
		}
	};

	private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {
		@Override
		public void onSuccess(String account, String password) {

		}

		@Override
		public void onError(int err_code, String err_msg) {
			//行为验证弹层显示
			if (err_code == BaseResponse.STATUS_EXCESS_LOGIN) {
				mLayout.showCaptcha(mCaptchaKey);
			}
		}
	};

	private View.OnClickListener mForgetPswListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//找回密码
			ForgotManager.getInstance().forgotUI(mSdkActivity, mPhone, "com.elvano.sdk.platform.module.login.MobilePswModel", false);
			// The activity is closed after the forgot screen is launched, so this screen is not
			// left behind it.
			mSdkActivity.finish();
		}
	};

	private View.OnClickListener mBackCapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//打点
            LogStatusNewUtils.saveMobile(mSdkActivity,"在密码登录页点击验证码登录","vericlick");
		  	LoginManager.getInstance().captchaUi(mSdkActivity, mPhone);
		}
	};

	public MobilePswModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;
		mPhone = intent.getStringExtra("mobile");
		// The type defaults to -1 when missing, and is handed back unchanged in getBackData.
		mType = intent.getIntExtra("type", -1);
		// Same fallback as MobileModel: an empty "mobile" extra is replaced by "account".
		if (TextUtils.isEmpty(mPhone)) {
			mPhone = intent.getStringExtra("account");
		}

		mLayout = new MobilePswLayout(sdkActivity);
		mLayout.setPhone(mPhone);
		mSdkActivity.setContentView(mLayout);

		mLayout.setEnableBack(true);
		mLayout.setOnLoginListener(mLoginListener);
		mLayout.setForgetPswListener(mForgetPswListener);
		mLayout.setCapLoginListener(mBackCapListener);
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.login.MobileModel";
	}

	@Override
	protected Intent getBackData() {
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		intent.putExtra("type", mType);
		return intent;
	}
}
