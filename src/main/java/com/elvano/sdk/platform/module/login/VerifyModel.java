/*
 * Shows the account being signed in and starts its verification one second later. For third-party
 * accounts the "qquser" or "wxuser" marker is removed from the shown name and the tip is hidden.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.os.Handler;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.view.VerifyLayout;
import com.elvano.sdk.platform.constant.AnyMore.AcountType;

public class VerifyModel extends BaseModel {

	public VerifyModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		VerifyLayout layout = new VerifyLayout(mSdkActivity);
		mSdkActivity.setContentView(layout);
		// Needs an "account" extra; if it is missing, account is null and the call below throws.
		final Accounts account = (Accounts) intent.getSerializableExtra("account");
		String username = account.getUsername();
		if (account.getType() == AcountType.AC_THIRD_USER) {
			// Any name that does not contain "qquser" is treated as WeChat. replace removes every
			// occurrence, so "qquser123" becomes "123".
			String type = username.contains("qquser") ? "qquser" :"wxuser";
			username = username.replace(type, "");
			layout.setTipVisible(false);
		}
		layout.setText(username);
		// The no-argument Handler posts to the constructing thread's Looper. verify runs after
		// 1000 ms.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().verify(mSdkActivity, account);
			}
		}, 1000);
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}
}
