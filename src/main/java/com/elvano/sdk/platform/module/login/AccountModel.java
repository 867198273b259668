/*
 * Drives the account-and-password login screen. The constructor builds AccountLayout, wires the
 * register, login and forgot-password handlers, and prefills the username of the first non-guest
 * account whose type is not 11 under the login_time ordering. A login attempt goes to LoginManager
 * with an error listener. When the server reports too many attempts, the layout switches to
 * captcha mode using the last non-empty captcha key seen.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.login.view.AccountLayout;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class AccountModel extends BaseModel{

	/**
	 * Holds the last non-empty captcha key; an empty key from a later click does not clear it.
	 */
	private String mCaptchaKey = "";
	public static final String LOG_SELF_ID = "yzaccount";
	/**
	 * Opens registration with this class name as the place to return to, then closes this screen.
	 */
	private View.OnClickListener mRegisterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UiManager.getInstance().register(mSdkActivity.getApplicationContext(),
					"com.elvano.sdk.platform.module.login.AccountModel");
			mSdkActivity.finish();
		}
	};

	private AccountLayout.onLoginListener mLoginListener = new AccountLayout.onLoginListener() {
		@Override
		public void onClick(String username, String password, String code, String captchaKey) {
			if(!TextUtils.isEmpty(captchaKey)){
				mCaptchaKey = captchaKey;
			}

			LoginManager.getInstance().loginRequest(mSdkActivity, username, password,
					code, captchaKey, mLoginErrorListener);
		}
	};

	/**
	 * Only the excess-login status is handled; success and other errors leave the screen
	 * unchanged.
	 */
	private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {

		@Override
		public void onSuccess(String success, String errorMessage) {

		}

		@Override
		public void onError(int code, String failString) {
			// 需要验证码
			if(code == BaseResponse.STATUS_EXCESS_LOGIN){
				// Carries the typed text into the captcha view, but only when there is some.
				if(!TextUtils.isEmpty(mLayout.getText())){
					mLayout.setUseId(mLayout.getText());
				}
				mLayout.changeView(true);
				mLayout.showCaptcha(mCaptchaKey);
				mLayout.showBottomImage(false);
			}
		}
	};

	/**
	 * Passes the typed username and this class name to the forgot-password flow, then closes this
	 * screen.
	 */
	private View.OnClickListener mForgetPswListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ForgotManager.getInstance().forgotUI(mSdkActivity, mLayout.getText(),
					"com.elvano.sdk.platform.module.login.AccountModel",true);
			mSdkActivity.finish();
		}
	};

	private AccountLayout mLayout;

	public AccountModel(SdkActivity sdkActivity, Intent data){
		mSdkActivity = sdkActivity;
		mLayout = new AccountLayout(sdkActivity);
		mLayout.showBottomImage(false);
		mSdkActivity.setContentView(mLayout);

		// With no recorded source screen, back is disabled, and getBackModel returns that same
		// empty value.
		if(TextUtils.isEmpty(LoginManager.getInstance().getAccountFrom())){
			mLayout.setEnableBack(false);
		}

		mLayout.setOnRegisterListener(mRegisterListener);
		mLayout.setOnLoginListener(mLoginListener);
		mLayout.setForgetPswListener(mForgetPswListener);

		// Database errors are only logged, and the username field then stays empty.
		try {
			DbUtils dbUtils = DbUtils.create(mSdkActivity, "yzsdk.db");
			Accounts accounts = dbUtils.findFirst(Selector.from(Accounts.class)
					.where("is_guest", "=", false).and("type", "<>", 11)
					.orderBy("login_time", true));
			if(accounts != null){
				String name = accounts.getUsername();
				if(!TextUtils.isEmpty(name)){
					mLayout.setUsername(name);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getBackModel() {
		return LoginManager.getInstance().getAccountFrom();
	}
}
