/*
 * Shows a screen with the account name and a support phone number; tapping the call button asks
 * ForgotManager to dial that number and then closes the activity.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.forgot.view.ForgotUnbindLayout;

public class ForgotUnbindModel extends BaseModel {
	private String mAccount;
	/**
	 * Default number, replaced in the constructor only when the config entry exists and has a
	 * non-empty value.
	 */
	private String mKfTel = "4000000000";

	public ForgotUnbindModel(SdkActivity sdkActivity, Intent intent) {
		super();
		this.mSdkActivity = sdkActivity;
		this.mAccount = intent.getStringExtra("account");

		InitConfig initConfig = SdkConfig.getInstance().getKfTelConfig();

		ForgotUnbindLayout layout = new ForgotUnbindLayout(sdkActivity);

		if (null != initConfig && !TextUtils.isEmpty(initConfig.getValue())) {
			this.mKfTel = initConfig.getValue();
		}

		layout.setTipAccount(this.mAccount);
		layout.setBtnCall(this.mKfTel);
		mSdkActivity.setContentView(layout);

		layout.setCallListener(listener);
	}

	ForgotUnbindLayout.onCallListener listener = new ForgotUnbindLayout.onCallListener() {

		@Override
		public void onClick() {
			ForgotManager.getInstance().call(mSdkActivity, mKfTel);
			// Finishing right after the call request ends the SDK activity.
			mSdkActivity.finish();
		}
	};

}
