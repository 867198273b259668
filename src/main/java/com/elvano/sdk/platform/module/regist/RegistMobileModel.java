/*
 * Phone-number step of registration. It shows the number passed in the intent, and on next asks
 * RegistManager.checkMobile for the number's status. Type 0 leads to the registration captcha
 * screen, any other type to the login captcha screen, and this screen then finishes. Back goes to
 * the model name stored by registMobileUI.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.regist.view.MobileRegisterLayout;

public class RegistMobileModel extends BaseModel {
	
	private String mMobile;

	public RegistMobileModel(SdkActivity activity, Intent intent) {
		super();
		mSdkActivity = activity;
		
		mMobile = intent.getStringExtra("mobile");
		
		MobileRegisterLayout layout = new MobileRegisterLayout(activity);
		layout.setEditText(mMobile);
		// With no stored origin there is no screen to go back to, so back is turned off.
		if (TextUtils.isEmpty(RegistManager.getInstance().getMobileFrom())) {
			layout.setEnableBack(false);
		}
		 
		mSdkActivity.setContentView(layout);
		layout.setActionListener(mSdkActivity, mOnNextClickListener);
		layout.setOnNextClickListener(mOnNextClickListener);
		
		
	}
	
	private MobileRegisterLayout.onNextClickListener mOnNextClickListener = new MobileRegisterLayout.onNextClickListener() {
		
		@Override
		public void onClick(final String mobile) {
			RegistManager.getInstance().checkMobile(mSdkActivity, mobile, new OnRequestListener<AccountStatus>() {
				
				@Override
				public void onSuccess(AccountStatus status) {
					if (status.getType() == 0) {
						RegistManager.getInstance().registCaptchaUI(mSdkActivity, mobile);
					} else {
						LoginManager.getInstance().captchaUi(mSdkActivity, mobile);
					}
					// Runs only after a successful check; when the check fails the screen stays
					// open with the toast shown.
					mSdkActivity.finish();
				}
			});
		}
	};

	@Override
	protected String getBackModel() {
		return RegistManager.getInstance().getMobileFrom();
	}
	
}
