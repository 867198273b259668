/*
 * Hosts the hide confirmation in an SdkActivity: it sets a HideNoticeLayout as the content and
 * wires the hide button to finish the activity and close the float with the checkbox choice.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;

/**
 * @description 隐藏浮窗的提醒
 */
public class HideNoticeModel extends BaseModel {
	private HideNoticeLayout mLayout;
	
	public HideNoticeModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;
		mLayout = new HideNoticeLayout(mSdkActivity);
		mSdkActivity.setContentView(mLayout);
		mLayout.setRightListener(new RightListener());
	}	
	
	private class RightListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (mSdkActivity != null) {
				mSdkActivity.finish();
			}
			// mLayout stays readable after finish, so the checkbox state is still passed on.
			HideManager.getInstance().closeFloat(mLayout.getNotice());
		}
		
	}
}
