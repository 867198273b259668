/*
 * Drives the screen where the user proves they own the currently bound phone before changing it.
 * The constructor reads the phone and code type from the intent, builds the layout and wires its
 * listeners. A request click asks SendCodeManager for an SMS code and keeps the returned uuid; a
 * submit checks the typed code against that uuid. A successful check hands the phone and the
 * returned code key to the rebind screen and closes this one. The no-SMS link routes to the help
 * screen instead.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;
import com.elvano.sdk.platform.module.upgrade.view.ChangeMobileLayout;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class ChangeMobileModel extends BaseModel {

	/**
	 * Currently bound phone from the "mobile" extra, used both to send and to check the code.
	 */
	protected String mPhone;
	/**
	 * Code type from the "type" extra, -1 when absent; FindSmsTipModel and ReBindMobileModel come
	 * back here with 5.
	 */
	protected int mType;
	private ChangeMobileLayout mLayout;
	protected String mSessionId;
	/**
	 * Filled by a successful code request; verifyCaptcha falls back to the signed-in account's
	 * uuid while it is still empty.
	 */
	private String mUuid;

	public ChangeMobileModel(SdkActivity activity, Intent intent) {
		this.mSdkActivity = activity;
		mPhone = intent.getStringExtra("mobile");// 手机号
		mType = intent.getIntExtra("type", -1);
		mLayout = new ChangeMobileLayout(mSdkActivity);
		mSdkActivity.setContentView(mLayout);
		LogStatusNewUtils.saveChangeMobile(mSdkActivity, "验证现有手机号", "changemobile");
		mLayout.setPhone(mPhone);
		mLayout.setOnRequestListener(mRequestListener);
		mLayout.setNextListener(mNextListener);
		// The submit listener also serves the layout's SMS action, so both paths end in
		// verifyCaptcha.
		mLayout.setSmsActionListener(mSdkActivity, mNextListener);
		mLayout.setFindTipListener(mFindTipListener);
	}

	private View.OnClickListener mRequestListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogStatusNewUtils.saveChangeMobile(mSdkActivity, "点击获取验证码", "clickveri");
			requestVerifyCode(mPhone);
		}
	};
	private ChangeMobileLayout.onNextListener mNextListener = new ChangeMobileLayout.onNextListener() {

		@Override
		public void onClick(String mCaptcha) {
			verifyCaptcha(mCaptcha);
		}
	};

	private View.OnClickListener mFindTipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the help screen with type 5 and finishes; going back from there rebuilds this
			// model from the help screen's back data.
			UpgradeManager.getInstance().findSmsTipUI(mSdkActivity, mPhone, 5);
			mSdkActivity.finish();
		}
	};

	public void requestVerifyCode(final String mPhone) {
		SendCodeManager.getInstance().requestVerifyCode(mSdkActivity, mPhone,
				mType, new OnRequestListener<String>() {

					@Override
					public void onSuccess(String mUuid) {
						ChangeMobileModel.this.mUuid = mUuid;
						// Stores the send time in whole seconds under a key suffixed with the
						// type, e.g. 12345678 ms is stored as 12345 under "captcha_time5" for type
						// 5.
						PreferenceTools.saveLong(mSdkActivity, "captcha_time"
								+ mType, System.currentTimeMillis() / 1000,
								true);
						// Style 2 follows a sent code and style 3 a failed send; what each value
						// shows is decided by ChangeMobileLayout.
						mLayout.setButtonStyle(2);
					}

					@Override
					public void onFailed(int error) {
						mLayout.setButtonStyle(3);
						if (error == BaseResponse.STATUS_EXCESS_SEND_MSG) {
							LogStatusNewUtils.saveChangeMobile(mSdkActivity,
									"验证失败", "verifail1");
						}
					}
				});
	}

	public void verifyCaptcha(String mCaptcha) {
		SendCodeManager manager = SendCodeManager.getInstance();
		// A submit without a code request on this screen leaves mUuid empty, so the signed-in
		// account's uuid is used; with no account it stays empty and is sent as is.
		if (TextUtils.isEmpty(mUuid)) {
			Accounts account = SdkConfig.getInstance().getAccount();
			if (account != null) {
				mUuid = account.getUuid();
			}
		}
		manager.checkCaptcha(mSdkActivity, mPhone, mType, mCaptcha, mUuid,
				mSessionId, new OnRequestListener<MobileCodeKey>() {

					@Override
					public void onSuccess(MobileCodeKey data) {
						LogStatusNewUtils.saveChangeMobile(mSdkActivity,
								"完成验证", "verisuccess");
						Tools.hideKeyboard(mSdkActivity);
						// Passes the phone, the server's code key and 2 to the rebind screen;
						// finish then closes this screen once the next one is opened.
						UpgradeManager.getInstance().reBindMobileUI(mSdkActivity,
								mPhone, data.getMobileCodeKey(), 2);
						mSdkActivity.finish();
					}

					@Override
					public void onFailed(int error) {
						// Keeps the listener's default failure handling before adding the log
						// entry.
						super.onFailed(error);
						LogStatusNewUtils.saveChangeMobile(mSdkActivity,
								"验证失败", "verifail2");
					}
				});
	}

	@Override
	protected Intent getBackData() {
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		return intent;
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.upgrade.UpgradeProtectTipsModel";
	}

}
