/*
 * Shows a bulletin whose text comes from the Action passed in the login_action extra, and closes
 * the activity when its button is pressed.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Action;
import com.elvano.sdk.platform.module.login.view.BulletinLayout;

public class BulletinModel extends BaseModel {

	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSdkActivity.finish();
		}
	};

	/**
	 * data must not be null; if the extra is missing, the layout is shown without content.
	 */
	public BulletinModel(SdkActivity sdkActivity, Intent data){
		mSdkActivity = sdkActivity;

		BulletinLayout layout = new BulletinLayout(sdkActivity);

		Action action = (Action) data.getSerializableExtra("login_action");
		if(action != null)
			layout.setContent(action.getActionContent());
		layout.setOnButtonClickListener(mButtonClickListener);
		mSdkActivity.setContentView(layout);
	}
}
