/*
 * Drives the second step of changing the bound phone: entering a new number, getting a code for it
 * and submitting. A code request first asks RegistManager whether the new number is already bound,
 * and only sends the SMS when it is not. Submitting hands the new phone, the typed code and the
 * code key from the previous step to UpgradeManager, which performs the change. Going back returns
 * to the old-phone verification with the old phone and type 5.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.RebindMobileLayout;

public class ReBindMobileModel extends BaseModel {

	protected String mPhone;
	/**
	 * Old phone from the "mobile" extra, read only for back navigation.
	 */
	protected String mOldPhone;
	protected int mType;
	private RebindMobileLayout mLayout;
	/**
	 * mCodeKey comes from the "mobile_code_key" extra and is sent unchanged with the change
	 * request.
	 */
	protected String mSessionId, mCodeKey;

	public ReBindMobileModel(SdkActivity activity, Intent intent) {
		this.mSdkActivity = activity;
		mCodeKey = intent.getStringExtra("mobile_code_key");
		mOldPhone = intent.getStringExtra("mobile");// 手机号
		mType = intent.getIntExtra("type", -1);
		mLayout = new RebindMobileLayout(mSdkActivity);
		mSdkActivity.setContentView(mLayout);
		LogStatusNewUtils.saveChangeMobile(mSdkActivity, "到达更换绑定手机号页", "chmb");
		mLayout.setOnRequestListener(mRequestListener);
		mLayout.setConfirmListener(mConfirmListener);
		// Submit and the SMS action share one listener, so both end in verifyCaptcha.
		mLayout.setSmsActionListener(mSdkActivity, mConfirmListener);
	}

	private RebindMobileLayout.onCaptchaListener mRequestListener = new RebindMobileLayout.onCaptchaListener() {

		@Override
		public void onClick(String phone) {
			// The new number is recorded as soon as a code is requested, before the bind check,
			// and verifyCaptcha depends on it being set.
			mPhone = phone;
			LogStatusNewUtils.saveChangeMobile(mSdkActivity, "在更换绑定页点击获取验证码", "clickveri1");
			requestVerifyCode(phone);
		}
	};

	private RebindMobileLayout.onConfirmListener mConfirmListener = new RebindMobileLayout.onConfirmListener() {

		@Override
		public void onClick(String mCaptcha) {
			verifyCaptcha(mCaptcha);
		}
	};

	public void requestVerifyCode(final String mPhone) {
		RegistManager.getInstance().getMobileUser(mSdkActivity, mPhone, new OnRequestListener<AccountStatus>() {

			@Override
			public void onSuccess(AccountStatus data) {
				// A number already bound to an account only shows a toast, and no code is sent.
				if (data.hasBind()) {
					ToastUtils.show(mSdkActivity, "该手机号已被绑定");
				} else {
					SendCodeManager.getInstance().requestVerifyCode(mSdkActivity, mPhone, mType,
							new OnRequestListener<String>() {

								@Override
								public void onSuccess(String mUuid) {
									// Uses the same per-type timestamp in seconds as the old-phone
									// screen, e.g. key "captcha_time5" for type 5; the returned
									// uuid is not kept here.
									PreferenceTools.saveLong(mSdkActivity, "captcha_time" + mType,
											System.currentTimeMillis() / 1000, true);
									mLayout.setButtonStyle(2);
								}

								@Override
								public void onFailed(int error) {
									mLayout.setButtonStyle(3);
								}
							});
				}
			}
		});

	}

	public void verifyCaptcha(String mCaptcha) {
		Tools.hideKeyboard(mSdkActivity);
		// An empty phone means no code was requested on this screen, so the submit stops with a
		// prompt.
		if (TextUtils.isEmpty(mPhone)) {
			ToastUtils.show(mSdkActivity, "请验证手机号");
			return;
		} else {
			UpgradeManager.getInstance().reChangeMobileRequest(mSdkActivity, mPhone, mCaptcha, mCodeKey);
		}
	}

	@Override
	protected Intent getBackData() {
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		// Back uses the old phone so the previous screen verifies the same number again.
		intent.putExtra("mobile", mOldPhone);
		intent.putExtra("type", 5);
		return intent;
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.upgrade.ChangeMobileModel";
	}

}
