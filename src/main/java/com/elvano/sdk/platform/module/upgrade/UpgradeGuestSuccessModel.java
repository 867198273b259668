/*
 * Shows the upgrade-success screen with the new account name from the "account" extra, and closes
 * the activity when the user taps finish.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeSuccessLayout;

public class UpgradeGuestSuccessModel extends BaseModel {

	public UpgradeGuestSuccessModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		String account = intent.getStringExtra("account");
		UpgradeSuccessLayout layout = new UpgradeSuccessLayout(mSdkActivity);
		layout.setAccount(account);
		layout.setUpdataFinishListener(listener);
		mSdkActivity.setContentView(layout);
	}

	/**
	 * The only action on this screen; nothing is passed back before the activity finishes.
	 */
	UpgradeSuccessLayout.onUpdataFinishListener listener = new UpgradeSuccessLayout.onUpdataFinishListener() {

		@Override
		public void onClick() {
			mSdkActivity.finish();
		}
	};
}
