/*
 * Result screen after real-name verification succeeds. It shows the name, a readable ID-type label
 * and the card number, all taken from intent extras. Its only button closes the activity.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.login.view.RealNameSuccessLayout;

public class RealNameSuccessModel extends BaseModel {
	public RealNameSuccessModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;

		String name = intent.getStringExtra("real_name");
		String number = intent.getStringExtra("real_card");
		// A missing "id_type" extra defaults to 1, which checkType shows as the ID card label.
		int type = intent.getIntExtra("id_type", 1);
		RealNameSuccessLayout layout = new RealNameSuccessLayout(mSdkActivity);
		layout.setTipMobile(name, checkType(type), number);
		// mDefineListener is already set here: Java runs field initializers before the constructor
		// body, even when the field is declared lower down.
		layout.setDefineListener(mDefineListener);
		mSdkActivity.setContentView(layout);
	}

	private View.OnClickListener mDefineListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSdkActivity.finish();
		}
	};

	/**
	 * Maps the numeric type to its label, and any value outside 1 to 5 falls back to the type 1
	 * label. For example, 4 gives the passport label and 9 gives the ID card label.
	 */
	private String checkType(int type) {
		String typeName = "";
		switch (type) {
			case 1:
				typeName = "身份证";
				break;
			case 2:
				typeName = "港澳台居民往来内地通行证";
				break;
			case 3:
				typeName = "港澳台身份证";
				break;
			case 4:
				typeName = "护照";
				break;
			case 5:
				typeName = "军人/警察身份证";
				break;
			default:
				typeName = "身份证";
				break;
		}

		return typeName;
	}
}
