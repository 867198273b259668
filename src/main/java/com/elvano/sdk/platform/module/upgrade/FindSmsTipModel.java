/*
 * Shows the help screen for users who cannot receive the SMS code, offering a call to customer
 * service. The number comes from the SDK's customer-service config when that value is non-empty,
 * otherwise the built-in default. Tapping call logs the event, dials through ForgotManager and
 * closes the screen. Going back reopens the phone-change verification with the same phone.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.upgrade.view.FindSmsTipLayout;

public class FindSmsTipModel extends BaseModel {

	protected String mPhone;
	/**
	 * Default number, replaced in the constructor only when the config value is present and
	 * non-empty.
	 */
	private String mKfTel = "4001234567";

	FindSmsTipLayout.onCallListener listener = new FindSmsTipLayout.onCallListener() {

		@Override
		public void onClick() {
			LogStatusNewUtils.saveChangeMobile(mSdkActivity, "客服申诉", "callcentre");
			ForgotManager.getInstance().call(mSdkActivity, mKfTel);
			mSdkActivity.finish();
		}
	};

	public FindSmsTipModel(SdkActivity activity, Intent intent) {
		this.mSdkActivity = activity;
		mPhone = intent.getStringExtra("mobile");// 手机号
		InitConfig config = SdkConfig.getInstance().getKfTelConfig();
		FindSmsTipLayout layout = new FindSmsTipLayout(mSdkActivity);
		if (config != null && !TextUtils.isEmpty(config.getValue())) {
			mKfTel = config.getValue();
		}
		// The number is settled before it reaches the layout; the call listener dials whatever
		// mKfTel holds.
		layout.setBtnCall(mKfTel);
		mSdkActivity.setContentView(layout);
		LogStatusNewUtils.saveChangeMobile(mSdkActivity, "无法接收短信", "nosms");
		layout.setCallListener(listener);
	}

	@Override
	protected Intent getBackData() {
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		// Type 5 matches the value ChangeMobileModel is opened with from here.
		intent.putExtra("type", 5);
		return intent;
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.upgrade.ChangeMobileModel";
	}
}
