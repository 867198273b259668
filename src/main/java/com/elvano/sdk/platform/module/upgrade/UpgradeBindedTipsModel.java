/*
 * Shows a tip that the guest's phone is already bound, with cancel and confirm buttons. Cancel
 * logs the choice and closes the screen; confirm opens the account-name upgrade screen and closes
 * this one.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeBindedTipLayout;

public class UpgradeBindedTipsModel extends BaseModel {

	public UpgradeBindedTipsModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		// Read before the layout is built so it can be shown in the tip.
		mMobile = intent.getStringExtra("mobile");
		UpgradeBindedTipLayout layout = new UpgradeBindedTipLayout(mSdkActivity);
		layout.setTipMobile(mMobile);
		layout.setUpdataCancelListener(mCancelListener);
		layout.setUpdataConfirmListener(mConfirmListener);
		mSdkActivity.setContentView(layout);
	}

	private View.OnClickListener mCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "改为取消升级", "cancelup");
			mSdkActivity.finish();
		}
	};

	private View.OnClickListener mConfirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity);
			mSdkActivity.finish();
		}
	};
	/**
	 * Package-private holder for the "mobile" extra, set in the constructor.
	 */
	String mMobile;
}
