/*
 * Shows the guest upgrade prompt inside the SDK activity: cancel closes the activity, while
 * confirm opens the mobile upgrade screen in guest mode and then closes this one.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.GuestUpgradeTipLayout;

public class UpgradeGuestTipsModel extends BaseModel {

	/**
	 * The listener fields are set by instance initializers, which run before this constructor
	 * body, so both are already non-null when handed to the layout.
	 */
	public UpgradeGuestTipsModel(SdkActivity activity, Intent intent) {
		this.mSdkActivity = activity;
		GuestUpgradeTipLayout layout = new GuestUpgradeTipLayout(mSdkActivity);
		layout.setUpdataCancelListener(mCancelListener);
		layout.setUpdataConfirmListener(mConfirmListener);
		mSdkActivity.setContentView(layout);
	}

	private View.OnClickListener mCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSdkActivity.finish();
		}

	};

	private View.OnClickListener mConfirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UpgradeManager.getInstance().upgradeMobileUI(mSdkActivity,
					UpgradeManager.TYPE_GUEST);
			mSdkActivity.finish();
		}

	};

}
