/*
 * Drives the set-new-password step of password recovery: the constructor reads the account,
 * session and mode from the launching intent, builds a ForgotSetPwdLayout and shows it. The
 * layout's button and keyboard action both hand the entered password to one listener, which sends
 * it through ForgotManager with the stored account, code key and session id. getBackModel and
 * getBackData tell the host which screen to return to and which extras to give it.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.forgot.view.ForgotSetPwdLayout;

public class ForgotSetPwdModel extends BaseModel {

	/** 参数 */
	private boolean upgrade;
	private String mUserName; // 输入的账号
	private String mBackModel; // 下个页面返回的界面
	private String mMobile; // 手机号码
	private String mMobileCodeKey;
	private String mSessionId;

	public ForgotSetPwdModel(SdkActivity sdkActivity, Intent intent) {
		super();
		this.mSdkActivity = sdkActivity;
		/* 获取传过来的参数 */
		mUserName = intent.getStringExtra("account");
		// Without this extra mMobile stays null, and the upgrade branch of getBackData then puts
		// null under "mobile".
		if (intent.hasExtra("mobile")) {
			mMobile = intent.getStringExtra("mobile");
		}
		this.mBackModel = intent.getStringExtra("back_model");
		this.mMobileCodeKey = intent
				.getStringExtra("mobile_code_key");
		this.mSessionId = intent.getStringExtra("session_id");
		// upgrade picks the layout's tap types (4 and 7 instead of 3 and 6) and report tags, adds
		// a verification-success log entry, and is passed on to the password request.
		upgrade = intent.getBooleanExtra("upgrade", false);
		ForgotSetPwdLayout layout;
		if (upgrade) {
			layout = new ForgotSetPwdLayout(sdkActivity, this.mBackModel, 4,
					"返回上一级", "rechtveri", 7, "取消修改", "closech");
			LogStatusNewUtils.saveChangePassword(sdkActivity, "验证成功",
					"verisuccess");
		} else {
			layout = new ForgotSetPwdLayout(sdkActivity, this.mBackModel, 3,
					"返回上一级", "reretritveri", 6, "取消修改", "closeretri");
		}
		layout.setTipMobile(mUserName);
		// listener is a field initializer, so it is already assigned when this constructor body
		// runs.
		layout.setOnButtonClickLitener(listener);
		layout.setActionListener(listener);
		sdkActivity.setContentView(layout);
	}

	ForgotSetPwdLayout.onButtonClickListener listener = new ForgotSetPwdLayout.onButtonClickListener() {

		@Override
		public void onClick(String password) {
			// A null or empty session id stops here with a toast; by this point the password has
			// already passed the layout's check().
			if (TextUtils.isEmpty(mSessionId)) {
				ToastUtils.show(mSdkActivity, "参数有误，请返回重新获取验证码");
				return;
			}
			ForgotManager.getInstance().setPwdRequest(mSdkActivity, mUserName,
					password, mMobileCodeKey, mSessionId, upgrade);
		}
	};

	@Override
	protected String getBackModel() {
		return mBackModel;
	}

	@Override
	protected Intent getBackData() {
		// The back screen gets type 3 plus the session id: with upgrade also the original mobile,
		// otherwise the account name in both "mobile" and "account".
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		if (upgrade) {
			intent.putExtra("type", 3);
			intent.putExtra("session_id", mSessionId);
			intent.putExtra("account", mUserName);
			intent.putExtra("mobile", mMobile);
		} else {
			intent.putExtra("mobile", mUserName);
			intent.putExtra("account", mUserName);
			intent.putExtra("type", 3);
			intent.putExtra("session_id", mSessionId);
		}
		return intent;
	}
}
