/*
 * SMS-code login screen built on the shared send-code model. The phone number comes from the
 * "mobile" extra, falling back to "account". A code the user has verified is exchanged for a login
 * through LoginManager. The extra button switches to password login, passing along the phone, type
 * and remaining countdown. Back returns to the selection screen, carrying the phone.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;

public class MobileModel extends SendCodeModel {
	private String mPhone;
	public static final int SMS = 1;//短信登录
	public static final int PSW = 2;//密码登录

	/**
	 * Both callbacks are empty, so this screen takes no action of its own on the result of the
	 * code login.
	 */
	private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {
		@Override
		public void onSuccess(String account, String password) {

		}

		@Override
		public void onError(int err_code, String err_msg) {

		}
	};

	public MobileModel(SdkActivity sdkActivity, Intent intent) {
		super(sdkActivity, intent, SMS, "返回上一级", "reveri", 3, "关闭短信验证登录", "closeveri");

		setEnableBack(true);
		// An empty or missing "mobile" extra falls back to "account", so either caller key fills
		// the phone field.
		mPhone = intent.getStringExtra("mobile");
		if (TextUtils.isEmpty(mPhone)) {
			mPhone = intent.getStringExtra("account");
		}

		setDefineText("使用密码登录");
	}

	@Override
	protected Intent getBackData() {
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		return intent;
	}

	@Override
	public void onDefineStep() {
		LogStatusNewUtils.saveMobile(mSdkActivity,"密码登录","passwordlogin");
		// getTime() is handed over so the password screen can receive the send-code timer state
		// along with the phone and the inherited mType.
		LoginManager.getInstance().MobilePswUi(mSdkActivity, mPhone, mType, getTime());
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.login.SelectModelNew";
	}

	@Override
	public void onNextStep(MobileCodeKey mobileCodeKey) {
		//用code换token
		LoginManager.getInstance().mobileLoginRequest(mSdkActivity, mPhone, mobileCodeKey.getMobileCodeKey(), mLoginErrorListener);
	}

	@Override
	public void getCodeError() {
		// The base handling runs first, and then the failure is logged; "verifail1" marks a
		// failure to get a code.
		super.getCodeError();
		LogStatusNewUtils.saveMobile(mSdkActivity,"验证失败","verifail1");
	}

	@Override
	public void veriCodeError() {
		super.veriCodeError();
		// Same pattern as getCodeError, but tagged "verifail2" so a wrong code can be told apart
		// from a failed send.
		LogStatusNewUtils.saveMobile(mSdkActivity,"验证失败","verifail2");
	}
}
