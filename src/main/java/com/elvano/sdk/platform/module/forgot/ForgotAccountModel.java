/*
 * First screen of password recovery: it shows ForgotAccountLayout filled with the account from the
 * intent. On submit it asks RegistManager whether the account exists and is bound. A bound account
 * opens the captcha screen and an unbound one opens the no-bind screen, and either way this
 * activity finishes; an unknown account only shows a toast. Back navigation goes to the model
 * stored in ForgotManager by forgotUI and carries the original account.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.forgot.view.ForgotAccountLayout;
import com.elvano.sdk.platform.module.regist.RegistManager;

public class ForgotAccountModel extends BaseModel {

	public ForgotAccountModel(final SdkActivity sdkActivity, Intent intent) {
		this.mSdkActivity = sdkActivity;
		mAccount = intent.getStringExtra("account");

		// The entry stat is logged only when the caller sent from_account, and its event code
		// depends on that value; without the extra, fromAccount stays null.
		if (intent.hasExtra("from_account")) {
			fromAccount = intent.getBooleanExtra("from_account", false);
			if (fromAccount) {
				LogStatusNewUtils.saveRetrievePassword(mSdkActivity, "找回密码", "startretriy");
			}
			else {
				LogStatusNewUtils.saveRetrievePassword(mSdkActivity, "找回密码", "startretrim");
			}
		}

		ForgotAccountLayout layout = new ForgotAccountLayout(sdkActivity);
		layout.setEditText(mAccount);
		mSdkActivity.setContentView(layout);

		// The same listener is set as both the check listener and the layout action, so both
		// routes run the same check.
		layout.setCheckAccountListener(checkAccountListener);
		layout.setAction(checkAccountListener);
	}

	private String mAccount;
	private Boolean fromAccount;

	ForgotAccountLayout.CheckAccountListener checkAccountListener = new ForgotAccountLayout.CheckAccountListener() {
		@Override
		public void onClick(final String account) {

			// Empty input shows a toast and logs an error stat, and no request is sent.
			if (TextUtils.isEmpty(account)) {
				ToastUtils.show(mSdkActivity, "请输入游族账号");
				LogStatsUtils.saveError(mSdkActivity, "YZSDK_AccountFailed","账号不合法", 0, "请输入游族账号", 4);
			} else {
				LogStatusNewUtils.saveRetrievePassword(mSdkActivity, "提交手机号", "nextstep");
				RegistManager.getInstance().checkAccount(mSdkActivity, account,
						new OnRequestListener<AccountStatus>() {
							@Override
							public void onSuccess(AccountStatus accountStatus) {
								if (accountStatus.isExist()) {
									if (accountStatus.hasBind()) {
										// The account is passed as both account and phone, so the
										// captcha screen also receives it as its mobile extra.
										ForgotManager
												.getInstance()
												.forgotCaptchaUI(mSdkActivity,
														account, account);
										mSdkActivity.finish();
									} else {
										ForgotManager.getInstance()
												.forgotNoBindUI(mSdkActivity,
														account);
										mSdkActivity.finish();
									}
								} else {
									ToastUtils.show(mSdkActivity, "账号不存在");
								}
							}
						});
			}
		}
	};

	@Override
	protected String getBackModel() {
		// Returns whatever the last forgotUI call stored in the shared ForgotManager, or null if
		// forgotUI never ran.
		return ForgotManager.getInstance().getForgotFrom();
	}

	@Override
	protected Intent getBackData() {
		// Carries mAccount from the starting intent, not any text typed on the screen since.
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("account", mAccount);
		return intent;
	}
}
