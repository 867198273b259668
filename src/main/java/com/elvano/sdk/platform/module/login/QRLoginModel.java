/*
 * Confirmation screen for a scanned QR login, with the scan result read from the "qr_result"
 * extra. Confirming sends that result through LoginManager. Choosing the other option opens
 * account switching instead. Either choice closes the activity.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.login.view.QRLoginLayout;

public class QRLoginModel extends BaseModel {
	private QRLoginLayout mLayout;
	private String qrResult;

	public QRLoginModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;
		mLayout = new QRLoginLayout(mSdkActivity);
		mSdkActivity.setContentView(mLayout);
		qrResult = intent.getStringExtra("qr_result");

		mLayout.setAllowListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击确定后将扫码结果发给接口
				LoginManager.getInstance().sendQRLoginRequest(qrResult);
				mSdkActivity.finish();
			}
		});

		mLayout.setOtherListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转选择登录方式页面
				LoginManager.getInstance().changeAccount(mSdkActivity, 0);
				mSdkActivity.finish();
			}
		});
	}
}
